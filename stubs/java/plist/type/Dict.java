// Stand-in for the plist parser library (package plist.type): a plist <dict>.
package plist.type;

import java.util.Map;

import plist.xml.PListObject;

public class Dict extends PListObject {

	private final Map<String, PListObject> configMap;

	public Dict(Map<String, PListObject> configMap) {
		super(configMap.toString());
		this.configMap = configMap;
	}

	public Map<String, PListObject> getConfigMap() {
		return configMap;
	}
}

// Stand-in for the plist parser library (package plist.xml): parses plist XML with dd-plist
// and hands the tree to its handler as PListObject, Dict and Array nodes.
package plist.xml;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import plist.type.Array;
import plist.type.Dict;

public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	/** Throws android.net.ParseException when the text is not a plist. */
	public void parse(String xml) {
		try {
			PList plist = new PList();
			plist.setRootElement(convert(PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8))));
			handler.plist = plist;
		} catch (Exception e) {
			throw new android.net.ParseException("not a plist: " + e.getMessage(), e);
		}
	}

	private static PListObject convert(NSObject node) {
		if (node instanceof NSDictionary) {
			Map<String, PListObject> map = new LinkedHashMap<String, PListObject>();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) node).entrySet()) {
				map.put(entry.getKey(), convert(entry.getValue()));
			}
			return new Dict(map);
		}
		if (node instanceof NSArray) {
			Array array = new Array();
			for (NSObject item : ((NSArray) node).getArray()) {
				array.add(convert(item));
			}
			return array;
		}
		return new PListObject(node.toString());
	}
}

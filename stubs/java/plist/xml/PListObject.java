// Stand-in for the plist parser library (package plist.xml), which no registry serves:
// a node of a parsed plist; a scalar keeps its plain text, which toString() gives.
package plist.xml;

public class PListObject {

	private final String value;

	public PListObject(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

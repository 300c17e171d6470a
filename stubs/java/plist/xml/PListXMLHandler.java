// Stand-in for the plist parser library (package plist.xml): holds what the parser read.
package plist.xml;

public class PListXMLHandler {

	PList plist;

	public PList getPlist() {
		return plist;
	}
}

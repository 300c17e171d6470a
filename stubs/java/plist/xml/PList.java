// Stand-in for the plist parser library (package plist.xml): a parsed plist document.
package plist.xml;

public class PList {

	private PListObject root;

	public PListObject getRootElement() {
		return root;
	}

	public void setRootElement(PListObject root) {
		this.root = root;
	}
}

// Stand-in for the plist parser library (package plist.type): a plist <array>.
package plist.type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import plist.xml.PListObject;

public class Array extends PListObject implements Iterable<PListObject> {

	private final List<PListObject> items = new ArrayList<PListObject>();

	public Array() {
		super("");
	}

	public void add(PListObject item) {
		items.add(item);
	}

	@Override
	public Iterator<PListObject> iterator() {
		return items.iterator();
	}
}

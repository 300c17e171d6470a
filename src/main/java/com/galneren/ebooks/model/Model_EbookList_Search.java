/*
 * Search result entry holding BID, Publisher, Name, Price and Cover read from a PList dictionary,
 * ordered naturally by BID.
 */
package com.galneren.ebooks.model;

import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_EbookList_Search implements Serializable , Comparable<Model_EbookList_Search> {

	private final int BID;
	private final String Publisher;
	private final String Name;	
	private final String Price;
	private final String Cover;
	
    public Model_EbookList_Search(PListObject plistObject) {
        Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
        // BID must be an integer string or parseInt throws NumberFormatException; a missing key
        // throws NullPointerException at toString.
        this.BID = Integer.parseInt(map.get("BID").toString());
        this.Publisher = map.get("Publisher").toString();
        this.Name = map.get("Name").toString();
        this.Price = map.get("Price").toString();
        this.Cover =  map.get("Cover").toString();
    }
	
    public int getBID() {
		return BID;
	}

	public String getPublisher() {
		return Publisher;
	}

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}
	
	public String getCover() {
		// Cover is passed through StaticUtils.escapeHTML on each read, while the field keeps the
		// raw value.
		return StaticUtils.escapeHTML(Cover);
	}

	@Override
	public int compareTo(Model_EbookList_Search another) {
		// Three-way comparison avoids subtraction overflow: BID 10 against 10 returns 0, and 11
		// against 10 returns 1.
		return getBID() < another.getBID()? -1 : getBID() == another.getBID()? 0 : 1;
	}
	
}

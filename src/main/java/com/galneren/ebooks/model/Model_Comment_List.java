package com.galneren.ebooks.model;

import plist.xml.PListObject;

/**
 * A quote comment under the name the row adapter's field uses; it is Model_Comment_QuoteList.
 */
public class Model_Comment_List extends Model_Comment_QuoteList {

	private static final long serialVersionUID = 1L;

	public Model_Comment_List(PListObject plistObject) {
		super(plistObject);
	}
}

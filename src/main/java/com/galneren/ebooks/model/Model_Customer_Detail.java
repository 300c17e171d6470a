package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

/**
 * The signed-in store customer; CID 0 means nobody is signed in.
 */
public class Model_Customer_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int CID;

	public Model_Customer_Detail() {
	}

	/** The customer the store's login answers with. */
	public Model_Customer_Detail(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.CID = Integer.parseInt(map.get("CID").toString());
	}

	public int getCID() {
		return CID;
	}
}

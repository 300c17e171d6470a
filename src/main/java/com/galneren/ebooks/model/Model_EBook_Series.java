/*
 * Series pricing record read from a PList dictionary: the constructor copies six entries, SLID,
 * Price, ListPrice, OurPrice, Quota and Detail, into the mutable fields, and getters return them
 * unchanged.
 */
package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_EBook_Series implements Serializable , Comparable<Model_EBook_Series>{
	
	private static final long serialVersionUID = 1L;
	private String SLID="";
	/**
	 * This final field and the other final ones below keep their initializer values, since the
	 * constructor assigns none of them.
	 */
	private final String InAppID="";
	private final String ApplePrice="";
	/**
	 * The non-final fields start as empty strings, but every one of them is overwritten whenever
	 * the constructor completes.
	 */
	private String Price="";
	private String ListPrice="";
	private String OurPrice="";
	private final String RealApplePrice="";
	private final String RealPrice="";
	private final String RealListPrice="";
	private final String RealOurPrice="";
	private final String RealWithEApplePrice="";
	private final String RealWithEPrice="";
	private final String RealWithEListPrice="";
	private final String RealWithEOurPrice="";
	private String Detail="";
	private String Quota="";
	private final String RealBookFlag="";
	private final String RealWithEFlag="";
	
	/**
	 * Any PListObject other than a Dict throws ClassCastException at the cast; a missing key
	 * leaves map.get null, so toString throws before the object is built.
	 */
	public Model_EBook_Series(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.SLID = map.get("SLID").toString();
		this.Price = map.get("Price").toString();
		this.ListPrice = map.get("ListPrice").toString();
		this.OurPrice = map.get("OurPrice").toString();
		this.Quota = map.get("Quota").toString();
		this.Detail = map.get("Detail").toString();
	}
		
	public String getDetail() {
		return Detail;
	}

	public String getQuota() {
		return Quota;
	}

	public String getOurPrice() {
		return OurPrice;
	}

	public String getSLID() {
		return SLID;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public String getPrice() {
		return Price;
	}

	@Override
	public int compareTo(Model_EBook_Series arg0) {
		return 0;
	}
	
}

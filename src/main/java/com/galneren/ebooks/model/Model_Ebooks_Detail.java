/*
 * Parses all fields of a book's detail dict into final fields at construction: BID as an int, the
 * other ids and the flags as strings, and the printed-edition prices as floats. Cover is passed
 * through StaticUtils.escapeHTML when read. dateTime stays null until setDateTime stamps the
 * current time, and no getter here returns it.
 */
package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import com.galneren.ebooks.utils.StaticUtils;

import plist.type.Dict;
import plist.xml.PListObject;

/**
 * A book's detail page: the store item (BID, SLID for buying, SRID of its series, "0" for none)
 * and its printed edition (RealBookFlag "NULL" when there is none).
 */
public class Model_Ebooks_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int BID;
	private final String SLID;
	private final String SRID;
	private final String Name;
	private final String Publisher;
	private final String Author;
	private final String Cover;
	private final String PriceTHB;
	private final String Detail;
	private final String RealBookFlag;
	/**
	 * Parsed with Float.parseFloat, so "250.00" gives 250.0f, while a value that is not a number
	 * throws NumberFormatException.
	 */
	private final float RealListPrice;
	private final float RealOurPrice;
	private final String RealWithEFlag;
	private final float RealWithEListPrice;
	private final float RealWithEOurPrice;
	/**
	 * The only field that is not final; it is set only after construction.
	 */
	private Date dateTime;

	public Model_Ebooks_Detail(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		// All fifteen keys read here must be present, or toString on the missing value throws
		// NullPointerException.
		this.BID = Integer.parseInt(map.get("BID").toString());
		this.SLID = map.get("SLID").toString();
		this.SRID = map.get("SRID").toString();
		this.Name = map.get("Name").toString();
		this.Publisher = map.get("Publisher").toString();
		this.Author = map.get("Author").toString();
		this.Cover = map.get("Cover").toString();
		this.PriceTHB = map.get("PriceTHB").toString();
		this.Detail = map.get("Detail").toString();
		this.RealBookFlag = map.get("RealBookFlag").toString();
		this.RealListPrice = Float.parseFloat(map.get("RealListPrice").toString());
		this.RealOurPrice = Float.parseFloat(map.get("RealOurPrice").toString());
		this.RealWithEFlag = map.get("RealWithEFlag").toString();
		this.RealWithEListPrice = Float.parseFloat(map.get("RealWithEListPrice").toString());
		this.RealWithEOurPrice = Float.parseFloat(map.get("RealWithEOurPrice").toString());
	}

	/** Stamps when this detail was loaded. */
	public void setDateTime() {
		dateTime = new Date();
	}

	public int getBID() {
		return BID;
	}

	public String getSLID() {
		return SLID;
	}

	public String getSRID() {
		return SRID;
	}

	public String getName() {
		return Name;
	}

	public String getPublisher() {
		return Publisher;
	}

	public String getAuthor() {
		return Author;
	}

	public String getCover() {
		return StaticUtils.escapeHTML(Cover);
	}

	public String getPriceTHB() {
		return PriceTHB;
	}

	public String getDetail() {
		return Detail;
	}

	public String getRealBookFlag() {
		return RealBookFlag;
	}

	public float getRealListPrice() {
		return RealListPrice;
	}

	public float getRealOurPrice() {
		return RealOurPrice;
	}

	public String getRealWithEFlag() {
		return RealWithEFlag;
	}

	public float getRealWithEListPrice() {
		return RealWithEListPrice;
	}

	public float getRealWithEOurPrice() {
		return RealWithEOurPrice;
	}
}

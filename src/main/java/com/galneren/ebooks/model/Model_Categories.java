/*
 * Reads the ids and texts of a category from one dict and parses both ids as integers; the
 * no-argument constructor leaves the ids at 0 and the texts null so they can be set by hand.
 * PictureURL can be set, but no getter here reads it.
 */
package com.galneren.ebooks.model;

import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

/**
 * A category (SCatID 0) or a subcategory of the store.
 */
public class Model_Categories {

	private int CatID;
	private int SCatID;
	private String Name;
	private String Detail;
	private String PictureURL;

	public Model_Categories() {
	}

	public Model_Categories(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		// A missing key throws NullPointerException, and an id that is not numeric throws
		// NumberFormatException.
		this.CatID = Integer.parseInt(map.get("CatID").toString());
		this.SCatID = Integer.parseInt(map.get("SCatID").toString());
		this.Name = map.get("Name").toString();
		this.Detail = map.get("Detail").toString();
		this.PictureURL = map.get("PictureURL").toString();
	}

	public int getCatID() {
		return CatID;
	}

	public void setCatID(int catID) {
		CatID = catID;
	}

	public int getSCatID() {
		return SCatID;
	}

	public void setSCatID(int sCatID) {
		SCatID = sCatID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public void setPictureURL(String pictureURL) {
		PictureURL = pictureURL;
	}
}

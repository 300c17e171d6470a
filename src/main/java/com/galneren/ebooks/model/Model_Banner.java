/*
 * Parses one dict into a banner; all three keys must be present and BID must hold an integer, or
 * the constructor throws. The image is passed through StaticUtils.escapeHTML each time it is read.
 */
package com.galneren.ebooks.model;

import java.util.Map;

import com.galneren.ebooks.utils.StaticUtils;

import plist.type.Dict;
import plist.xml.PListObject;

/**
 * A banner of the news list: its picture and the book it leads to.
 */
public class Model_Banner {

	private final int BID;
	private final String Title;
	private final String Image;

	public Model_Banner(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.BID = Integer.parseInt(map.get("BID").toString());
		this.Title = map.get("Title").toString();
		this.Image = map.get("Image").toString();
	}

	public int getBID() {
		return BID;
	}

	public String getTitle() {
		return Title;
	}

	public String getImage() {
		return StaticUtils.escapeHTML(Image);
	}
}

/*
 * Publisher profile read from a PList dictionary, holding an ID, an image, and Thai and English
 * names and details; only the image getter transforms its value.
 */
package com.galneren.ebooks.model;

import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Publisher2_0 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CID = "";
	private String Image="";
	private String PublisherNameTH="";
	private String PublisherNameEN="";
	private String DetailTH="";
	private String DetailEN="";
	
	public Model_Publisher2_0(PListObject plistObject) {
		// All six keys must be present, since a missing one leaves map.get null and toString
		// throws; when construction succeeds, every empty-string default is replaced.
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.CID = map.get("CID").toString();
		this.Image = map.get("Image").toString();
		this.PublisherNameTH = map.get("PublisherNameTH").toString();
		this.PublisherNameEN = map.get("PublisherNameEN").toString();
		this.DetailTH = map.get("DetailTH").toString();
		this.DetailEN = map.get("DetailEN").toString();		
	}
	public String getCID() {
		return CID;
	}
	public String getPublisherNameTH() {
		return PublisherNameTH;
	}
	public String getPublisherNameEN() {
		return PublisherNameEN;
	}
	public String getDetailTH() {
		return DetailTH;
	}
	public String getDetailEN() {
		return DetailEN;
	}
	public String getImage() {
		// Applies StaticUtils.escapeHTML on each call; the stored Image stays raw.
		return StaticUtils.escapeHTML(Image);
	}
}

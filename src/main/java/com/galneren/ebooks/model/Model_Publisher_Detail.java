/*
 * Publisher detail read from a PList dictionary, including an AlreadyFan value that is kept as a
 * string rather than parsed to a boolean.
 */
package com.galneren.ebooks.model;

import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Publisher_Detail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CID;
	private String PublisherLogo;
	private String PublisherNameTH;
	private String DetailTH;
	private String AlreadyFan;
	
	public Model_Publisher_Detail(PListObject plistObject) {
		// Non-Dict input fails with ClassCastException at the cast; each of the five keys must
		// exist or toString throws NullPointerException.
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.CID = map.get("CID").toString();
		this.PublisherNameTH = map.get("PublisherNameTH").toString();
		this.PublisherLogo = map.get("PublisherLogo").toString();
		this.DetailTH = map.get("DetailTH").toString();
		this.AlreadyFan = map.get("AlreadyFan").toString();
	}
	public String getCID() {
		return CID;
	}
	public String getPublisherNameTH() {
		return PublisherNameTH;
	}
	/**
	 * Returns the logo passed through StaticUtils.escapeHTML, while getPublisherLogo below returns
	 * the stored value unchanged.
	 */
	public String getPublisherLogoEN() {
		return StaticUtils.escapeHTML(PublisherLogo);
	}public String getPublisherLogo() {
		return PublisherLogo;
	}
	public String getDetailTH() {
		return DetailTH;
	}
	public String getAlreadyFan() {
		return AlreadyFan;
	}

}

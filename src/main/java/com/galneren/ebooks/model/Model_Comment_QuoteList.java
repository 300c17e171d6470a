/*
 * Comment record read once from a PList dictionary: eight string fields are taken by key in the
 * constructor, and a profile picture URL is derived from FacebookID whenever it is asked for.
 */
package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Comment_QuoteList implements Serializable , Comparable<String> {
	private static final long serialVersionUID = 1L;
	private final String QID;
	private final String CID;
	private final String Comment;
	private final String Datetime;
	private final String Name;
	private final String Surname;
	private final String FacebookID;	
	private final String Images;	
	String urlprofile = "";
	/**
	 * The argument must be a Dict or the cast throws ClassCastException; if any of the eight keys
	 * is absent, map.get returns null and toString throws NullPointerException.
	 */
	public Model_Comment_QuoteList( PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.QID = map.get("QID").toString();
		this.CID = map.get("CID").toString();
		this.Comment = map.get("Comment").toString();
		this.Datetime = map.get("Datetime").toString();
		this.Name = map.get("Name").toString();
		this.Surname = map.get("Surname").toString();
		this.FacebookID = map.get("FacebookID").toString();
		this.Images = map.get("Images").toString();
	}

	@Override
	public int compareTo(String arg0) {
		return 0;
	}
	public String getImages() {
		return Images;
	}
	public String getURLProfile() {
		// Rebuilt and stored in urlprofile on each call by placing FacebookID between the graph
		// host and /picture with type=large, so the field tracks only the latest call.
		urlprofile="https://graph.facebook.com/"+FacebookID+"/picture?type=large";
		return urlprofile;
	}
	public String getFacebookID() {
		return FacebookID;
	}
	public String getSurname() {
		return Surname;
	}
	public String getName() {
		return Name;
	}
	public String getDatetime() {
		return Datetime;
	}
	public String getComment() {
		return Comment;
	}
	public String getCID() {
		return CID;
	}
	public String getQID() {
		return QID;
	}
	
}

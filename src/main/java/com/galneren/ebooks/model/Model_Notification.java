/*
 * Notification read from a PList dictionary: a Quote flag plus title and message strings.
 */
package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

public class Model_Notification implements Serializable {

	private final boolean Quote;
	private final String Title;
	private final String Message;

	public Model_Notification(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		// Quote is true only when the entry's text is "true", ignoring case; anything else,
		// including "1", gives false.
		this.Quote = Boolean.parseBoolean(map.get("Quote").toString());
		this.Title = map.get("Title").toString();
		this.Message = map.get("Message").toString();
	}

	public boolean isQuote() {
		return Quote;
	}

	public String getTitle() {
		return Title;
	}

	public String getMessage() {
		return Message;
	}

}

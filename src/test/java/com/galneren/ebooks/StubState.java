package com.galneren.ebooks;

import java.util.Map;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.galneren.ebook.control.LoadAPIResultString;

/** What the stand-in server keeps, read over HTTP. */
public final class StubState {

	private StubState() {
	}

	public static NSDictionary get() {
		try {
			// Any failure, whether network, parsing or cast, is rethrown unchecked so that the
			// tests and the lambdas that call this need no throws clause.
			return (NSDictionary) PropertyListParser.parse(LoadAPIResultString.httpGet(
					"http://api.bookshop.example/stub/state").getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> section(String name) {
		// A missing name gives a NullPointerException, and an entry that is not a dictionary gives
		// a ClassCastException.
		return (Map<String, Object>) get().get(name).toJavaObject();
	}
}

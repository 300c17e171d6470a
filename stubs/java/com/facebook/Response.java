// Stand-in for the Facebook Android SDK 3.x: the answer to a Graph request.
package com.facebook;

public class Response {

	private final String body;
	private final String error;

	Response(String body, String error) {
		this.body = body;
		this.error = error;
	}

	/** Null when the request succeeded. */
	public String getError() {
		return error;
	}

	public String getRawResponse() {
		return body;
	}

	@Override
	public String toString() {
		return "{Response body: " + body + ", error: " + error + "}";
	}
}

// Stand-in for the Facebook Android SDK 3.x: a login dialog error.
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}

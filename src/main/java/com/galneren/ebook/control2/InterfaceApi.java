/*
 * Fetch callbacks; onComplete may receive null after a failed fetch.
 */
package com.galneren.ebook.control2;

import plist.xml.PList;

public interface InterfaceApi {
	
	public void onStart();
	public void onComplete(PList response);

}

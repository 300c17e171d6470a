/*
 * Callback that asks for a page by a string and an int.
 */
package com.example.reader.epub.interface2;

public interface PageInterface {
	public void callPage(String s, int ps);
}

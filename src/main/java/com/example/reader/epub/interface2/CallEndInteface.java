/*
 * Callback for end-of-content messages, tapped quotes and jumping to a quote.
 */
package com.example.reader.epub.interface2;

public interface CallEndInteface {
	public void isEnd(String mssg);
	public void isQuote(String mssgTap);
	public void gotoQuote();
}

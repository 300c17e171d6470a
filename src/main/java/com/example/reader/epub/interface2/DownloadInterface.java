/*
 * Callback that reports a download's completion or failure, each with a message.
 */
package com.example.reader.epub.interface2;

public interface DownloadInterface {
	public void onComplete(String message);

	public void onException(String message);
}

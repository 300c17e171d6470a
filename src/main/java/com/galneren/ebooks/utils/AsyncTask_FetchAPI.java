package com.galneren.ebooks.utils;

import java.net.SocketTimeoutException;

import android.os.AsyncTask;

import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.event.OnFetchAPIListener;

import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

/**
 * GETs each URL in turn and parses its body as a plist. onFetchStart, onFetchComplete,
 * onFetchError and onTimeOut come from the worker thread; onAllTaskDone comes once on the UI
 * thread when every URL has been tried, whether or not it succeeded.
 */
public class AsyncTask_FetchAPI extends AsyncTask<String, Void, Void> {

	private OnFetchAPIListener listener;

	public void setOnFetchListener(OnFetchAPIListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (int i = 0; i < urls.length && !isCancelled(); i++) {
			String url = urls[i];
			listener.onFetchStart(url, i);
			try {
				String body = LoadAPIResultString.httpGet(url);
				PListXMLParser parser = new PListXMLParser();
				parser.setHandler(new PListXMLHandler());
				parser.parse(body);
				listener.onFetchComplete(url, i, parser.getHandler().getPlist());
			} catch (SocketTimeoutException e) {
				listener.onTimeOut(url, i);
			} catch (Exception e) {
				listener.onFetchError(url, i, e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onAllTaskDone();
	}
}

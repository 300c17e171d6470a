package com.galneren.ebook.control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.AsyncTask;
import android.util.Log;

import com.galneren.ebooks.event.OnLoadResultFromHttpGet;

/**
 * GETs one URL and hands the body to complateResult on the UI thread; null when the request
 * fails.
 */
public class LoadAPIResultString extends AsyncTask<String, Void, String> {

	private OnLoadResultFromHttpGet onLoadResult;

	public void setOnLoadResultMethodGet(OnLoadResultFromHttpGet listener) {
		onLoadResult = listener;
	}

	/**
	 * Reads the whole body of a GET as UTF-8; a status other than 2xx is an IOException.
	 */
	public static String httpGet(String apiURL) throws IOException {
		return new String(httpGetBytes(apiURL), "UTF-8");
	}

	public static byte[] httpGetBytes(String apiURL) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(apiURL).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + apiURL);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return httpGet(urls[0]);
		} catch (IOException e) {
			Log.e("LoadAPIResultString", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (onLoadResult != null) {
			onLoadResult.complateResult(result);
		}
	}
}

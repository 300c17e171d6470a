// Stand-in for the Facebook Android SDK 3.x: Graph requests, sent over HTTPS to the Graph host
// (the stand-in server here) with the session's token; a Bitmap parameter goes as base64 PNG.
package com.facebook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Base64;

import com.facebook.model.GraphUser;

public class Request {

	static final String GRAPH = "https://graph.facebook.com/";

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = method;
		this.callback = callback;
	}

	/**
	 * Returns nothing here, unlike the SDK's executeMeRequestAsync, which returns the
	 * RequestAsyncTask it starts.
	 */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphUser user = null;
				if (response.getError() == null) {
					try {
						user = new GraphUser(new JSONObject(response.getRawResponse()));
					} catch (Exception e) {
						user = null;
					}
				}
				callback.onCompleted(user, response);
			}
		}).executeAsync();
	}

	/**
	 * Returns nothing here, unlike the SDK, whose executeAsync returns the RequestAsyncTask it
	 * starts.
	 */
	public void executeAsync() {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return executeAndWait();
			}

			@Override
			protected void onPostExecute(Response response) {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		}.execute();
	}

	public Response executeAndWait() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// as the platform refuses network on the main thread
			throw new NetworkOnMainThreadException();
		}
		try {
			StringBuilder form = new StringBuilder("access_token=" + session.getAccessToken());
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (value instanceof Bitmap) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
					value = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
				}
				form.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
			String url = GRAPH + graphPath;
			if (method == HttpMethod.GET) {
				url += "?" + form;
			}
			return new Response(send(url, method == HttpMethod.POST ? form.toString() : null), null);
		} catch (IOException e) {
			// A failure becomes a string error here, while the SDK's Response reports it as a
			// FacebookRequestError object.
			return new Response(null, e.toString());
		}
	}

	static String send(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		if (conn.getResponseCode() / 100 != 2) {
			throw new IOException("Graph answered " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}

package com.galneren.ebook.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter's sign-in page in a WebView. When Twitter sends the browser back to the app's callback
 * (oauth://www.bookshop.example?...&oauth_verifier=...), the verifier is kept and the dialog is
 * cancelled; getVeritifer() is "" when the user closed it without signing in.
 */
public class Dialog_WebViewTwitter extends Dialog {
	private String verifier = "";

	@SuppressLint("SetJavaScriptEnabled")
	public Dialog_WebViewTwitter(Context context, int theme, String authUrl) {
		super(context, theme);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("oauth://www.bookshop.example")) {
					String value = Uri.parse(url).getQueryParameter("oauth_verifier");
					verifier = value == null ? "" : value;
					cancel();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(authUrl);
		setContentView(webView);
	}

	public String getVeritifer() {
		return verifier;
	}
}

/*
 * Posts a quote as one form: customer id, book id, the typed text and the cropped image read from
 * the UriResultImageCrop path. The request runs off the UI thread. Only a response body of exactly
 * "1" opens the share screen and closes this one.
 */
package com.galneren.ebooks;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;
import com.galneren.ebooks.model.UriResultImageCrop;

/**
 * Writes a quote: the cropped part of the page, the book and the customer's text, posted to the
 * quote server; then Activity_QuoteShare asks where to go.
 */
public class Activity_Quote extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quote);
		final Model_EBook_Shelf_List book = (Model_EBook_Shelf_List) getIntent().getSerializableExtra("model");
		((ImageView) findViewById(R.id.quote_image)).setImageBitmap(BitmapFactory.decodeFile(UriResultImageCrop.getUri()
				.getPath()));
		((TextView) findViewById(R.id.quote_bookname)).setText(book.getName());
		final EditText text = (EditText) findViewById(R.id.quote_text);
		findViewById(R.id.quote_btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text of only whitespace is refused here; otherwise the text is sent untrimmed.
				if (text.getText().toString().trim().length() == 0) {
					Toast.makeText(Activity_Quote.this, "Please write your quote first.", Toast.LENGTH_SHORT).show();
				} else {
					post(book.getBID(), text.getText().toString());
				}
			}
		});
	}

	private void post(final int bid, final String detail) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The text is URL-encoded. The Base64 image is encoded a second time, because
					// its +, / and = characters would otherwise change meaning in a form body.
					// NO_WRAP keeps the Base64 on one line.
					String form = "cid=" + Shared_Object.getCustomerDetail.getCID() + "&bid=" + bid + "&detail="
							+ URLEncoder.encode(detail, "UTF-8") + "&image=" + URLEncoder.encode(Base64.encodeToString(
									LoadAPIResultString.readAll(new FileInputStream(UriResultImageCrop.getUri().getPath())),
									Base64.NO_WRAP), "UTF-8");
					// This server is not the AppMain API host, so the address is not built with
					// getAPIbyRefKey.
					HttpURLConnection conn = (HttpURLConnection) new URL(
							"http://api.quotes-app.example/quote/post-quote.php").openConnection();
					// setDoOutput makes the connection send a body, which turns the request into a
					// POST.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					// A non-2xx status gives null, and so does any exception, so onPostExecute
					// sees either a body or null.
					return conn.getResponseCode() / 100 == 2 ? new String(LoadAPIResultString.readAll(conn.getInputStream()), "UTF-8") : null;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The comparison is exact, so "1" with a trailing newline or spaces ends in the
				// error toast. "1".equals also handles a null result.
				if ("1".equals(result)) {
					startActivity(new Intent(Activity_Quote.this, Activity_QuoteShare.class));
					finish();
				} else {
					Toast.makeText(Activity_Quote.this, "WARNING: An error has occurred. Please to try again ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}

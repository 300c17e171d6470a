/*
 * Fills the publisher screen from a Model_Publisher_Detail passed as the "model" extra. The book
 * grid reads a list held in AppMain, so that list must be loaded before this screen opens.
 */
package com.galneren.ebooks;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneren.ebook.adapter.Adapter_Grid_Top;
import com.galneren.ebooks.model.Model_Publisher_Detail;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

/**
 * A publisher's page: its logo, names and detail, and its books (AppMain.pList_default_publisher_ebook)
 * in a grid whose cells open the book's detail.
 */
public class ActivityDetail_Publisher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_publisher);
		Model_Publisher_Detail publisher = (Model_Publisher_Detail) getIntent().getSerializableExtra("model");
		// The logo address joins the publisher's CID and its logo file name as two path segments
		// under the media host. The cache downloader is handed the logo view to fill.
		new ImageDownloader_forCache().download("http://media.library-app.example/publishers/" + publisher.getCID()
				+ "/" + publisher.getPublisherLogoEN(), (ImageView) findViewById(R.id.publisher_detail_img_logo));
		((TextView) findViewById(R.id.publisher_detail_txt_name)).setText(publisher.getPublisherNameTH());
		((TextView) findViewById(R.id.publisher_detail_txt_detail)).setText(publisher.getDetailTH());
		((GridView) findViewById(R.id.publisher_detail_grid)).setAdapter(new Adapter_Grid_Top(this, 0,
				AppMain.pList_default_publisher_ebook));
	}
}

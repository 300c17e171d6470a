/*
 * Fills a publisher's logo and detail text into views the caller supplies. The logo is loaded
 * through ImageDownloader_forCache from a URL built from the model's CID and image name. The text
 * comes from getDetailTH.
 */
package com.galneren.ebook.control2;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneren.ebook.control.HorizontalListView;
import com.galneren.ebooks.model.Model_Publisher2_0;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

public class PublisherHelper {

	ImageView img_logo;
	HorizontalListView Plist;
	TextView txt_detailpublisher;
	ImageDownloader_forCache downloader_forCache = new ImageDownloader_forCache();
	/**
	 * Stored as Object, so only the reference is kept; any LinearLayout method would need a cast.
	 */
	private Object layout_logo_publisher;
	
	public PublisherHelper(ImageView img_logo,TextView txt_detailpublisher, HorizontalListView Plist, LinearLayout layout_logo_publisher) {
		super();
		this.img_logo = img_logo;
		this.Plist = Plist;
		this.txt_detailpublisher = txt_detailpublisher;
		this.layout_logo_publisher = layout_logo_publisher;
		this.img_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("test", "dsfsf");
			}
		});
	}
	
	public void setImageLogo(Model_Publisher2_0 model_Publisher2_0) {
		Log.w("setImageLogo", "http://media.library-app.example/publishers/" + model_Publisher2_0.getCID() + "/" + model_Publisher2_0.getImage());
		// The URL is the publishers path, then CID, then image name, e.g. CID 12 and logo.png give
		// .../publishers/12/logo.png; a null model throws before any download.
		downloader_forCache.download("http://media.library-app.example/publishers/" + model_Publisher2_0.getCID() + "/" + model_Publisher2_0.getImage(),	img_logo);
	}
	public void setTextDetail(Model_Publisher2_0 model_Publisher2_0) {
		txt_detailpublisher.setText(model_Publisher2_0.getDetailTH());
	}

}

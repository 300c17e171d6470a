/*
 * Shelf screen for a paged ebook, where tapping the cover makes sure a saved vector list exists
 * for the book id and then opens the reader. If the book's cache directory exists and a saved list
 * with content is restored, that list is loaded into ManageEBook. Otherwise a list of 722 page
 * file paths is built, saved with bid, cid and pointer values, loaded, and the reader opened. A
 * missing directory is created first, and if mkdirs fails nothing opens. The static state in
 * ManageEBook is filled here before the reader activity starts.
 */
package com.example.reader.epub;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.reader.epub.download.DownloadTaskManager;
import com.example.reader.epub.ebook.FragmentMainEbook;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.helper.VectorList;
import com.example.reader.epub.interface2.CallEndInteface;
import com.example.reader.epub.widget.TextProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class Activity_ShelfEbook extends FragmentActivity {

	ImageView img_cover;
	ImageView img_pause;

	TextProgressBar mProgressbar;
	private DownloadTaskManager downloadTask;

	/**
	 * Activity reference kept for use inside the click listener.
	 */
	Context mContext;

	String eBookName = "playboy3";

	public final String urlTest = "http://api.bookstore.example/epub/playboy3.epub";

	ArrayList<String> arrListUrlPage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shelf_layout_ebook);

		mContext = this;

		img_cover = (ImageView) findViewById(R.id.img_loading);

		// The same name goes into ManageEBook's static state and into eBookName, which is passed
		// to the reader.
		ManageEBook.setFilename("สตีฟ จ็อบส์");
		eBookName = "สตีฟ จ็อบส์";

		img_cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The directory named by the book id inside the ebook cache serves as the marker
				// that this book was set up before.
				File ChkFileList = new File(
						FragmentManage.getCacheDirectoryForEbook(mContext),
						"15473");

				if (ChkFileList.exists()) {
					VectorList vl = ManageEBook.ResotoreVectorList(mContext,
							"15473");
					if (vl.getListFileContent() != null) {
						// A restored list is loaded as saved, so its stored pointer is kept.
						ManageEBook.LoadConf(vl);

						for (int i = 0; i < vl.getListFileContent().size(); i++) {
							if (vl.getListFileContent().get(i).exists()) {
							}
						}
						intentMainFragment();
					} else {

						// build the list of page files for the book
						ManageEBook.listFileContent = new Vector<File>();

						// Pages are numbered from 1, so i from 0 to 721 yields
						// ebooks_15473_page_1.ebooks through ebooks_15473_page_722.ebooks, each
						// prefixed by the reader's storage path and ebook folder.
						for (int i = 0; i < Integer.parseInt("722"); i++) {
							String fileEncode = "ebooks_15473_page_" + (i + 1)
									+ ".ebooks";
							String EbookFile = FragmentMainEbook.Storage
									+ FragmentMainEbook.EBOOK_FILE + fileEncode;
							ManageEBook.listFileContent.add(new File(EbookFile));
						}

						// The list records the book directory and the bid, cid and pointer
						// strings, and is saved under the book id so the next tap can restore it.
						VectorList v = new VectorList();
						v.setListFileContent(ManageEBook.listFileContent);
						v.setParentFile(ChkFileList.getAbsolutePath());
						v.setBid("15473");
						v.setCid("182670");
						v.setPointer("10");

						ManageEBook.SaveVectorList(mContext, v, "15473");

						// LoadConf runs before the intent, so the reader finds the configuration
						// already in ManageEBook.
						ManageEBook.LoadConf(v);

						intentMainFragment();
					}
				} else {

					Log.v("", "file not found");

					// The directory did not exist on this path, so a false result means it could
					// not be created; the tap then only logs and nothing opens.
					if (ChkFileList.mkdirs()) {

						Log.v("", "create directory ");

						ManageEBook.listFileContent = new Vector<File>();

						for (int i = 0; i < Integer.parseInt("722"); i++) {
							String fileEncode = "ebooks_15473_page_" + (i + 1)
									+ ".ebooks";
							String EbookFile = FragmentMainEbook.Storage
									+ FragmentMainEbook.EBOOK_FILE + fileEncode;
							ManageEBook.listFileContent.add(new File(EbookFile));
						}

						VectorList v = new VectorList();
						v.setListFileContent(ManageEBook.listFileContent);
						v.setParentFile(ChkFileList.getAbsolutePath());
						v.setBid("15473");
						v.setCid("182670");
						v.setPointer("10");

						ManageEBook.SaveVectorList(mContext, v, "15473");

						ManageEBook.LoadConf(v);

						intentMainFragment();
					}
				}

			}
		});

	}

	private void intentMainFragment() {

		// The listener is registered statically on the reader class before it starts; it only logs
		// the final page index.
		FragmentMainEbook.setOnEndListener(new CallEndInteface() {

			@Override
			public void isEnd(String pageindex) {
				Log.e("", "pageindex =" + pageindex);
			}

			@Override
			public void isQuote(String pageindex) {

			}

			@Override
			public void gotoQuote() {

			}
		});

		Intent intentEbook = new Intent(Activity_ShelfEbook.this,
				FragmentMainEbook.class);
		intentEbook.putExtra("name", eBookName);

		startActivity(intentEbook);
	}

	private ProgressDialog pDialog;

	/**
	 * Id 0 builds, shows and stores the horizontal 0–100 dialog in pDialog, which setProgessDialog
	 * requires to be set beforehand.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			pDialog = new ProgressDialog(this);

			pDialog.setMessage("Extract File ");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setOnDismissListener(dismissListener);
			pDialog.show();
			return pDialog;

		}

		return null;
	}

	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface d) {
		}
	};

	/**
	 * Same progress math: percent 20 gives progress 21 and secondary 31 (31.5 truncated), and the
	 * dialog is dismissed from percent 98 on.
	 */
	public void setProgessDialog(int percent) {
		int secoundary = (int) ((percent + 1) * 1.5f);
		pDialog.setSecondaryProgress(secoundary);
		pDialog.setProgress(percent + 1);
		if ((percent + 1) >= 99) {
			pDialog.dismiss();
		}

	}

	private void callToast(String message) {
		Log.w("app_main", "" + message);
	}

	@Override
	protected void onDestroy() {
		// The task is cancelled only if one was assigned.
		if (downloadTask != null)
			downloadTask.cancel(true);

		super.onDestroy();
	}

}

/*
 * Shelf screen for a downloadable epub, where tapping the cover either opens the reader or drives
 * the download. If a restored vector list already has content, the reader starts at once.
 * Otherwise the tap starts a download task, pauses a running one, or resumes one that is paused or
 * pending. When the download completes, the cached archive is unpacked into the app files
 * directory, with a progress dialog fed by the extractor's percent callbacks. The archive is then
 * deleted and the reader activity is launched. downloadTask holds the current download and is
 * cancelled in onDestroy.
 */
package com.example.reader.epub;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.reader.epub.download.DownloadTaskManager;
import com.example.reader.epub.helper.DecompressZip;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.helper.VectorList;
import com.example.reader.epub.interface2.CallEndInteface;
import com.example.reader.epub.interface2.DownloadInterface;
import com.example.reader.epub.widget.TextProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Activity_Shelf extends FragmentActivity {

	ImageView img_cover;
	ImageView img_pause;

	TextProgressBar mProgressbar;
	/**
	 * Null until the first tap and replaced whenever a finished task is restarted; the click
	 * handler reads its status to choose between start, pause and resume.
	 */
	private DownloadTaskManager downloadTask;

	public final String urlTest = "http://api.bookstore.example/epub/playboy3.epub";
	String eBookName = "playboy3";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shelf_layout);

		img_cover = (ImageView) findViewById(R.id.img_loading);
		img_pause = (ImageView) findViewById(R.id.imageView_playpause);

		mProgressbar = (TextProgressBar) findViewById(R.id.progressBar_loading);

		img_pause.setVisibility(View.GONE);
		mProgressbar.setVisibility(View.INVISIBLE);

		mProgressbar.setIndeterminate(true);

		img_cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A restored list with non-null content means the book was already extracted, so
				// no download is needed.
				VectorList vl = ManageEpub.ResotoreVectorList(
						Activity_Shelf.this, eBookName);
				if (vl.getListFileContent() != null) {
					intentMainFragment();
				} else {

					if (downloadTask == null) {
						DownloadAndExtractFile(Activity_Shelf.this, eBookName,
								mProgressbar, img_pause);
					} else {
						// An AsyncTask can execute only once, so a finished task is replaced by a
						// new one instead of being run again.
						if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
							DownloadAndExtractFile(Activity_Shelf.this,
									eBookName, mProgressbar, img_pause);
						} else if (downloadTask.getStatus() == AsyncTask.Status.RUNNING
								&& downloadTask.getPause() != true) {
							if (downloadTask.pauseMyTask()) {
								callToast("Pause");
							}
						} else {
							// Reached when the task is pending, or running with its pause flag
							// set; a true result from wakeUp is logged as "Resume".
							if (downloadTask.wakeUp()) {
								callToast("Resume");
							}
						}
					}

				}
			}
		});

	}

	private void intentMainFragment() {

		// The end listener is set statically on the reader class before the reader starts; it only
		// logs the page index it receives.
		FragmentMainEpub.setOnEndListener(new CallEndInteface() {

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

		Intent intentEpub = new Intent(Activity_Shelf.this,
				FragmentMainEpub.class);
		// The reader gets the book name under the "name" extra.
		intentEpub.putExtra("name", eBookName);

		startActivity(intentEpub);
	}

	private ProgressDialog pDialog;

	/**
	 * Called directly rather than through showDialog: id 0 builds, shows and stores a horizontal
	 * 0–100 dialog in pDialog, and any other id returns null.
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
			// Not cancelable, so the dialog stays up until setProgessDialog dismisses it.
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

	private void DownloadAndExtractFile(final Context context,
			final String Filename, final TextProgressBar callProgressbar,
			final ImageView callImagePause) {

		// The task receives the progress bar and pause image so it can update them itself.
		downloadTask = new DownloadTaskManager(context, Filename,
				callProgressbar, callImagePause);
		downloadTask.setOnDownload(new DownloadInterface() {

			@Override
			public void onException(String excaption) {
				callToast(" ERROR " + excaption);
			}

			@Override
			public void onComplete(String filename) {
				callToast(" FILE DOWNLOAD COMPLETE");
				File file = new File(
						FragmentManage.getCacheDirectoryForEpub(context),
						filename);

				if (file.exists()) {
					final File outputFile = new File(Activity_Shelf.this
							.getFilesDir(), filename);
					// Extraction is skipped when a list for this file name already has content;
					// outputFile becomes a directory under getFilesDir named after the file.
					if (ManageEpub.ResotoreVectorList(Activity_Shelf.this, filename).getListFileContent() == null) {
						outputFile.mkdirs();
						try {
							// The dialog has to exist before extraction starts, because onLoad
							// writes to pDialog.
							onCreateDialog(0);

							// The archive length is cast to int and passed to the extractor as the
							// total size for its percentage.
							int finalSize = (int) file.length();
							BufferedInputStream fileInputStream = new BufferedInputStream(
									new FileInputStream(file), 4096);

							DecompressZip decompressZip = new DecompressZip(
									context, fileInputStream, outputFile + "/",
									finalSize, filename);
							decompressZip
									.setOnLoadEpub(new DecompressZip.ProgressLoad() {

										@Override
										public void onLoad(int percent) {

											setProgessDialog(percent);

										}

										@Override
										public void onExtractComplete(
												String filename) {

											// Once extraction ends, the downloaded archive is
											// removed from the cache and the reader opens.
											File file = new File(
													FragmentManage
															.getCacheDirectoryForEpub(Activity_Shelf.this),
													filename);

											if (file.exists()) {
												file.delete();
											}

											intentMainFragment();
										}

									});

							decompressZip.execute();

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				}

			}
		});
		downloadTask.execute(urlTest);

	}

	/**
	 * Shows percent+1 as the primary progress and 1.5 times that as the secondary. For example,
	 * percent 40 gives progress 41 and secondary 61 (61.5 truncated). The dialog is dismissed once
	 * percent+1 reaches 99, that is, from percent 98 on.
	 */
	public void setProgessDialog(int percent) {
		int secoundary = (int) ((percent + 1) * 1.5f);
		pDialog.setSecondaryProgress(secoundary);
		pDialog.setProgress(percent + 1);
		if ((percent + 1) >= 99) {
			pDialog.dismiss();
		}
	}

	/**
	 * Messages only go to the log at warning level.
	 */
	private void callToast(String message) {
		Log.w("app_main", "" + message);
	}

	@Override
	protected void onDestroy() {
		// Cancels with interruption allowed, so a download still in flight is asked to stop when
		// the activity goes away.
		if (downloadTask != null)
			downloadTask.cancel(true);

		super.onDestroy();
	}

}

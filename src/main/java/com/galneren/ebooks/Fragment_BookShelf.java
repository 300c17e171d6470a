/*
 * Builds the shelf in the shared static StaticUtils.modelShelf from one of three sources that load
 * chooses: the saved shelf headers when offline, the plist cached in
 * AppMain.pList_default_ebookshelf, or a fresh fetch whose result is cached there before it is
 * shown. show passes the shelf through Adapter_List_BookShelf.arrange and binds either the
 * ListView on a phone or the ViewPager on a tablet. Both views share one tap listener, which calls
 * open. open either starts Page_Image_Slide for a result, or, for an epub not yet unpacked, runs
 * fetchEpub, which downloads, unzips and then calls open again. onActivityResult writes the
 * returned page into the matching shelf entry and redraws.
 */
package com.galneren.ebooks;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.reader.epub.download.DownloadTaskManager;
import com.example.reader.epub.helper.DecompressZip;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.interface2.DownloadInterface;
import com.example.reader.epub.widget.TextProgressBar;
import com.galneren.ebook.adapter.Adapter_List_BookShelf;
import com.galneren.ebook.adapter.MyAdapterViewPager_BookShelf;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;
import com.galneren.ebooks.utils.StaticUtils;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * The bookshelf tab: the customer's books from the store (or, offline, from the shelf headers
 * that the reader launcher wrote), as a list on a phone and as pages on a tablet. A tap opens the
 * book in Page_Image_Slide; an epub is first fetched and unzipped. The page last read comes back
 * in the result.
 */
public class Fragment_BookShelf extends Fragment {
	/**
	 * Request code for the Page_Image_Slide launch; onActivityResult ignores results carrying any
	 * other code.
	 */
	private static final int OPEN_BOOK = 5;
	/**
	 * Result code the reader must return together with the "bid" and "pointer" string extras; any
	 * other result code leaves the shelf unchanged.
	 */
	private static final int SAVE_LAST_PAGE = 100;

	/**
	 * The progress bar and pause button are handed to DownloadTaskManager in fetchEpub so it can
	 * report an epub download.
	 */
	private TextProgressBar progress;
	private ImageView pause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_bookshelf, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progress = (TextProgressBar) getView().findViewById(R.id.bookshelf_progress);
		pause = (ImageView) getView().findViewById(R.id.bookshelf_pause);
		progress.setVisibility(View.GONE);
		pause.setVisibility(View.GONE);
		((EditText) getView().findViewById(R.id.bookshelf_search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable text) {
				// The search text is stored statically on the pager adapter, and show then
				// rebuilds the adapters from the shelf; clearing the field stores an empty string.
				MyAdapterViewPager_BookShelf.setEdittextsearch(text.toString());
				show();
			}
		});
		// The shelf list is static and outlives this fragment, so a recreated fragment reuses it;
		// load runs only when the list is empty.
		if (StaticUtils.modelShelf.isEmpty()) {
			load();
		} else {
			show();
		}
	}

	private void load() {
		// Offline mode skips both the cached plist and the network, so the shelf comes only from
		// the header files.
		if (Shared_Object.isOfflineMode) {
			fromHeaders();
			return;
		}
		// A plist cached by an earlier fetch is reused; saveCustomerDetail sets it to null so that
		// a newly signed-in customer's books are fetched.
		if (AppMain.pList_default_ebookshelf != null) {
			fromPList(AppMain.pList_default_ebookshelf);
			return;
		}
		AsyncTask_FetchAPI fetch = new AsyncTask_FetchAPI();
		fetch.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String method, int taskID) {
			}

			public void onFetchError(String method, int taskID, Exception error) {
			}

			public void onTimeOut(String method, int taskID) {
			}

			// This only caches the result; showing waits for onAllTaskDone, which runs on the UI
			// thread after the single URL has been tried.
			public void onFetchComplete(String method, int taskID, PList result) {
				AppMain.pList_default_ebookshelf = result;
			}

			public void onAllTaskDone() {
				// The fetch can finish after the fragment has left its activity; without this
				// check, fromHeaders would call getFilesDir on a null activity.
				if (getActivity() == null) {
					return;
				}
				// A failed or timed-out fetch leaves the cache null, so the shelf falls back to
				// the headers saved on this device.
				if (AppMain.pList_default_ebookshelf == null) {
					fromHeaders();
				} else {
					fromPList(AppMain.pList_default_ebookshelf);
				}
			}
		});
		// There is one URL, keyed by the signed-in customer's CID; with nobody signed in, it sends
		// cid=0.
		fetch.execute(AppMain.getAPIbyRefKey("ebooks-bookshelf", "cid=" + Shared_Object.getCustomerDetail.getCID()));
	}

	private void fromPList(PList plist) {
		StaticUtils.newModelShelf();
		// Each element of the root array becomes one shelf entry; a root that is not an Array
		// throws ClassCastException.
		for (PListObject each : (Array) plist.getRootElement()) {
			StaticUtils.modelShelf.add(new Model_EBook_Shelf_List(each));
		}
		show();
	}

	/** The books opened before on this device by this customer. */
	private void fromHeaders() {
		StaticUtils.newModelShelf();
		// listFiles returns null when the directory cannot be read; that case becomes an empty
		// array, which leaves the shelf empty.
		File[] headers = getActivity().getFilesDir().listFiles(new FileFilter_EbooksShelf());
		for (File file : headers == null ? new File[0] : headers) {
			EbooksShelfHeaderFile header = Class_Manage.LoadEbooksShelfHeaderFile(getActivity(), file);
			// Headers that fail to load (null) are skipped, and so are headers written for a
			// different CID on the same device.
			if (header != null && header.getModelCustomer().getCID() == Shared_Object.getCustomerDetail.getCID()) {
				StaticUtils.modelShelf.add(header.getModelShelf());
			}
		}
		show();
	}

	private void show() {
		// show is also reached from async callbacks and the text watcher, which can run after the
		// view is gone.
		if (getView() == null) {
			return;
		}
		// show is called again after every change to the shelf, so the adapters are always rebuilt
		// from its current contents.
		final List<Model_EBook_Shelf_List> books = Adapter_List_BookShelf.arrange(StaticUtils.modelShelf, AppMain.isphone);
		ListView list = (ListView) getView().findViewById(R.id.bookshelf_list);
		ViewPager pages = (ViewPager) getView().findViewById(R.id.bookshelf_pager);
		AdapterView.OnItemClickListener tap = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open((Model_EBook_Shelf_List) parent.getItemAtPosition(position));
			}
		};
		// A phone shows only the list and a tablet only the pager.
		list.setVisibility(AppMain.isphone ? View.VISIBLE : View.GONE);
		pages.setVisibility(AppMain.isphone ? View.GONE : View.VISIBLE);
		if (AppMain.isphone) {
			list.setAdapter(new Adapter_List_BookShelf(getActivity(), books));
			list.setOnItemClickListener(tap);
		} else {
			pages.setAdapter(new MyAdapterViewPager_BookShelf(getActivity(), books, tap));
		}
	}

	private void open(final Model_EBook_Shelf_List book) {
		// An epub book whose stored content for "<name>epub" is null (a book named "Alpha" is
		// checked under "Alphaepub") is downloaded first; books of Type "ebook" open at once.
		if (!book.isEbook() && ManageEpub.ResotoreVectorList(getActivity(), book.getName() + "epub").getListFileContent() == null) {
			fetchEpub(book);
			return;
		}
		Class_Manage.CURRENT_EBOOKS_FILE_PATH = FragmentManage.getCacheDirectoryForEbook(getActivity()).getPath();
		Page_Image_Slide.isEbook = book.isEbook();
		Intent intent = new Intent(getActivity(), Page_Image_Slide.class);
		intent.putExtra("bid", book.getBID());
		intent.putExtra("model", book);
		intent.putExtra("customer", Shared_Object.getCustomerDetail);
		// Started for a result so that the page last read can come back to onActivityResult.
		startActivityForResult(intent, OPEN_BOOK);
	}

	/** Downloads and unzips the book's epub as the reader's own shelf does, then opens it. */
	private void fetchEpub(final Model_EBook_Shelf_List book) {
		// This is the same key that open checks before reading the content.
		final String name = book.getName() + "epub";
		DownloadTaskManager download = new DownloadTaskManager(getActivity(), name, progress, pause);
		download.setOnDownload(new DownloadInterface() {
			@Override
			public void onException(String exception) {
				// This toast is shown both for a failed download and for a zip file that cannot be
				// opened in onComplete.
				Toast.makeText(getActivity(), "WARNING: An error has occurred. Please to try again ", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String filename) {
				// The zip is read from the epub cache and unpacked into a folder of the same name
				// under the files directory; its length is cast to int for DecompressZip.
				final File zip = new File(FragmentManage.getCacheDirectoryForEpub(getActivity()), filename);
				File folder = new File(getActivity().getFilesDir(), filename);
				folder.mkdirs();
				try {
					DecompressZip unzip = new DecompressZip(getActivity(), new BufferedInputStream(new FileInputStream(zip),
							4096), folder + "/", (int) zip.length(), filename);
					unzip.setOnLoadEpub(new DecompressZip.ProgressLoad() {
						@Override
						public void onLoad(int percent) {
						}

						@Override
						public void onExtractComplete(String filepath) {
							// The zip is deleted only once extraction completes, then open runs
							// again for the same book.
							zip.delete();
							open(book);
						}
					});
					unzip.execute();
				} catch (java.io.FileNotFoundException e) {
					onException(e.toString());
				}
			}
		});
		download.execute(book.getEpub());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other codes, such as a reader that finishes without setting SAVE_LAST_PAGE, leave the
		// shelf as it is.
		if (requestCode == OPEN_BOOK && resultCode == SAVE_LAST_PAGE) {
			for (Model_EBook_Shelf_List book : StaticUtils.modelShelf) {
				// Both extras are strings: the entry's int BID is compared as text, so BID 42
				// matches "42", and pointer must parse as an int or parseInt throws.
				if (String.valueOf(book.getBID()).equals(data.getStringExtra("bid"))) {
					book.setPointer(Integer.parseInt(data.getStringExtra("pointer")));
				}
			}
			show();
			// If the reader left a quote bundle with "myquote" set, the bundle is cleared and the
			// user is moved to Tab3.
			Bundle choice = Activity_QuoteShare.getBundleQuote();
			if (choice != null && choice.getBoolean("myquote")) {
				Activity_QuoteShare.clearBundle();
				Shared_Object.mainTabHost.setCurrentTabByTag("Tab3");
			}
		}
	}
}

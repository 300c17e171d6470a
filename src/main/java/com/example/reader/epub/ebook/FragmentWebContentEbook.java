package com.example.reader.epub.ebook;

import com.example.reader.epub.FragmentWebContent;
import com.example.reader.epub.download.DownloadEbookPageFile;
import com.example.reader.epub.helper.HTMLPageDecodeEbook;
import com.example.reader.epub.helper.HandlePageHtml;

import java.io.File;

/**
 * One page of the image-page reader. A page on disk is decoded by HTMLPageDecodeEbook; a page not
 * yet there is fetched first (DownloadEbookPageFile) and shown when it arrives.
 */
public class FragmentWebContentEbook extends FragmentWebContent {
	public static final String ARG_CID = "cid";
	public static final String ARG_BID = "bid";

	public interface TouchWebView extends FragmentWebContent.TouchWebView {
	}

	@Override
	protected void MenuConf() {
		FragmentMainEbook.MenuConf();
	}

	@Override
	protected void loadPage(final HandlePageHtml handlePageHtml, final String parentFile, final int page) {
		String name = getArguments().getString(ARG_NAMEFILE);
		String image = parentFile + "/ebooks_" + getArguments().getString(ARG_BID) + "_page_";
		final File targetFile = new File(parentFile, name);
		if (!targetFile.exists()) {
			new DownloadEbookPageFile().DownloadFile(getActivity(), name, parentFile, handlePageHtml,
					"https://api.reader-pages.example/android-get-page.php?cid=" + getArguments().getString(ARG_CID)
							+ "&bid=" + getArguments().getString(ARG_BID) + "&p=" + page, targetFile);
			// the background download of the whole book may bring the page first, and then the
			// download above skips it: the page is looked for each second and shown once it is there
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!loaded && isAdded()) {
						if (targetFile.length() > 0) {
							loadPage(handlePageHtml, parentFile, page);
						} else {
							webView.postDelayed(this, 1000);
						}
					}
				}
			}, 1000);
			return;
		}
		HTMLPageDecodeEbook decode = new HTMLPageDecodeEbook(getActivity(), name, parentFile, handlePageHtml);
		if (withNextPage(page)) {
			decode.execute(image + page + ".ebooks", image + (page + 1) + ".ebooks");
		} else {
			decode.execute(targetFile.getPath());
		}
	}
}

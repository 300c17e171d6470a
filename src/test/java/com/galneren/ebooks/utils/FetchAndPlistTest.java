package com.galneren.ebooks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.Wait;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;

import plist.xml.PList;

@RunWith(RobolectricTestRunner.class)
public class FetchAndPlistTest {

	@Test
	public void failedFetchesReportErrorsThenAllTaskDoneOnce() {
		// onFetchStart records nothing, so the list holds only results and the final done event.
		final List<String> events = new ArrayList<String>();
		AsyncTask_FetchAPI task = new AsyncTask_FetchAPI();
		task.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String method, int taskID) {
			}

			public void onFetchError(String method, int taskID, Exception error) {
				events.add("error " + taskID);
			}

			public void onTimeOut(String method, int taskID) {
				events.add("timeout " + taskID);
			}

			public void onFetchComplete(String method, int taskID, PList result) {
				events.add("complete " + taskID);
			}

			public void onAllTaskDone() {
				events.add("done");
			}
		});
		// Task ids follow argument order: 0 gets a missing page, 1 a real news list and 2 a host
		// that cannot resolve, so both failures must come as errors, not timeouts.
		task.execute("http://data.library-app.example/no-such-list.ashx",
				"http://data.library-app.example/news-list2.ashx?retina=0", "http://unknown-host.invalid/x");
		Wait.until(() -> events.contains("done"));
		// The exact string proves the order and that onAllTaskDone fires once, after every URL.
		assertEquals("[error 0, complete 1, error 2, done]", events.toString());
	}

	@Test
	public void loadResultStringGivesTheBodyOrNull() {
		final List<String> results = new ArrayList<String>();
		OnLoadResultFromHttpGet collect = new OnLoadResultFromHttpGet() {
			public void complateResult(String result) {
				results.add(result);
			}
		};
		LoadAPIResultString ok = new LoadAPIResultString();
		ok.setOnLoadResultMethodGet(collect);
		ok.execute("https://api.readstore.example/news-list2.ashx?retina=0");
		Wait.until(() -> results.size() == 1);
		assertTrue(results.get(0).contains("<plist"));
		LoadAPIResultString missing = new LoadAPIResultString();
		missing.setOnLoadResultMethodGet(collect);
		missing.execute("http://data.library-app.example/nothing-here.php");
		Wait.until(() -> results.size() == 2);
		assertEquals(null, results.get(1));
		// Failure must come as null; an empty string must not stand for it.
		assertFalse(results.contains(""));
	}
}

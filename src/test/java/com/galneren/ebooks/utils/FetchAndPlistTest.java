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
import com.galneren.ebooks.model.Model_Ebook2_0;

import plist.type.Array;
import plist.type.Dict;
import plist.xml.PList;
import plist.xml.PListObject;
import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

@RunWith(RobolectricTestRunner.class)
public class FetchAndPlistTest {

	private static PList parse(String xml) {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		parser.parse(xml);
		return parser.getHandler().getPlist();
	}

	@Test
	public void plistDictArrayScalarAndTrueReadAsTheModelsReadThem() {
		PList plist = parse("<plist version=\"1.0\"><array><dict>"
				+ "<key>BID</key><integer>7</integer><key>Publisher</key><string>P</string>"
				+ "<key>Name</key><string>A &amp; B</string><key>NumRatings</key><string>3</string>"
				+ "<key>Rating</key><real>4.5</real><key>Price</key><string>45.00</string>"
				+ "<key>PriceTHB</key><string>45.00</string><key>Cover</key><string>my cover.png</string>"
				+ "<key>UpdateDateTime</key><string>2014-01-02</string><key>AwardFlag</key><true/>"
				+ "<key>IVR</key><string></string><key>IVRStatus</key><string>0</string>"
				+ "</dict></array></plist>");
		List<PListObject> items = new ArrayList<PListObject>();
		for (PListObject item : (Array) plist.getRootElement()) {
			items.add(item);
		}
		assertEquals(1, items.size());
		assertEquals("true", ((Dict) items.get(0)).getConfigMap().get("AwardFlag").toString());
		Model_Ebook2_0 book = new Model_Ebook2_0(items.get(0));
		assertEquals(7, book.getBID());
		assertEquals(4.5f, book.getRating(), 0.001);
		assertEquals("A & B", book.getName());
		assertEquals("my%20cover.png", book.getCover());
	}

	@Test(expected = android.net.ParseException.class)
	public void textThatIsNoPlistIsAParseException() {
		parse("hello");
	}

	@Test
	public void failedFetchesReportErrorsThenAllTaskDoneOnce() {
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
		task.execute("http://data.library-app.example/no-such-list.ashx",
				"http://data.library-app.example/news-list2.ashx?retina=0", "http://unknown-host.invalid/x");
		Wait.until(() -> events.contains("done"));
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
		assertFalse(results.contains(""));
	}
}

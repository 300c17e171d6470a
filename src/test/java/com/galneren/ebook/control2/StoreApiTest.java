package com.galneren.ebook.control2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galneren.ebooks.Wait;
import com.galneren.ebooks.model.Model_Ebook2_0;
import com.galneren.ebooks.model.Model_Publisher2_0;

import plist.type.Array;
import plist.type.Dict;
import plist.xml.PList;
import plist.xml.PListObject;

/** The home screen's three fetches, through the real HTTP path to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {

	private PList result;
	private boolean done;

	private final InterfaceApi collect = new InterfaceApi() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(PList response) {
			result = response;
			done = true;
		}
	};

	private Dict onlyRow() {
		Wait.until(() -> done);
		List<PListObject> rows = new ArrayList<PListObject>();
		for (PListObject row : (Array) result.getRootElement()) {
			rows.add(row);
		}
		assertEquals(1, rows.size());
		return (Dict) rows.get(0);
	}

	private List<Model_Ebook2_0> books(PListObject list) {
		List<Model_Ebook2_0> books = new ArrayList<Model_Ebook2_0>();
		for (PListObject book : (Array) list) {
			books.add(new Model_Ebook2_0(book));
		}
		return books;
	}

	@Test
	public void ebookRowIsTheRowsCategoryCutByTypeAndCount() {
		ApiEbookRow api = new ApiEbookRow(RuntimeEnvironment.getApplication(), "2", "2", "");
		api.setOnCompleteInterface(collect);
		api.executeEbookAPI();
		Map<String, PListObject> row = onlyRow().getConfigMap();
		assertEquals("Business", row.get("CatagoryName").toString());
		assertEquals(2, books(row.get("BookList")).size());

		done = false;
		api = new ApiEbookRow(RuntimeEnvironment.getApplication(), "1", "25", "F");
		api.setOnCompleteInterface(collect);
		api.executeEbookAPI();
		row = onlyRow().getConfigMap();
		assertEquals("Romance", row.get("CatagoryName").toString());
		List<Model_Ebook2_0> free = books(row.get("BookList"));
		assertFalse(free.isEmpty());
		for (Model_Ebook2_0 book : free) {
			assertEquals("0.00", book.getPriceTHB());
		}
	}

	@Test
	public void publisherRowsCarryTheirBooksAndLogo() {
		ApiPublisherRow api = new ApiPublisherRow(RuntimeEnvironment.getApplication(), "0", "R");
		api.setOnCompleteInterface(collect);
		api.executePublisherAPI();
		Wait.until(() -> done);
		int publishers = 0;
		for (PListObject item : (Array) result.getRootElement()) {
			Model_Publisher2_0 publisher = new Model_Publisher2_0(item);
			assertTrue(publisher.getImage().startsWith("logo_"));
			publishers++;
			for (PListObject book : (Array) ((Dict) item).getConfigMap().get("PublisherBook")) {
				assertEquals(publisher.getCID(), ((Dict) book).getConfigMap().get("PublisherCID").toString());
				assertEquals("true", ((Dict) book).getConfigMap().get("Recommended").toString());
			}
		}
		assertEquals(1, publishers);
	}

	@Test
	public void bannerListArrives() {
		ApiBanner api = new ApiBanner(RuntimeEnvironment.getApplication());
		api.setOnCompleteInterface(collect);
		api.executeBannerAPI();
		Wait.until(() -> done);
		int banners = 0;
		for (PListObject item : (Array) result.getRootElement()) {
			assertTrue(((Dict) item).getConfigMap().containsKey("Image"));
			banners++;
		}
		assertEquals(3, banners);
	}
}

/*
 * Builds the request URLs for the control2 fetchers by joining strings, with each parameter
 * inserted as given and not URL-encoded.
 */
package com.galneren.ebook.control2;

public class Ebook_Allapi {

	// =============All API==========
	public static String getAPI_Banner(String ratina) {


		return "http://data.library-app.example/news-list2.ashx?retina=" + ratina;
	}
	
	/**
	 * Parameters appear in the query in argument order, with ratina sent as retina.
	 */
	public static String getAPI_EbookRow(String row,String count,String type,String ratina) {

		return "http://data.library-app.example/ebooks-scat-list.php?row=" + row + "&count=" + count + "&type=" + type + "&retina=" + ratina;
	}
	
	public static String getAPI_PublisherRow(String type,String ratina,String cid) {

		return "http://data.library-app.example/ebooks-publisher.php?type=" + type + "&retina=" + ratina + "&cid=" + cid;
	}
	/**
	 * Produces exactly the same URL as getAPI_PublisherRow for the same arguments.
	 */
	public static String getAPI_PublisherRowBook(String type,String ratina,String cid) {

		return "http://data.library-app.example/ebooks-publisher.php?type=" + type + "&retina=" + ratina + "&cid=" + cid;
	}

}

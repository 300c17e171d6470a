package com.galneren.ebook.control;

import java.util.Date;

/**
 * Text helpers for the quote feed.
 */
public class Quote_ConfigData {

	/** How long ago a date was, in words: "just now", "5 min ago", "3 hours ago", "2 days ago". */
	public static String getFriendlyTime(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "just now";
		}
		if (minutes < 60) {
			return minutes + " min ago";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + (hours == 1 ? " hour ago" : " hours ago");
		}
		long days = hours / 24;
		return days + (days == 1 ? " day ago" : " days ago");
	}
}

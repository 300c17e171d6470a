package com.twitter;

/**
 * The app's Twitter consumer key and secret, issued by Twitter for the app; put there before a
 * release.
 */
public class Dev_twitter {
	public static String TWITTER_CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static String TWITTER_CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
}

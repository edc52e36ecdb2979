package com.example.core;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import twitter4j.Query;
import twitter4j.Trend;
import twitter4j.Tweet;
import twitter4j.Twitter;
import twitter4j.TwitterException;


public class TwiTodayAPI {
	public static final int RPP = 100;
	/**
	 * Created once when the class loads and shared by every caller and session.
	 */
	private static Twitter twitter;

	static {
		twitter = new Twitter();
	}

	

	public static Twitter getTwitter() {
		return twitter;
	}

	public static List<String> getTrends() {
		List<String> trends = new ArrayList<String>();
		try {
			Trend[] trend = twitter.getTrends().getTrends();
			for (int i = 0; i < trend.length; i++) {
				trends.add(trend[i].getName());
			}
			return trends;
		} catch (TwitterException e) {
			e.printStackTrace();
		}

		return trends;
	}

	/**
	 * A null lang leaves the query without a language filter.
	 */
	public static LinkedList<String> searchTwits(String request, String lang) {
		LinkedList<String> tweetsResult = new LinkedList<String>();
		Query query = new Query();
		// Fetching 100 tweets
		if (lang != null) {
			query.setLang(lang);
		}
		query.setQuery(request);
		query.setRpp(RPP);

		try {
			List<Tweet> tweets = twitter.search(query).getTweets();
			
			
			for (Tweet t : tweets) {
				tweetsResult.add(t.getText());
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		
		return tweetsResult;
	}

	public static String getUrlFromString(String str) {

		String[] words = str.split(" ");
		for (int i = 0; i < words.length; i++) {
			if (words[i].contains("http://")) {
				try {
					new URL(words[i]);
				}
				
				catch (final Exception e) {
					continue;
				}
				return words[i];
			}
		}

		return null;
	}

	
	
}

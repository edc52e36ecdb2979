package com.example.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedList;

import org.junit.Test;

import stubs.SearchStub;

public class TwiTodayAPITest {

	@Test
	public void getUrlFromStringTakesTheFirstWordWithALink() {
		assertEquals("http://a.example/x",
				TwiTodayAPI.getUrlFromString("see http://a.example/x and http://b.example"));
		assertNull(TwiTodayAPI.getUrlFromString("no link here"));
		assertEquals("http://b.example",
				TwiTodayAPI.getUrlFromString("bad xhttp://a.example then http://b.example"));
	}

	@Test
	public void searchAndTrendsComeFromTheService() throws IOException {
		HttpServer stub = SearchStub.start(Integer.getInteger("twitter4j.http.proxyPort"),
				"stubs/tweets.tsv");
		try {
			LinkedList<String> tweets = TwiTodayAPI.searchTwits("VAADIN", "en");
			assertEquals(13, tweets.size());
			assertEquals("Vaadin 6 makes server-side web UIs easy http://vaadin.com/book #vaadin #java",
					tweets.getFirst());
			assertFalse(tweets.contains("Vaadin ist prima für Web-Oberflächen #vaadin"));
			// A null language leaves it unset.
			assertEquals(15, TwiTodayAPI.searchTwits("vaadin", null).size());
			assertEquals("#vaadin", TwiTodayAPI.getTrends().get(0));
			assertEquals(10, TwiTodayAPI.getTrends().size());
		} finally {
			stub.stop(0);
		}
	}

	@Test
	public void searchAndTrendsAreEmptyWhenTheServiceIsDown() {
		assertTrue(TwiTodayAPI.searchTwits("vaadin", "en").isEmpty());
		assertTrue(TwiTodayAPI.getTrends().isEmpty());
	}
}

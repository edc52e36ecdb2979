/*
 * Plain holder for one tweet's text, author name and avatar URL, filled through setters or the
 * two-argument constructor.
 */
package com.example.core;

import java.net.URL;

import twitter4j.User;

public class TwiTodayTweet {
	/**
	 * Text and name start as empty strings, so the getters return "" rather than null until a
	 * setter stores something else.
	 */
	private String text = new String();
	private URL avatarUrl = null;
	private String userName = new String();
	private User user = null;
	
	public TwiTodayTweet() {
		
	}
	
	/**
	 * Only the name string is stored; the user field is left null.
	 */
	public TwiTodayTweet(String text, String userName) {
		setText(text);
		setUserName(userName);	
	}
	
	public void setText(String str) {
		this.text = str;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setAvatarUrl(URL url) {
		this.avatarUrl = url;
	}
	
	public URL getAvatarUrl() {
		return this.avatarUrl;	
	}
	
	public void setUserName(String str) {
		this.userName = str;
	}
	
	public String getUserName() {
		return this.userName;
	}
}

/*
 * Prints the link that TwiTodayAPI.getUrlFromString finds in a sample sentence.
 */
package com.example.core;

public class Test {
	public static void main(String[] args) {
		String test = "This is a long text which includes link http://google.com ";
		String url = TwiTodayAPI.getUrlFromString(test);
		System.out.println(url);
		
	}
}

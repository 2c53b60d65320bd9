/*
 * Pairs a keyword string with a long time value. The private no-argument constructor is reached
 * only by chaining from the two-argument one.
 */
package com.ixvoro.nine.model;

public class History {
	private String keywords;
	private long time;

	private History() {
	}

	public History(String keywords,long time) {
		this();
		this.keywords = keywords;
		this.time = time;
	}

	public String getKeywords() {
		return keywords;
	}

	public long getTime() {
		return time;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setTime(long time) {
		this.time = time;
	}

	
}

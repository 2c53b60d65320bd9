/*
 * Holds seven values behind plain accessors. Unlike HuoQuJiFen, integral_count here is a String.
 */
package com.ixvoro.nine.model;

public class JiFen {
	String Hotel_id;
	String integral;
	String integral_count;
	String remaker;
	/**
	 * pudate and pubdate are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	String pudate;
	String pubdate;
	/**
	 * type is an int, so it reads 0 until set.
	 */
	int type;
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getIntegral_count() {
		return integral_count;
	}
	public void setIntegral_count(String integral_count) {
		this.integral_count = integral_count;
	}
	public String getRemaker() {
		return remaker;
	}
	public void setRemaker(String remaker) {
		this.remaker = remaker;
	}
	public String getPudate() {
		return pudate;
	}
	public void setPudate(String pudate) {
		this.pudate = pudate;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getHotel_id() {
		return Hotel_id;
	}
	public void setHotel_id(String hotel_id) {
		Hotel_id = hotel_id;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	
}

/*
 * Holds three String values with a getter and setter for each, built empty or from all three at
 * once.
 */
package com.ixvoro.nine.model;

public class ZongHuanJiFen {
    String integral;
    String Hotel_id;
    String pubdate;
    
    public ZongHuanJiFen(String integral, String hotel_id, String pubdate) {
		super();
		this.integral = integral;
		// Hotel_id needs no this. since the parameter hotel_id differs from it in case.
		Hotel_id = hotel_id;
		this.pubdate = pubdate;
	}

	public ZongHuanJiFen() {
    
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

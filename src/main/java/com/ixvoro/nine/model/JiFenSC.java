/*
 * Holds one item as plain fields: an integer integral, an id, a gift_name and an imgurl. id has a
 * getter but no setter, so only direct writes to the field assign it.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;

public class JiFenSC implements Serializable {
	public int getIntegral() {
		return integral;
	}

	public  void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getId() {
		return id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public  void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public  void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	int integral;

	/**
	 * 礼品编号，兑换时用
	 */
	String id;

	String gift_name;

	String imgurl;
}

/*
 * Plain data for one hotel row, read by the hotel list adapter. name and address go straight into
 * text views, distance gets a Km suffix and jiage a ￥ prefix, and txPath is passed to the image
 * loader for both the cached and the loaded picture.
 */
package com.ixvoro.nine.model;

/**
 * 酒店列表中的一行：酒店id、名称、地址、距离、图片地址和价格
 */
public class Contact {
	private String hoteid;
	private String name;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 距离（公里）
	 */
	private float distance;
	/**
	 * 酒店图片的完整地址
	 */
	private String txPath;
	/**
	 * 价格，只留整数部分的文字
	 */
	private String jiage;

	public String getHoteid() {
		return hoteid;
	}

	public void setHoteid(String hoteid) {
		this.hoteid = hoteid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getTxPath() {
		return txPath;
	}

	public void setTxPath(String txPath) {
		this.txPath = txPath;
	}

	public String getJiage() {
		return jiage;
	}

	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
}

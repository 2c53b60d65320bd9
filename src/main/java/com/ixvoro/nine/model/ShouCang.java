/*
 * Holds one list entry as seven plain fields with a getter and setter for each, built either empty
 * or from four values. The four-argument constructor leaves hotel_icon, hotel_type and id null
 * until their setters run, and toString prints only the four constructor fields.
 */
package com.ixvoro.nine.model;

/**
 * 我的收藏List列表
 * 
 */
public class ShouCang {

	String name;
	int shumu;
	String dizhi;
	String date;
	String hotel_icon;
	String hotel_type;
	String id;
	
	
	
	public String getHotel_type() {
		return hotel_type;
	}
	public void setHotel_type(String hotel_type) {
		this.hotel_type = hotel_type;
	}
	public String getHotel_icon() {
		return hotel_icon;
	}
	public void setHotel_icon(String hotel_icon) {
		this.hotel_icon = hotel_icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getShumu() {
		return shumu;
	}
	public void setShumu(int shumu) {
		this.shumu = shumu;
	}
	public String getDizhi() {
		return dizhi;
	}
	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	
	/**
	 * shumu is an int, so it reads 0 when an entry is built with the empty constructor and never
	 * set.
	 */
	public ShouCang(String name, int shumu, String dizhi, String date) {
		super();
		this.name = name;
		this.shumu = shumu;
		this.dizhi = dizhi;
		this.date = date;
	}
	public ShouCang() {

	}
	
	@Override
	public String toString() {
		return "ShouCang [name=" + name + ", shumu=" + shumu + ", dizhi="
				+ dizhi + ", date=" + date + "]";
	}
	
	
	
	
}

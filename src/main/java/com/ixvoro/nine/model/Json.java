/*
 * Holds a response with a result code, a description and a list of JsonList records, each a flat
 * set of string, int and double attributes. Values pass through unchanged except price, whose
 * getter substitutes a default when the field is null. JsonList is an inner (non-static) class, so
 * records are created through a Json instance and are serialized together with it.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.List;

public class Json implements Serializable {
	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public void setRetDesc(String retDesc) {
		RetDesc = retDesc;
	}

	public List<JsonList> getList() {
		return List;
	}

	/**
	 * Builds text from the three fields; the list is printed through List.toString, and since
	 * JsonList does not override toString, each element appears as its class name and hash code
	 * rather than its field values. A null list prints as null.
	 */
	@Override
	public String toString() {
		return "Json [RetCode=" + RetCode + ", RetDesc=" + RetDesc + ", List="
				+ List + "]";
	}

	public void setList(List<JsonList> list) {
		List = list;
	}

	private String RetCode;
	private String RetDesc;
	/**
	 * Named List like its type; Java resolves the type and the field separately, so getList and
	 * setList read and write this field.
	 */
	private List<JsonList> List;

	public class JsonList implements Serializable {

		public String getIsparkinglot() {
			return isparkinglot;
		}

		public void setIsparkinglot(String isparkinglot) {
			this.isparkinglot = isparkinglot;
		}

		public String getContact_address() {
			return contact_address;
		}

		public void setContact_address(String contact_address) {
			this.contact_address = contact_address;
		}

		public String getWifi() {
			return wifi;
		}

		public void setWifi(String wifi) {
			this.wifi = wifi;
		}

		/**
		 * Never returns null: when no price has been set, as in a freshly built record, it returns
		 * the text 0.00, while any non-null value, including an empty string, is returned as it
		 * is.
		 */
		public String getPrice() {
			return price == null ? "0.00" : price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		/**
		 * roomcount is a primitive int, so an unset count reads as 0 rather than null, unlike the
		 * String fields.
		 */
		public int getRoomcount() {
			return roomcount;
		}

		public void setRoomcount(int roomcount) {
			this.roomcount = roomcount;
		}

		public String getComment_score() {
			return comment_score;
		}

		public void setComment_score(String comment_score) {
			this.comment_score = comment_score;
		}

		public String getRoomType_name() {
			return roomType_name;
		}

		public void setRoomType_name(String roomType_name) {
			this.roomType_name = roomType_name;
		}

		private String hotel_id;

		private String hotel_icon;

		private String hotel_name;

		private String hotel_shortname;

		private String hotel_star;

		private String hotel_special;

		private String hotel_desc;

		private String warm_prompt;

		private int sortID;

		private String licence;

		private int company_code;

		private int tax_paper;

		private String pubdate;

		/**
		 * distance is kept as text, apart from the coordinates; nothing here computes it from
		 * longitude and latitude.
		 */
		private String distance;

		private int timeLog;

		/**
		 * longitude and latitude are doubles that default to 0.0 when unset, so a record without
		 * coordinates cannot be told apart by value from one at 0.0, 0.0.
		 */
		private double longitude;

		public int getTimeLog() {
			return timeLog;
		}

		public void setTimeLog(int timeLog) {
			this.timeLog = timeLog;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		private double latitude;

		private String contact_mobile;

		private String price;
		private int roomcount;

		private String comment_score;

		private String roomType_name;

		private String wifi;

		private String contact_address;

		private String isparkinglot;

		public String getContact_mobile() {
			return contact_mobile;
		}

		public void setContact_mobile(String contact_mobile) {
			this.contact_mobile = contact_mobile;
		}

		public String getHotel_id() {
			return hotel_id;
		}

		public void setHotel_id(String hotel_id) {
			this.hotel_id = hotel_id;
		}

		public String getHotel_icon() {
			return hotel_icon;
		}

		public void setHotel_icon(String hotel_icon) {
			this.hotel_icon = hotel_icon;
		}

		public String getHotel_name() {
			return hotel_name;
		}

		public void setHotel_name(String hotel_name) {
			this.hotel_name = hotel_name;
		}

		public String getHotel_shortname() {
			return hotel_shortname;
		}

		public void setHotel_shortname(String hotel_shortname) {
			this.hotel_shortname = hotel_shortname;
		}

		public String getHotel_star() {
			return hotel_star;
		}

		public void setHotel_star(String hotel_star) {
			this.hotel_star = hotel_star;
		}

		public String getHotel_special() {
			return hotel_special;
		}

		public void setHotel_special(String hotel_special) {
			this.hotel_special = hotel_special;
		}

		public String getHotel_desc() {
			return hotel_desc;
		}

		public void setHotel_desc(String hotel_desc) {
			this.hotel_desc = hotel_desc;
		}

		public String getWarm_prompt() {
			return warm_prompt;
		}

		public void setWarm_prompt(String warm_prompt) {
			this.warm_prompt = warm_prompt;
		}

		public int getSortID() {
			return sortID;
		}

		public void setSortID(int sortID) {
			this.sortID = sortID;
		}

		public String getLicence() {
			return licence;
		}

		public void setLicence(String licence) {
			this.licence = licence;
		}

		public int getCompany_code() {
			return company_code;
		}

		public void setCompany_code(int company_code) {
			this.company_code = company_code;
		}

		public int getTax_paper() {
			return tax_paper;
		}

		public void setTax_paper(int tax_paper) {
			this.tax_paper = tax_paper;
		}

		public String getPubdate() {
			return pubdate;
		}

		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}
	}
}

/*
 * Holds a response made of a result code, a description, a float total and two lists, one of
 * HuoQuInfor records and one of ZongHuaninfor records. Every member is a plain field with a
 * matching getter and setter, and nothing here checks or derives values. Both record classes are
 * inner (non-static) classes, so each record instance carries a reference to a JiFenJson instance
 * and can only be created through one, as in outer.new HuoQuInfor().
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.List;

public class JiFenJson implements Serializable {
	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public float getCountjf() {
		return Countjf;
	}

	public void setCountjf(float countjf) {
		Countjf = countjf;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public void setRetDesc(String retDesc) {
		RetDesc = retDesc;
	}

	public List<HuoQuInfor> getList() {
		return List;
	}

	public void setList(List<HuoQuInfor> list) {
		List = list;
	}

	public List<ZongHuaninfor> getLists() {
		return Lists;
	}

	public void setLists(List<ZongHuaninfor> lists) {
		Lists = lists;
	}

	String RetCode;

	float Countjf;

	String RetDesc;

	/**
	 * A field named List does not clash with the java.util.List type it is declared with, because
	 * Java keeps type names and variable names apart; getList and setList read and write this
	 * field.
	 */
	private List<HuoQuInfor> List;

	private List<ZongHuaninfor> Lists;

	/**
	 * Being Serializable, a HuoQuInfor is written out together with its enclosing JiFenJson,
	 * because the hidden outer reference is part of the object graph.
	 */
	public class HuoQuInfor implements Serializable {
		String pudate;

		public String getPudate() {
			return pudate;
		}

		public void setPudate(String pudate) {
			this.pudate = pudate;
		}

		public String getIntegral_id() {
			return integral_id;
		}

		public void setIntegral_id(String integral_id) {
			this.integral_id = integral_id;
		}

		String integral_id;

		String user_id;

		int integral_count;

		String remaker;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public int getIntegral_count() {
			return integral_count;
		}

		public void setIntegral_count(int integral_count) {
			this.integral_count = integral_count;
		}

		public String getRemaker() {
			return remaker;
		}

		public void setRemaker(String remaker) {
			this.remaker = remaker;
		}
	}

	public class ZongHuaninfor implements Serializable {
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getGift_id() {
			return gift_id;
		}

		public void setGift_id(String gift_id) {
			this.gift_id = gift_id;
		}

		public String getUser_id() {
			return User_id;
		}

		public void setUser_id(String user_id) {
			User_id = user_id;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getRemaker() {
			return remaker;
		}

		public void setRemaker(String remaker) {
			this.remaker = remaker;
		}

		public String getSortID() {
			return sortID;
		}

		public void setSortID(String sortID) {
			this.sortID = sortID;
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

		int id;

		String gift_id;

		String User_id;

		String integral;

		String remaker;

		String sortID;

		String Hotel_id;

		String pubdate;
	}

}

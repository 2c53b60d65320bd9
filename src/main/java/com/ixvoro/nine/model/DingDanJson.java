/*
 * Holds a response made of two status strings and a list of DingDanInfor records, with plain
 * accessors for every value. DingDanInfor is a non-static inner class, so each record holds a
 * reference to the DingDanJson that created it. Both classes implement Serializable, so
 * serializing a record also serializes that enclosing object. Nothing here parses, checks or
 * converts values; dates, states and codes stay exactly as set.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.List;

public class DingDanJson implements Serializable{

	/**
	 * RetCode and RetDesc are package-private, so classes in this package can read or write them
	 * without the accessors.
	 */
	String RetCode;
	String RetDesc;
	/**
	 * The field's name is the same as its type's simple name. In setList, the bare name List
	 * refers to this field.
	 */
	private List<DingDanInfor> List;

	/**
	 * A public no-argument constructor lets code create an empty instance and fill it through the
	 * setters; the list stays null until setList is called.
	 */
	public DingDanJson() {
	}

	
	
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



	public List<DingDanInfor> getList() {
		return List;
	}

	public void setList(List<DingDanInfor> list) {
		List = list;
	}



	/**
	 * Because this class is not static, a new record needs an enclosing instance, as in outer.new
	 * DingDanInfor(). Code outside this class that builds records reflectively must supply that
	 * instance.
	 */
	public class DingDanInfor implements Serializable{
		
		String order_id;
		String user_id;
		String hotel_id;
		String hotel_name;
		String hotel_icon;
		String contact_phone;
		String contact_address;
		String order_phone;
		String roomType_id;
		String roomType_name;
		/**
		 * datein, dateout, datecome and pubdate are kept as raw strings, so comparing or ordering
		 * them depends on whatever format the setter was given.
		 */
		String datein;
		String dateout;
		String datecome;
		String paytype;
		String person_id;
		String bedtype;
		/**
		 * order_money is a float and order_count an int, so both default to 0 rather than null
		 * when never set.
		 */
		float order_money;
		String order_cardid;
		String sfpj;
		int order_count;
		String order_No;
		String order_state;
		String order_shState;
		String order_Name;
		String orderhotel_hzNo;
		/**
		 * The accessors are named HzorderNo while the field is orderhotel_hzNo. Code that binds by
		 * field name and code that binds by accessor name therefore see different keys for the
		 * same value.
		 */
		public String getHzorderNo() {
			return orderhotel_hzNo;
		}

		public void setHzorderNo(String hzorderNo) {
			this.orderhotel_hzNo = hzorderNo;
		}

		/**
		 * These three fields sit between methods but belong to the same record. iscontact defaults
		 * to false.
		 */
		boolean iscontact;
		String pubdate;
		int Order_sourse;
		
		
		/**
		 * The accessor names keep the field's spelling Order_sourse, with a capital O on the field
		 * itself.
		 */
		public int getOrder_sourse() {
			return Order_sourse;
		}

		public void setOrder_sourse(int order_sourse) {
			Order_sourse = order_sourse;
		}

		public String getSfpj() {
			return sfpj;
		}

		public void setSfpj(String sfpj) {
			this.sfpj = sfpj;
		}

		public String getOrder_Name() {
			return order_Name;
		}

		public void setOrder_Name(String order_Name) {
			this.order_Name = order_Name;
		}

		public String getOrder_cardid() {
			return order_cardid;
		}

		public void setOrder_cardid(String order_cardid) {
			this.order_cardid = order_cardid;
		}

		public float getOrder_money() {
			return order_money;
		}

		public void setOrder_money(float order_money) {
			this.order_money = order_money;
		}

		public String getOrder_shState() {
			return order_shState;
		}

		public void setOrder_shState(String order_shState) {
			this.order_shState = order_shState;
		}

		public String getOrder_No() {
			return order_No;
		}

		public void setOrder_No(String order_No) {
			this.order_No = order_No;
		}

		public String getHotel_icon() {
			return hotel_icon;
		}

		public void setHotel_icon(String hotel_icon) {
			this.hotel_icon = hotel_icon;
		}

		public String getContact_phone() {
			return contact_phone;
		}

		public void setContact_phone(String contact_phone) {
			this.contact_phone = contact_phone;
		}

		public String getHotel_name() {
			return hotel_name;
		}

		public void setHotel_name(String hotel_name) {
			this.hotel_name = hotel_name;
		}

		public String getRoomType_name() {
			return roomType_name;
		}

		public void setRoomType_name(String roomType_name) {
			this.roomType_name = roomType_name;
		}

		public String getBedtype() {
			return bedtype;
		}

		public void setBedtype(String bedtype) {
			this.bedtype = bedtype;
		}

		public String getContact_address() {
			return contact_address;
		}

		public void setContact_address(String contact_address) {
			this.contact_address = contact_address;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getHotel_id() {
			return hotel_id;
		}

		public void setHotel_id(String hotel_id) {
			this.hotel_id = hotel_id;
		}

		public String getOrder_phone() {
			return order_phone;
		}

		public void setOrder_phone(String order_phone) {
			this.order_phone = order_phone;
		}

		public String getRoomType_id() {
			return roomType_id;
		}

		public void setRoomType_id(String roomType_id) {
			this.roomType_id = roomType_id;
		}

		public String getDatein() {
			return datein;
		}

		public void setDatein(String datein) {
			this.datein = datein;
		}

		public String getDateout() {
			return dateout;
		}

		public void setDateout(String dateout) {
			this.dateout = dateout;
		}

		public String getDatecome() {
			return datecome;
		}

		public void setDatecome(String datecome) {
			this.datecome = datecome;
		}

		public String getPaytype() {
			return paytype;
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getPerson_id() {
			return person_id;
		}

		public void setPerson_id(String person_id) {
			this.person_id = person_id;
		}

		public String getOrder_state() {
			return order_state;
		}

		public void setOrder_state(String order_state) {
			this.order_state = order_state;
		}

		/**
		 * Because of the field's name, the boolean getter is called isIscontact.
		 */
		public boolean isIscontact() {
			return iscontact;
		}

		public void setIscontact(boolean iscontact) {
			this.iscontact = iscontact;
		}
		public int getOrder_count() {
			return order_count;
		}

		public void setOrder_count(int order_count) {
			this.order_count = order_count;
		}
		public String getPubdate() {
			return pubdate;
		}

		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}

	}

}

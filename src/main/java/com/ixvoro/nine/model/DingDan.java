/*
 * Plain mutable record for one order row. Its fields are package-private, so code in this package
 * can also set them directly without the setters. Amounts and dates are kept as text, while the
 * room count and order source are ints that stay 0 until set.
 */
package com.ixvoro.nine.model;

/**
 * 旧版订单列表中的一行，由 DingDanJson.DingDanInfor 填入
 */
public class DingDan {
	/**
	 * 订单号
	 */
	String id;
	/**
	 * 酒店名
	 */
	String name;
	/**
	 * 入住日期
	 */
	String date;
	/**
	 * 到店时间
	 */
	String wandate;
	/**
	 * 金额（整数部分的文字）
	 */
	String menoy;
	/**
	 * 订单状态
	 */
	String zt;
	/**
	 * 是否评价
	 */
	String sfpj;
	String contact_phone;
	String hotel_id;
	String hzorderNo;
	/**
	 * 房间数
	 */
	int number;
	/**
	 * 支付来源
	 */
	int order_sourse;

	/**
	 * Each accessor is a direct read or write with no checks or conversion, so nulls and any int
	 * value are kept exactly as given.
	 */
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWandate() {
		return wandate;
	}

	public void setWandate(String wandate) {
		this.wandate = wandate;
	}

	public String getMenoy() {
		return menoy;
	}

	public void setMenoy(String menoy) {
		this.menoy = menoy;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getSfpj() {
		return sfpj;
	}

	public void setSfpj(String sfpj) {
		this.sfpj = sfpj;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getHzorderNo() {
		return hzorderNo;
	}

	public void setHzorderNo(String hzorderNo) {
		this.hzorderNo = hzorderNo;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getOrder_sourse() {
		return order_sourse;
	}

	public void setOrder_sourse(int order_sourse) {
		this.order_sourse = order_sourse;
	}
}

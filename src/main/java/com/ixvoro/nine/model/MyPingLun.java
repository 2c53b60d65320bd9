/*
 * Plain record for one of the user's reviews, with package-private fields. YiPingJiaAdapter shows
 * most of these fields and treats the order as reviewed only when sfpl exactly equals "是".
 */
package com.ixvoro.nine.model;

/**
 * 我的评论列表中的一行，由 MyPingLunJson.MePingLun 填入
 */
public class MyPingLun {
	/**
	 * 标题（酒店名）
	 */
	String biaoti;
	/**
	 * 评论内容
	 */
	String nenrong;
	/**
	 * 评论时间
	 */
	String time;
	String name;
	/**
	 * 入住时间
	 */
	String ruzhutime;
	/**
	 * A float, so string concatenation prints it with a decimal part, for example 268.0.
	 */
	float jiage;
	/**
	 * 是否评价："是" 或 "否"
	 */
	String sfpl;
	/**
	 * Stored as strings; nothing here parses or checks them.
	 */
	String hotel_id;
	String order_id;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	public String getNenrong() {
		return nenrong;
	}

	public void setNenrong(String nenrong) {
		this.nenrong = nenrong;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRuzhutime() {
		return ruzhutime;
	}

	public void setRuzhutime(String ruzhutime) {
		this.ruzhutime = ruzhutime;
	}

	public float getJiage() {
		return jiage;
	}

	public void setJiage(float jiage) {
		this.jiage = jiage;
	}

	public String getSfpl() {
		return sfpl;
	}

	public void setSfpl(String sfpl) {
		this.sfpl = sfpl;
	}

	public String getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}

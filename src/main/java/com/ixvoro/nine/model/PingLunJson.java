/*
 * Carries one parsed response: a return code and description, five float scores, a list of
 * PingLunInfor entries and a list of commenttypelist entries. Each value is exposed through plain
 * getters and setters. Both nested types are non-static inner classes, so each instance is tied to
 * an enclosing PingLunJson and can only be created through one. getList never returns null because
 * it creates an empty list on first call, while getCommenttypelist returns null until a list is
 * set. No method checks or converts values; whatever a setter receives is stored and returned as
 * is.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PingLunJson implements Serializable {
	/**
	 * The top-level fields have package access, so code in this package can read or write them
	 * without going through the accessors.
	 */
	String RetCode;
	float Hpjf;// 好评就分
	float Zpjf;// 中评就分
	float Cpjf;// 差评就分
	float Zpls;// 中评量
	float Scuorepjc;// 客户对本酒店的评级
	String RetDesc;
	/**
	 * The field shares the name List with the type; Java tells them apart by context, so List in a
	 * type position still means java.util.List.
	 */
	private java.util.List<PingLunInfor> List;
	private List<commenttypelist> commenttypelist;

	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public float getHpjf() {
		return Hpjf;
	}

	public void setHpjf(float hpjf) {
		Hpjf = hpjf;
	}

	public float getZpjf() {
		return Zpjf;
	}

	public void setZpjf(float zpjf) {
		Zpjf = zpjf;
	}

	public float getCpjf() {
		return Cpjf;
	}

	public void setCpjf(float cpjf) {
		Cpjf = cpjf;
	}

	public float getZpls() {
		return Zpls;
	}

	public void setZpls(float zpls) {
		Zpls = zpls;
	}

	public float getScuorepjc() {
		return Scuorepjc;
	}

	public void setScuorepjc(float scuorepjc) {
		Scuorepjc = scuorepjc;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public void setRetDesc(String retDesc) {
		RetDesc = retDesc;
	}

	/**
	 * Lazily creates and stores an empty ArrayList, so callers can iterate or add without a null
	 * check, and later calls return that same list.
	 */
	public java.util.List<PingLunInfor> getList() {
		if (List == null) {
			List = new ArrayList<PingLunInfor>();
		}
		return List;
	}

	/**
	 * Replaces the list reference; passing null is allowed and makes the next getList call create
	 * a fresh empty list.
	 */
	public void setList(java.util.List<PingLunInfor> list) {
		List = list;
	}

	/**
	 * Unlike getList, no default is created here: this returns null until setCommenttypelist is
	 * called.
	 */
	public List<commenttypelist> getCommenttypelist() {
		return commenttypelist;
	}

	public void setCommenttypelist(List<commenttypelist> commenttypelist) {
		this.commenttypelist = commenttypelist;
	}

	/**
	 * Inner class that only stores one type entry's values; no code here links its id to
	 * PingLunInfor.commentType_id.
	 */
	public class commenttypelist implements Serializable {
		int id;// type id
		String commentType_Name;// 当前类型名称
		String commentType_sourse;// 之前评论分数
		String commentType_desc;// 之前评论分数描述
		/**
		 * Stored as received; nothing in this class sorts by it.
		 */
		int commentType_sort;// 排序标记

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCommentType_Name() {
			return commentType_Name;
		}

		public void setCommentType_Name(String commentType_Name) {
			this.commentType_Name = commentType_Name;
		}

		public String getCommentType_sourse() {
			return commentType_sourse;
		}

		public void setCommentType_sourse(String commentType_sourse) {
			this.commentType_sourse = commentType_sourse;
		}

		public String getCommentType_desc() {
			return commentType_desc;
		}

		public void setCommentType_desc(String commentType_desc) {
			this.commentType_desc = commentType_desc;
		}

		public int getCommentType_sort() {
			return commentType_sort;
		}

		public void setCommentType_sort(int commentType_sort) {
			this.commentType_sort = commentType_sort;
		}
	}

	// 酒店点评列表中的酒店点评信息Bean
	public class PingLunInfor implements Serializable {

		// 点评ID
		String comment_id;
		// 酒店ID
		String hotel_id;
		// 酒店名称
		String hotel_name;
		// 用户名称
		String username;
		// 用户ID
		String user_id;
		// 点评内容
		String comment_content;
		// 点评分数
		float comment_score;
		// 点评时间
		String comment_time;
		// comment_pid
		String comment_pid;
		// 回复
		boolean isreply;
		// 房型点评
		int commentType_id;
		// 订单ID
		String order_id;
		// 订单金额
		float order_money;
		// 点评结果
		String comment_result;
		// 酒店星级
		int hotel_star;

		public String getOrder_id() {
			return order_id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public int getHotel_star() {
			return hotel_star;
		}

		public void setHotel_star(int hotel_star) {
			this.hotel_star = hotel_star;
		}

		public int getCommentType_id() {
			return commentType_id;
		}

		public void setCommentType_id(int commentType_id) {
			this.commentType_id = commentType_id;
		}

		public String getComment_result() {
			return comment_result;
		}

		public void setComment_result(String comment_result) {
			this.comment_result = comment_result;
		}

		public String getHotel_name() {
			return hotel_name;
		}

		public void setHotel_name(String hotel_name) {
			this.hotel_name = hotel_name;
		}

		public float getOrder_money() {
			return order_money;
		}

		public void setOrder_money(float order_money) {
			this.order_money = order_money;
		}

		public String getComment_id() {
			return comment_id;
		}

		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}

		public String getHotel_id() {
			return hotel_id;
		}

		public void setHotel_id(String hotel_id) {
			this.hotel_id = hotel_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getComment_content() {
			return comment_content;
		}

		public void setComment_content(String comment_content) {
			this.comment_content = comment_content;
		}

		public String getComment_time() {
			return comment_time;
		}

		public void setComment_time(String comment_time) {
			this.comment_time = comment_time;
		}

		public float getComment_score() {
			return comment_score;
		}

		public void setComment_score(float comment_score) {
			this.comment_score = comment_score;
		}

		public String getComment_pid() {
			return comment_pid;
		}

		public void setComment_pid(String comment_pid) {
			this.comment_pid = comment_pid;
		}

		/**
		 * The is prefix is added to the field name isreply, so bean-style lookups see this
		 * property through isIsreply and setIsreply.
		 */
		public boolean isIsreply() {
			return isreply;
		}

		public void setIsreply(boolean isreply) {
			this.isreply = isreply;
		}
	}

}

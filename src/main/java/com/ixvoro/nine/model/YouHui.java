/*
 * Coupon value whose fields are all set in the constructor with no checks on the arguments; the
 * class then exposes only getters.
 */
package com.ixvoro.nine.model;

/**
 * 一种可用的优惠券：id、面额、截止日期（yyyy-MM-dd）和张数
 */
public class YouHui {
	int id;
	int price;
	String due_date;
	int count;

	public YouHui(int id, int price, String due_date, int count) {
		this.id = id;
		this.price = price;
		this.due_date = due_date;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getDue_date() {
		return due_date;
	}

	public int getCount() {
		return count;
	}
}

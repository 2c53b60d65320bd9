/*
 * Coupon response: a result code plus a list of YouHuiList entries, the type YouHuiAdapter binds.
 */
package com.ixvoro.nine.model;

import java.util.List;

/**
 * 优惠券接口的返回：结果码和优惠券列表
 */
public class YouHuiJson {
	String RetCode;
	List<YouHuiList> List;

	public String getRetCode() {
		return RetCode;
	}

	public List<YouHuiList> getList() {
		return List;
	}

	/**
	 * 一种优惠券：Due_date 为截止时间，可能带 "T" 和时刻
	 */
	public static class YouHuiList {
		int id;
		int price;
		String Due_date;
		int count;

		public int getId() {
			return id;
		}

		public int getPrice() {
			return price;
		}

		/**
		 * Returns Due_date as stored, time part included; callers trim it themselves.
		 */
		public String getDue_date() {
			return Due_date;
		}

		public int getCount() {
			return count;
		}
	}
}

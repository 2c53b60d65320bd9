/*
 * Each getter returns its stored string unchanged, or null when unset.
 */
package com.ixvoro.nine.model;

/**
 * 预订（下单）接口的返回：结果码、说明和新订单号
 */
public class YuDingJson {
	String RetCode;
	String RetDesc;
	String OrderNo;

	public String getRetCode() {
		return RetCode;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public String getOrderNo() {
		return OrderNo;
	}
}

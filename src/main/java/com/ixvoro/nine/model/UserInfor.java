/*
 * Both getters return the stored strings unchanged, or null when unset.
 */
package com.ixvoro.nine.model;

/**
 * 注册接口的返回：结果码与说明
 */
public class UserInfor {
	String RetCode;
	String RetDesc;

	public String getRetCode() {
		return RetCode;
	}

	public String getRetDesc() {
		return RetDesc;
	}
}

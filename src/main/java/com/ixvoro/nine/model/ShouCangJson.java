package com.ixvoro.nine.model;

/**
 * 修改密码接口的返回，只读结果码
 */
public class ShouCangJson {
	String RetCode;

	public String getRetCode() {
		return RetCode;
	}
}

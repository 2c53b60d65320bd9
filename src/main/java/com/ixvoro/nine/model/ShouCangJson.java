/*
 * Holds a result code, a description and a list of ShouCang items; each getter returns its field
 * as stored, or null when unset.
 */
package com.ixvoro.nine.model;

import java.util.List;

/**
 * 修改密码接口的返回，只读结果码；收藏接口的返回另有说明和收藏列表
 */
public class ShouCangJson {
	String RetCode;
	String RetDesc;
	List<ShouCang> List;

	public String getRetCode() {
		return RetCode;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public List<ShouCang> getList() {
		return List;
	}
}

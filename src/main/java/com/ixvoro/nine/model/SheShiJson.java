/*
 * Response holder for facilities; both getters return the fields unchanged, or null when unset.
 */
package com.ixvoro.nine.model;

import java.util.List;

/**
 * 酒店服务设施接口的返回：结果码与设施列表
 */
public class SheShiJson {
	String RetCode;
	List<SheShi> List;

	public String getRetCode() {
		return RetCode;
	}

	public List<SheShi> getList() {
		return List;
	}
}

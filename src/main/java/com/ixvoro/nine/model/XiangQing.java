/*
 * Holds string values for one record, each exposed through a plain getter and setter with no
 * validation or conversion. Every field starts as null until its setter runs.
 */
package com.ixvoro.nine.model;

/**
 * Fields are package-private, so code in the model package can read or write them without the
 * accessors.
 */
public class XiangQing {
	String chuangxing;
	String fangxing;
	String fangxingid;
	String hoteid;
	public String getHoteid() {
		return hoteid;
	}
	public void setHoteid(String hoteid) {
		this.hoteid = hoteid;
	}
	public String getWarm_prompt() {
		return warm_prompt;
	}
	public void setWarm_prompt(String warm_prompt) {
		this.warm_prompt = warm_prompt;
	}
	/**
	 * Declared after the accessors that use it; Java resolves fields across the whole class, so
	 * the order does not matter.
	 */
	String warm_prompt;
	String jiage;
	String kaishi;
	String jieshu;
	public String getKaishi() {
		return kaishi;
	}
	public void setKaishi(String kaishi) {
		this.kaishi = kaishi;
	}
	public String getJieshu() {
		return jieshu;
	}
	public void setJieshu(String jieshu) {
		this.jieshu = jieshu;
	}
	public String getFangxingid() {
		return fangxingid;
	}
	public void setFangxingid(String fangxingid) {
		this.fangxingid = fangxingid;
	}
	public String getChuangxing() {
		return chuangxing;
	}
	public void setChuangxing(String chuangxing) {
		this.chuangxing = chuangxing;
	}
	public String getWifi() {
		return wifi;
	}
	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	public String getFangxing() {
		return fangxing;
	}
	public void setFangxing(String fangxing) {
		this.fangxing = fangxing;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getJiage() {
		return jiage;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
	public String getXixin() {
		return xixin;
	}
	public void setXixin(String xixin) {
		this.xixin = xixin;
	}
	String wifi;
	String time;
	String xixin;
	/**
	 * Kept as a string here, unlike the int payType used on the payment screen.
	 */
	String payType;
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	
	
}

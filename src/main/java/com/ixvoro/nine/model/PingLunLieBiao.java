/*
 * Holds four values with no logic beyond getters and setters: the strings tupian, biaoti and
 * nenrong and the float fenshu, which stay null or 0 until set.
 */
package com.ixvoro.nine.model;

public class PingLunLieBiao {
	private String tupian;
	private String biaoti;
	private float fenshu;
	private String nenrong;
	
	 
	public String getBiaoti() {
		return biaoti;
	}
	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public float getFenshu() {
		return fenshu;
	}
	public void setFenshu(float fenshu) {
		this.fenshu = fenshu;
	}
	public String getNenrong() {
		return nenrong;
	}
	public void setNenrong(String nenrong) {
		this.nenrong = nenrong;
	}
	public String getTupian() {
		return tupian;
	}
	public void setTupian(String tupian) {
		this.tupian = tupian;
	}
	

}

/*
 * Carries an int integral_count and a String remaker, set through the two-argument constructor or
 * the setters. The no-argument constructor leaves them 0 and null.
 */
package com.ixvoro.nine.model;

public class HuoQuJiFen {
	public HuoQuJiFen( int integral_count, String remaker) {
		
		this.integral_count = integral_count;
		this.remaker = remaker;
	}
	public HuoQuJiFen() {
	}
	int integral_count;
	String remaker;
	public int getIntegral_count() {
		return integral_count;
	}
	public void setIntegral_count(int integral_count) {
		this.integral_count = integral_count;
	}
	public String getRemaker() {
		return remaker;
	}
	public void setRemaker(String remaker) {
		this.remaker = remaker;
	}
}

/*
 * Five package-private fields with no methods, so only same-package code reads or writes them.
 */
package com.ixvoro.nine.model;

public class ShouYe {
	String jiage;
	String name;
	String dizhi;
	double longitude;
	double latitude;
}

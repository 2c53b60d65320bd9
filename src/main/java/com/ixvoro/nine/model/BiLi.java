/*
 * Holds one mutable float value behind a plain getter and setter.
 */
package com.ixvoro.nine.model;

public class BiLi {
	float bili;
	
	public float getBili() {
		return bili;
	}

	public void setBili(float bili) {
		this.bili = bili;
	}
}

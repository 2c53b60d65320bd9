/*
 * An OActivity whose onCreate does nothing beyond the superclass call.
 */
package com.ixvoro.nine.util;

import android.os.Bundle;

import com.ixvoro.nine.ui.OActivity;

public class MapActivity extends OActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

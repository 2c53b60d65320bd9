package com.ixvoro.nine.ui;

import android.app.Activity;
import android.os.Bundle;

public class BNGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

package com.ixvoro.nine.ui;

import android.os.Bundle;

import com.ixvoro.nine.R;

public class UpdatePhone extends OActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
	}
}

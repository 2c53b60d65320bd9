package com.ixvoro.nine.ui;

import android.os.Bundle;

import com.ixvoro.nine.R;

public class HotelDetailsActivity extends OActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
	}
}

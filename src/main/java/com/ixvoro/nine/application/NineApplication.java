/*
 * Decodes two drawable resources into bitmaps once, in onCreate, and stores them in public static
 * fields. Other code can read them from then on; before onCreate runs, both fields are null.
 */
package com.ixvoro.nine.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvoro.nine.R;

/**
 * 获得默认的酒店详情图片
 */
public class NineApplication extends Application {

	public static Bitmap DEF_HOTEL_DETAILS;
	public static Bitmap DEF_HOTEL_IMAGE;

	@Override
	public void onCreate() {
		super.onCreate();
		DEF_HOTEL_DETAILS = BitmapFactory.decodeResource(getResources(),
				R.drawable.def_hotel_details);
		DEF_HOTEL_IMAGE = BitmapFactory.decodeResource(getResources(),
				R.drawable.jiudiantupian);
	}
}

/*
 * Shows one place on a Baidu map using the coordinates, name, address and distance text passed in
 * the launching intent. The map is zoomed to 16 and centered on the point, where a marker is added
 * whose icon is rendered from an inflated view. The SDK is initialized before the layout is set,
 * and the map view is destroyed with the activity.
 */
package com.ixvoro.nine.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvoro.nine.R;

public class PlaceAcitivity extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	public double latitude = 0.0;
	private double longitude = 0.0;
	LinearLayout back;
	TextView city;
	String name, desc, address;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialization comes before setContentView because the layout holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.place_view);
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("latitude", 0.0);

		city = (TextView) findViewById(R.id.city);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		desc = getIntent().getStringExtra("desc");
		name = getIntent().getStringExtra("name");
		// Names longer than 7 characters are cut to 7 characters plus "...".
		if (name.length() > 7) {
			city.setText(name.substring(0, 7) + "...");
		}else{
			city.setText(name);
		}
		address = getIntent().getStringExtra("address");
		longitude = intent.getDoubleExtra("longitude", 0.0);
		mMapView = (MapView) findViewById(R.id.mapview);

		mBaiduMap = mMapView.getMap(); // 获取地图控件引用

		mBaiduMap.setMapType(1);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.setMapStatus(msu);
		// 定义Maker坐标点
		LatLng point = new LatLng(latitude + 0.00001, longitude);
		BitmapDescriptorFactory.fromResource(R.drawable.maphotel01);
		View view = LayoutInflater.from(this).inflate(R.layout.point_view,
				null);
		TextView hotelname = (TextView) view.findViewById(R.id.hotelname);
		TextView hotelprice = (TextView) view.findViewById(R.id.hotelprice);
		
		
		hotelname.setText(address);
		// Keeps the distance text up to one digit after the first dot. For example, "3.456" has
		// its dot at index 1, so indices 0 to 2 give "3.4", and the label reads "距离：3.4Km". With
		// no dot, only the first character is kept.
		hotelprice.setText("距离："+desc.subSequence(0, desc.indexOf(".") + 2)+ "Km");
		
		
		Bitmap bitmap = getBitmapFromView(view);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
		OverlayOptions ooA = new MarkerOptions().position(point)
				.icon(icon).zIndex(9)
				.draggable(true);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooA);
		mMapView.invalidate();

	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	
	/**
	 * Measures the view unconstrained at its natural size, lays it out at that size, and returns
	 * its drawing cache as the bitmap. The old cache is cleared first so a reused view is redrawn.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	public static void nihao() {}
}

// Stand-in for the Baidu map SDK's MapView: a plain view; no map is drawn. Each marker on its BaiduMap
// is a child ImageView (tag = the Marker) placed by a Web-Mercator projection; tapping it reports a
// marker click, and touches/drags on the view go to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE1));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No controls are drawn. */
	public void showScaleControl(boolean show) {
	}

	/** No controls are drawn. */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}

	void addMarkerView(final Marker marker) {
		ImageView view = new ImageView(getContext());
		if (marker.icon != null) {
			view.setImageBitmap(marker.icon.bitmap);
		}
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerTapped(marker);
			}
		});
		// higher zIndex on top; equal zIndex: later on top
		int index = getChildCount();
		while (index > 0 && ((Marker) getChildAt(index - 1).getTag()).zIndex > marker.zIndex) {
			index--;
		}
		addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		placeMarkers();
	}

	void removeMarkerView(Marker marker) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() == marker) {
				removeViewAt(i);
				return;
			}
		}
	}

	/** Puts each marker's icon with its bottom centre on the marker's position. */
	void placeMarkers() {
		MapStatus status = map.getMapStatus();
		double scale = BaiduMap.worldSize(status.zoom);
		double cx = BaiduMap.mercatorX(status.target.longitude), cy = BaiduMap.mercatorY(status.target.latitude);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Marker marker = (Marker) child.getTag();
			double x = getWidth() / 2.0 + (BaiduMap.mercatorX(marker.position.longitude) - cx) * scale;
			double y = getHeight() / 2.0 + (BaiduMap.mercatorY(marker.position.latitude) - cy) * scale;
			child.setTranslationX((float) (x - child.getMeasuredWidth() / 2.0));
			child.setTranslationY((float) (y - child.getMeasuredHeight()));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeMarkers();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		return true;
	}
}

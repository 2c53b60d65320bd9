// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds centre / zoom / span updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, Float.NaN, null, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, null, null);
	}

	/** Centre on the span and zoom so it fits the view (used by OverlayManager.zoomToSpan). */
	public static MapStatusUpdate newLatLngBounds(LatLng southwest, LatLng northeast) {
		return new MapStatusUpdate(null, Float.NaN, southwest, northeast);
	}
}

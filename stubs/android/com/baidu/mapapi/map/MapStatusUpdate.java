// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom, or a span to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;     // new centre, or null
	final float zoom;        // new zoom, or NaN
	final LatLng southwest;  // span to fit, or null
	final LatLng northeast;

	MapStatusUpdate(LatLng target, float zoom, LatLng southwest, LatLng northeast) {
		this.target = target;
		this.zoom = zoom;
		this.southwest = southwest;
		this.northeast = northeast;
	}
}

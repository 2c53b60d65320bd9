// Stand-in for the Baidu map SDK's OverlayManager util: a set of overlays on a BaiduMap whose span
// the map can be zoomed to.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
	private final BaiduMap baiduMap;
	private List<? extends Overlay> overlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	/** The overlays zoomToSpan covers (the list itself is kept, so later changes to it count). */
	public void setOverlayList(List<? extends Overlay> overlays) {
		overlayList = overlays;
	}

	/**
	 * Centres the map on the span of the markers plus the given point (may be null) and zooms so
	 * the span fits the view; returns the new centre, or the point when there is nothing to span.
	 */
	public LatLng zoomToSpan(LatLng point) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (point != null) {
			points.add(point);
		}
		for (Overlay overlay : overlayList) {
			if (overlay instanceof Marker) {
				points.add(((Marker) overlay).getPosition());
			}
		}
		if (points.isEmpty()) {
			return point;
		}
		double south = 90, west = 180, north = -90, east = -180;
		for (LatLng p : points) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(south, west), new LatLng(north, east)));
		return baiduMap.getMapStatus().target;
	}
}

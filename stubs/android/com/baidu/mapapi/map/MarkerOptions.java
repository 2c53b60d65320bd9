// Stand-in for the Baidu map SDK's MarkerOptions: position, icon, zIndex of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Markers cannot be dragged here; the flag is accepted and has no effect. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(position, icon, zIndex);
	}
}

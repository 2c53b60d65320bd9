// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, listeners and the map status (centre/zoom);
// a status change is reported to the OnMapStatusChangeListener on the main looper (changes made
// before the report runs are reported once, at the final status). No map is drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	private int statusChanges;
	private OnMapStatusChangeListener statusListener;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private int mapType = 1;
	private float lastX, lastY;
	private boolean dragging;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = apply(update);
		mapView.placeMarkers();
		final int change = ++statusChanges;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// changes made before the report runs finish as one, at the map's final status
				OnMapStatusChangeListener l = statusListener;
				MapStatus reported = status;
				if (l != null && change == statusChanges) {
					l.onMapStatusChangeStart(reported);
					l.onMapStatusChange(reported);
					l.onMapStatusChangeFinish(reported);
				}
			}
		});
	}

	/** No animation here: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			mapView.addMarkerView((Marker) overlay);
		}
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			if (overlay instanceof Marker) {
				mapView.removeMarkerView((Marker) overlay);
			}
		}
	}

	public void clear() {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			removeOverlay(overlay);
		}
	}

	/** A tap on a marker's view in the MapView. */
	void markerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** Touches on the MapView: handed to the touch listener; a drag moves the centre. */
	void touched(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = true;
				if (statusListener != null) statusListener.onMapStatusChangeStart(status);
			}
			double scale = worldSize(status.zoom);
			double x = mercatorX(status.target.longitude) - (event.getX() - lastX) / scale;
			double y = mercatorY(status.target.latitude) - (event.getY() - lastY) / scale;
			lastX = event.getX();
			lastY = event.getY();
			status = new MapStatus(new LatLng(latitude(y), longitude(x)), status.zoom);
			mapView.placeMarkers();
			if (statusListener != null) statusListener.onMapStatusChange(status);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && statusListener != null) statusListener.onMapStatusChangeFinish(status);
			dragging = false;
			break;
		}
	}

	private MapStatus apply(MapStatusUpdate u) {
		LatLng target = u.target != null ? u.target : status.target;
		float zoom = Float.isNaN(u.zoom) ? status.zoom : u.zoom;
		if (u.southwest != null) {
			double x0 = mercatorX(u.southwest.longitude), x1 = mercatorX(u.northeast.longitude);
			double y0 = mercatorY(u.northeast.latitude), y1 = mercatorY(u.southwest.latitude);
			target = new LatLng(latitude((y0 + y1) / 2), longitude((x0 + x1) / 2));
			// the largest zoom at which the span fills at most 80% of the view
			double fit = 0.8 * Math.min(mapView.getWidth() / (256 * (x1 - x0)), mapView.getHeight() / (256 * (y1 - y0)));
			if (fit > 0 && !Double.isInfinite(fit)) {
				zoom = (float) Math.max(3, Math.min(21, Math.log(fit) / Math.log(2)));
			}
		}
		return new MapStatus(target, zoom);
	}

	// Web Mercator in units of the whole world (0..1)
	static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	static double mercatorY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double longitude(double x) {
		return x * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	/** Pixels across the whole world at this zoom. */
	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}
}

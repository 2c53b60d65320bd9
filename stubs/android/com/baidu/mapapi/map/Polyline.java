// Stand-in for the Baidu map SDK's Polyline: only named as a parameter type (nothing draws lines).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
	private Polyline() {
	}
}

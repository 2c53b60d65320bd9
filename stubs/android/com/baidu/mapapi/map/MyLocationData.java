// Stand-in for the Baidu map SDK's MyLocationData: the device position given to the map (kept, not drawn).
package com.baidu.mapapi.map;

public final class MyLocationData {
	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	public static class Builder {
		private double latitude, longitude;
		private float accuracy, direction;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}

// Stand-in for AMap's LatLng (a map renderer, not available): a latitude/longitude pair.
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

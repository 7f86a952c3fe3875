// Stand-in for AMap's MarkerOptions (a map renderer, not available): a marker's icon and position.
package com.amap.api.maps.model;

public class MarkerOptions {
	public BitmapDescriptor icon;
	public LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}

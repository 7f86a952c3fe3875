// Stand-in for AMap's AMap (a map renderer, not available): keeps the added markers and the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public LatLng target;
	public float zoom = 10;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) target = update.target;
		if (update.zoom != null) zoom = update.zoom;
	}
}

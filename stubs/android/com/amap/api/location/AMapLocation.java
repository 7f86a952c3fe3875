// Stand-in for AMap location's AMapLocation (a location device, not available): a platform fix with the
// address fields of the nearest place in the place list.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.PlaceList;

public class AMapLocation extends Location {
	private PlaceList place;

	AMapLocation(Location fix, PlaceList place) {
		super(fix);
		this.place = place;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException();
	}

	public String getAddress() {
		return place.city + place.district + place.address;
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getDistrict() {
		return place.district;
	}

	public String getRoad() {
		return place.road;
	}

	public String getPoiName() {
		return place.name;
	}
}

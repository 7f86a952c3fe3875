// Stand-in for AMap search's GeocodeQuery (map search service, not available): the name to geocode.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}
}

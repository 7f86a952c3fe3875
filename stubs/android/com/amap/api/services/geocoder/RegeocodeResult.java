// Stand-in for AMap search's RegeocodeResult (map search service, not available): type only, never delivered.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}

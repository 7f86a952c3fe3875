// Stand-in for AMap search's PoiItemDetail (map search service, not available): type only, never delivered.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}

/*
 * Shows where a store is on a map from its text address alone. The address from the launch bundle
 * is geocoded asynchronously within GeoLocationUtil.city, and the first match gets a marker with
 * the camera centered on it at zoom 16. The MapView's onCreate, onResume, onPause and onDestroy
 * are forwarded from the activity's own, which the map widget needs.
 */
package com.syretro.yingfeng4person.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.util.GeoLocationUtil;

import java.util.List;

public class PELookStorePositionActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private TextView header_btn_left, header_tv_title;

    private MapView mapView;

    private AMap mAMap;

    private GeocodeSearch geocodeSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_look_poi_layout);
        // initView must run first so that mAMap exists before any geocode reply arrives.
        initView(savedInstanceState);
        searchAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initView(Bundle savedInstanceState) {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_tv_title.setText(R.string.pe_look_poi_activity_header_title);
        header_btn_left.setOnClickListener(this);
        //mapviews
        mapView = findView(R.id.mapView, MapView.class);
        // The MapView has to receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        mAMap = mapView.getMap();
    }

    /**
     * Without a bundle or with an empty "address" no search starts and the map keeps its default
     * view.
     */
    private void searchAddress(){
        Bundle bundle=getParam();
        if(bundle!=null){
            String address=bundle.getString("address");
            if(!TextUtils.isEmpty(address)){
                geocodeSearch=new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(this);
                // The query is limited to the city held in GeoLocationUtil.city, so the same
                // street name elsewhere is not matched.
                GeocodeQuery query=new GeocodeQuery(address, GeoLocationUtil.city);
                geocodeSearch.getFromLocationNameAsyn(query);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if(geocodeResult!=null){
            List<GeocodeAddress> addresses=geocodeResult.getGeocodeAddressList();
            if(addresses!=null && addresses.size()>0){
                GeocodeAddress address=addresses.get(0);
                LatLng latLng=new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                MarkerOptions markOptions = new MarkerOptions();
                markOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.img_position_blue_big)));
                markOptions.position(latLng);
                //移动地图
                mAMap.addMarker(markOptions);
                // The camera is centered first and then zoomed to level 16, as two separate moves.
                CameraUpdate cameraUpdate=CameraUpdateFactory.changeLatLng(latLng);
                mAMap.moveCamera(cameraUpdate);
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
    }
}

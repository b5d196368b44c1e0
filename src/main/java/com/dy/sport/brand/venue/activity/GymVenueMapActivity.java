/*
 * Shows a map centred on the device, places a marker for each nearby venue and opens a venue's
 * detail screen from a marker's info window. The activity is its own location source: the map
 * calls activate, which starts a location client. The first good fix draws the location dot and is
 * kept in mCurrentLocation, and then the client stops. Whenever the camera settles, its target
 * point is posted to the server unless a response for it already came back, and venues not seen
 * before become markers carrying their bean. The MapView needs every lifecycle call forwarded to
 * it, and onPause tears the location client down.
 */
package com.dy.sport.brand.venue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dy.sport.brand.R;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.venue.bean.GymVenueBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GymVenueMapActivity extends CCBaseFragmentActivity implements
        AMapLocationListener,
        LocationSource,
        AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter
{

    /**
     * It must be bound by the time onCreate calls mMapView.onCreate, which runs right after
     * setContentView.
     */
    @CCInjectRes(R.id.mapview)
    private MapView mMapView;
    private AMap aMap;// 地图对象
    /**
     * Callback handed over by the map in activate; it is null while location is inactive, and
     * onLocationChanged then ignores fixes.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate, then destroyed and cleared in deactivate, so null means no client
     * exists and activate must build a new one.
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Every venue already shown as a marker; handleVenueData checks it so a venue returned for
     * several camera positions gets only one marker.
     */
    private List<GymVenueBean> mDataSource = new ArrayList<>();
    /**
     * Camera targets whose request got a successful response. A target is recorded in loaded, so
     * after a failed request the same target is asked for again the next time the camera stops
     * there.
     */
    private List<LatLng> mRequsestSource = new ArrayList<>();//记录请求过的点
    /**
     * Last good fix; it stays null until the first one, and the search button does nothing until
     * then.
     */
    private AMapLocation mCurrentLocation = null;//记录当前定位位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_venue_map_layout);
        // The MapView gets onCreate before initMap asks it for the map.
        mMapView.onCreate(savedInstanceState);
        initMap();
        aMap.setOnCameraChangeListener(this);

    }
    private void initMap() {
        // The null check keeps map setup to one run per activity instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // Zoom level 18 matches the level the search button animates back to.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            setUpMap();
        }
    }
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_location));// 设置小蓝点的图标
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));// 设置圆形的填充颜色

        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMapType(1);
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomPosition(18);// 设置缩放按钮的位置
        aMap.getUiSettings().setZoomControlsEnabled(false);// 放大缩小按钮
        // 是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        // The built-in button is hidden; the btn_map_search handler recentres the camera instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // getInfoWindow builds the whole window from a custom layout.
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // deactivate stops and destroys the location client and drops the map's listener, so no
        // fixes are handled while paused.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only while the map listener is set and the error code is 0; other fixes
        // are dropped and the client keeps running.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统蓝点

                // Stopping after the first good fix makes location a one-shot lookup.
                mlocationClient.stopLocation();
                mCurrentLocation = aMapLocation;
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // If a client already exists, only the listener is replaced and no second client is
        // started.
        if (mlocationClient == null) {

            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            this.mlocationClient.setLocationListener(this);

            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Fixes arrive in onLocationChanged, which stops the client after the first good one.
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Clearing the reference lets the next activate build a fresh client, since the old one
        // was destroyed.
        mlocationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each settled camera target is a search point, including the one reached by the search
        // button's animation.
        LatLng mLatLng = cameraPosition.target;
        // Only a target equal to a recorded one is skipped, so a pan to any new point sends
        // another request.
        if(!mRequsestSource.contains(mLatLng)){
            fetchVenueSource(mLatLng);
        }
    }

    /**
     *去掉重复的数据
     * @param mVenueSourse
     */
    private  void handleVenueData(List<GymVenueBean> mVenueSourse){

        // Markers are only added here and nowhere removed, so the map keeps every venue found
        // while the activity lives.
        for (int i=0;i<mVenueSourse.size();i++){
            GymVenueBean bean = mVenueSourse.get(i);
            if(!mDataSource.contains(bean)){//去掉重复的数据判断
                addVenueToMap(bean);
                mDataSource.add(bean);
            }
        }

    }

    /**
     * 添加场馆到地图上
     * @param bean
     */
    private void addVenueToMap(GymVenueBean bean){
        MarkerOptions markerOption = new MarkerOptions();
        LatLng mLatLng = new LatLng(bean.getLatitude(),bean.getLongitude());
        markerOption.position(mLatLng);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_region));
        markerOption.title(bean.getVenueName());
        markerOption.draggable(false);

        Marker marker = aMap.addMarker(markerOption);
        // The bean rides on the marker so getInfoWindow and onInfoWindowClick can cast it back
        // without a lookup.
        marker.setObject(bean);

    }

    /**
     * 获取附近的场馆
     * @param mLatLng
     */
    private void fetchVenueSource(final LatLng mLatLng){
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/venue/fetchMapVenues");
        // The camera target, not the device position, is the point the server searches around.
        params.addBodyParameter("longitude",""+mLatLng.longitude);
        params.addBodyParameter("latitude",""+mLatLng.latitude);

        SportApiRequstCallback mCallback = new SportApiRequstCallback(this,false,false){
            @Override
            public void loaded(String result) throws JSONException {
                // The point is recorded only once a response arrives, so two camera stops at the
                // same point before then both send requests.
                if(!mRequsestSource.contains(mLatLng))
                 mRequsestSource.add(mLatLng);//已经请求过的位置

                 MsgBean bean = JSON.parseObject(result,MsgBean.class);
                 // An empty data field ends handling silently; only a parsed but empty list shows
                 // the no-venues toast.
                 if(!TextUtils.isEmpty(bean.getData())){
                    List<GymVenueBean> venueData = JSON.parseArray(bean.getData(),GymVenueBean.class);
                     if(venueData.size() > 0){
                         handleVenueData(venueData);
                     }else {
                         CCToastUtil.showShort(GymVenueMapActivity.this,"附近暂无场馆!");
                     }

                 }

            }

            // Failures are ignored, which leaves the point unrecorded.
            @Override
            public void failed(String result) {

            }
        };

        x.http().post(params,mCallback);

    }

    @CCInjectEvent(clazz = View.OnClickListener.class,value = {
            R.id.btn_back_layout,
            R.id.btn_map_search
    })
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back_layout:
                finish();
                break;

            case R.id.btn_map_search:
                // Before the first fix this does nothing. Otherwise the camera animates over 1000
                // ms to the fix at zoom 18 with tilt 0 and bearing 30, and the settled camera then
                // triggers a venue request there.
                if (mCurrentLocation != null)
                    aMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(new LatLng(
                                    mCurrentLocation.getLatitude(), mCurrentLocation
                                    .getLongitude()), 18, 0, 30)), 1000, null);
                break;

        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves the map's default handling of the tap in place.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The bean attached in addVenueToMap supplies the id passed on as venueId.
        GymVenueBean venue = (GymVenueBean)marker.getObject();
        Intent mIntent = new Intent(this, VenueDetailActivity.class);
        mIntent.putExtra("venueId",venue.getVenueId());
        startActivity(mIntent);
    }

    @Override
    public View getInfoWindow(Marker marker) {

        GymVenueBean venue = (GymVenueBean)marker.getObject();
        // A new view is inflated on each call, showing only the venue name.
        View infoWindow = getLayoutInflater().inflate(R.layout.gym_venue_map_marker_layout,null);
        TextView  venueNameView    = infoWindow.findViewById(R.id.venue_name);
        venueNameView.setText(venue.getVenueName());

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

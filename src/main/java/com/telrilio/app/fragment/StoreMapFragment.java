/*
 * Shows a store on a Baidu map with the user's live position and a walking route to the store.
 * Fragment params hold the store name at index 0 and a "longitude,latitude" string at index 1.
 * initData starts location updates, places a marker and an info window at the store and registers
 * a route listener. The route request needs both the map loaded and a first location fix, so
 * whichever of those two callbacks comes second sends it. The route result is drawn as an overlay
 * and the map zooms to fit it, and onDestroyView stops location updates and frees the search and
 * the map.
 */
package com.telrilio.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class StoreMapFragment extends SuperFragment<StoreHomeBean.StoreHome> implements BDLocationListener {
    private BaiduMap mBaiduMap;
    private MapView mapView;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Stays true until the first fix arrives; it gates the one-time recentering and, together with
     * isMapLoaded, the route request.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Set by the map-loaded callback and read by onReceiveLocation to decide whether the route can
     * be requested.
     */
    private boolean isMapLoaded;
    private RoutePlanSearch routeSearch;
    private int duration;
    /**
     * Latest fix, updated about once per second and used as the route's start point.
     */
    private double latitude;
    private double longitude;
    /**
     * Store position parsed from the params; the marker, the info window and the route end all use
     * it.
     */
    private LatLng point;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before initView inflates the layout holding the MapView.
        SDKInitializer.initialize(UIUtils.getContext());
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_map, null);
        mapView = (MapView) view.findViewById(R.id.mv_store_map);

        return view;
    }

    @Override
    public void initData() {
        setBarTitle("查看地图");
        mBaiduMap = mapView.getMap();
        // 开启定位图层
        showMyLocation();
        // The search object is created and given its listener before setCenterPoint, since the
        // map-loaded callback set up there may start a route search.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(new MyOnGetRoutePlanResultListener());
        setCenterPoint(routeSearch);


    }

    @Override
    public void onDestroyView() {
        // 离开地图时停止定位, 释放路线检索和地图
        mLocClient.unRegisterLocationListener(this);
        // Location updates stop before the map is destroyed, so no further fix is applied to a
        // destroyed map.
        mLocClient.stop();
        routeSearch.destroy();
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void showMyLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(this); // 注册定位监听接口
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds, so a fix is requested about once per second and each
        // one reaches onReceiveLocation.
        option.setScanSpan(1000); // 设置定位频率
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 设置中心点
     */
    private void setCenterPoint(final RoutePlanSearch routeSearch) {
        String location = getParams()[1];

        // getParams() must hold at least two entries. Example: "116.40,39.91" gives longitude
        // 116.40 and latitude 39.91; a string without a comma or with non-numeric parts throws
        // here.
        String[] split = location.split(",");
        final double endLongitude = Double.parseDouble(split[0]);
        final double endLatitude = Double.parseDouble(split[1]);

        // LatLng takes latitude first, so the parsed order is swapped here.
        point = new LatLng(endLatitude, endLongitude);
        //定义Maker坐标点
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);
        //在地图上添加Marker，并显示
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        mBaiduMap.addOverlay(option);

        // Centres on the store first; the first location fix later recentres on the user.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                // 尚未定位时, 路线在首次定位后请求
                if (!isFirstLoc) {
                    showRouteLine(routeSearch, endLongitude, endLatitude);
                }
            }
        });
        // The info window is shown right away and shown again after a route is drawn.
        showRouteLineData(getParams()[0]);
    }

    private void showRouteLine(RoutePlanSearch routeSearch, double endLongitude, double endLatitude) {
        LogUtils.e(getClass().getSimpleName(), "初始化步行路线" + "longitude=" + longitude + ";" + "latitude=" + latitude + ";" + "endLongitude=" + endLongitude + ";" + "endLatitude=" + endLatitude);
        // The start is the most recent fix held in the fields, not a fresh location request.
        LatLng startLalng = new LatLng(latitude, longitude);
        LatLng endLalng = new LatLng(endLatitude, endLongitude);
        WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
        walkingRoutePlanOption.from(PlanNode.withLocation(startLalng));
        walkingRoutePlanOption.to(PlanNode.withLocation(endLalng));
        //发起请求
        routeSearch.walkingSearch(walkingRoutePlanOption);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mapView == null) {
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(latitude)
                .longitude(longitude).build();
        // Every fix updates the position marker; only the first recentres the map.
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc) {
            isFirstLoc = false;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            if (isMapLoaded) {
                // Uses the store point parsed in setCenterPoint as the route end.
                showRouteLine(routeSearch, point.longitude, point.latitude);
            }
        }
    }

    /**
     * 在门店位置显示信息窗口
     */
    private void showRouteLineData(String store) {
        final Context context = UIUtils.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = UIUtils.dip2px(3);
        params.setMargins(margin, margin, margin, margin);
        TextView title = new TextView(context);
        title.setText(store);
        title.setTextColor(Color.parseColor("#000000"));
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(params);
        rl.setBackgroundResource(R.mipmap.popup);
        rl.addView(title);
        // The -50 y offset places the window above the store point rather than over the marker.
        InfoWindow mInfoWindow = new InfoWindow(rl, point, -50);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    class MyOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {
            LogUtils.e(getClass().getSimpleName(), "正在努力显示步行路线" + walkingResult + ";;" + "error=" + walkingResult.error + ";;" + SearchResult.ERRORNO.NO_ERROR);
            // 获取步行线路规划结果
            if (walkingResult == null || walkingResult.error != SearchResult.ERRORNO.NO_ERROR
                    ) {// 抱歉，未找到结果
                return;
            }
            if (walkingResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                return;
            }
            if (walkingResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = walkingResult.getRouteLines();
                // Only the first returned route line is drawn.
                WalkingRouteLine routeLine = routeLines.get(0);
                duration = routeLine.getDuration();
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                overlay.removeFromMap();
                overlay.setData(routeLine);
                overlay.addToMap();
                // zoomToSpan fits the map to the whole route, and the store info window is then
                // shown again on top.
                overlay.zoomToSpan();
                showRouteLineData(getParams()[0]);
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            // 获取公交换乘路径规划结果

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // 获取驾车线路规划结果

        }
    }
}

/*
 * Keeps the device's last reported location in one shared instance built on a Baidu
 * LocationClient. start begins locating if the client is idle. The listener stores the first fix
 * it gets and stops the client, and the getters then read those stored values. Until a fix arrives
 * the coordinates are 0.0 and the text getters return "-".
 */
package com.telrilio.app.api;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telrilio.app.manager.LocationServerManager;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 获取地理位置信息
 **/
public class AppRecordLocation {

    private static AppRecordLocation ourInstance = new AppRecordLocation();
    /**
     * Field initializers run before the constructor body, so this listener exists when it is
     * passed to createLocation.
     */
    BDLocationListener locationListener = new AppRecordListener();
    LocationClient locationClient;
    private double longitude;
    private double latitude;
    private String addrStr;
    private String district;
    private String province;
    private String city;
    private String Tag = "AppRecordLocation";

    public static AppRecordLocation getInstance() {
        return ourInstance;
    }

    private AppRecordLocation() {
        locationClient = LocationServerManager.createLocation(UIUtils.getContext(), locationListener);
    }

    public void start() {
        // Calling start again while locating does nothing.
        if (!locationClient.isStarted())
            locationClient.start();
    }

    class AppRecordListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LogUtils.i(Tag, "latitude=" + latitude + ";longitude=" + longitude);
                // Stopping after a non-null fix makes each start a one-shot request; call start
                // again to refresh.
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
                addrStr = location.getAddrStr();
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();

                // This tag is the listener's class name, AppRecordListener, not the Tag field.
                LogUtils.d(getClass().getSimpleName(), "latitude" + latitude + ";longitude" + longitude + ";addrStr"
                        + addrStr + ";province" + province + ";city" + city + ";district" + district);
            }
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddrStr() {
        // Never returns null; "-" stands for no address yet.
        if (addrStr == null)
            return "-";
        return addrStr;
    }

    public String getProvince() {
        return province == null ? "-" : province;
    }

    public String getCity() {
        return city == null ? "-" : city;
    }

    public String getDistrict() {
        return district == null ? "-" : district;
    }
}

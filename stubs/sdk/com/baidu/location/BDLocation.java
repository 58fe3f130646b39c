// Stand-in for Baidu's location SDK: one position fix, taken from Android's LocationManager.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String addrStr;
    private final String province;
    private final String city;
    private final String district;

    /** address may be null when no geocoder answer is available. */
    BDLocation(Location fix, int locType, Address address) {
        this.latitude = fix.getLatitude();
        this.longitude = fix.getLongitude();
        this.radius = fix.getAccuracy();
        this.locType = locType;
        this.addrStr = address == null ? null : address.getAddressLine(0);
        this.province = address == null ? null : address.getAdminArea();
        this.city = address == null ? null : address.getLocality();
        this.district = address == null ? null : address.getSubLocality();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** 61 for a GPS fix, 161 for a network fix. */
    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}

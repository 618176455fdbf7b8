/*
 * Stand-in for the Baidu location SDK's BDLocation: one position with its address, as
 * LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {
    /** 161: located through the network, the SDK's code for a successful fix. */
    int locType = 161;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String adCode;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public String getAdCode() {
        return adCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}

/*
 * Stand-in for the Baidu search SDK's PoiInfo: one place of a search answer.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    /** The district. */
    public String area;
    public LatLng location;
}

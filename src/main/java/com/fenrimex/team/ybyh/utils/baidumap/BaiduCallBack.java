package com.fenrimex.team.ybyh.utils.baidumap;

/**
 * Receives the place picked on the map: its coordinates, address and area code.
 */
public interface BaiduCallBack {

    void getMapParam(double lon, double lat, String addr, String area_code);
}

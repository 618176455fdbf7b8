/*
 * Stand-in for the Baidu search SDK's GeoCoder, which asks Baidu's servers. It answers from the
 * stand-in's place list (core.StandInPlaces), later on the main thread as the SDK does:
 * geocode finds the place named by the address within the city, reverseGeoCode describes a point
 * by the nearest place within 50 km and lists the places around it; else RESULT_NOT_FOUND.
 * Nothing is delivered after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;
import com.baidu.mapapi.search.core.StandInPlaces.Place;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.address = option.address;
        Place found = null;
        // Only the fixed Hangzhou list is searched, where the SDK asks Baidu's servers.
        for (Place place : StandInPlaces.matching(option.address)) {
            if (option.city != null && !option.city.isEmpty() && !place.city.equals(option.city)) {
                continue;
            }
            if (found == null || place.name.equals(option.address)) {
                found = place;
            }
        }
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = found.location;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        // Beyond 50 km of every listed place this gives RESULT_NOT_FOUND, unlike the SDK.
        List<Place> around = StandInPlaces.nearby(option.location, 50);
        if (around.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Place nearest = around.get(0);
            result.address = nearest.address;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.district;
            result.addressDetail.adcode = nearest.adcode;
            List<PoiInfo> pois = new ArrayList<>();
            for (Place place : around) {
                pois.add(place.toPoiInfo());
            }
            result.poiList = pois;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

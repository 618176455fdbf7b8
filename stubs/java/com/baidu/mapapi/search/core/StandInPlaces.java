/*
 * Part of the stand-in for the Baidu search SDK (no such class in the SDK): the small list of
 * places that the stand-in's geocoding and suggestions search, in place of Baidu's servers.
 * The city and its districts come first, then points of interest. Coordinates are bd09ll.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StandInPlaces {

    public static final class Place {
        public final String uid;
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final int adcode;
        public final LatLng location;
        /** True for the city and its districts, false for a point of interest. */
        public final boolean isArea;

        Place(String uid, String name, String address, String district, int adcode, double lat, double lng, boolean isArea) {
            this.uid = uid;
            this.name = name;
            this.address = address;
            this.province = "浙江省";
            this.city = "杭州市";
            this.district = district;
            this.adcode = adcode;
            this.location = new LatLng(lat, lng);
            this.isArea = isArea;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo poi = new PoiInfo();
            poi.uid = uid;
            poi.name = name;
            poi.address = address;
            poi.province = province;
            poi.city = city;
            poi.area = district;
            poi.location = location;
            return poi;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("a330100", "杭州市", "浙江省杭州市", "", 330100, 30.2799, 120.1617, true),
            new Place("a330102", "上城区", "浙江省杭州市上城区", "上城区", 330102, 30.2488, 120.1754, true),
            new Place("a330105", "拱墅区", "浙江省杭州市拱墅区", "拱墅区", 330105, 30.3254, 120.1484, true),
            new Place("a330106", "西湖区", "浙江省杭州市西湖区", "西湖区", 330106, 30.2655, 120.1358, true),
            new Place("a330108", "滨江区", "浙江省杭州市滨江区", "滨江区", 330108, 30.2148, 120.2187, true),
            new Place("a330109", "萧山区", "浙江省杭州市萧山区", "萧山区", 330109, 30.1901, 120.2711, true),
            new Place("a330110", "余杭区", "浙江省杭州市余杭区", "余杭区", 330110, 30.2740, 120.0207, true),
            new Place("p001", "黄龙体育中心", "杭州市西湖区黄龙路1号", "西湖区", 330106, 30.2745, 120.1370, false),
            new Place("p002", "浙江大学玉泉校区", "杭州市西湖区浙大路38号", "西湖区", 330106, 30.2695, 120.1295, false),
            new Place("p003", "西湖风景名胜区", "杭州市西湖区龙井路1号", "西湖区", 330106, 30.2461, 120.1508, false),
            new Place("p004", "西溪国家湿地公园", "杭州市西湖区天目山路518号", "西湖区", 330106, 30.2733, 120.0735, false),
            new Place("p005", "武林广场", "杭州市拱墅区武林广场1号", "拱墅区", 330105, 30.2773, 120.1704, false),
            new Place("p006", "杭州东站", "杭州市上城区天城路1号", "上城区", 330102, 30.2961, 120.2191, false),
            new Place("p007", "钱江新城市民中心", "杭州市上城区解放东路18号", "上城区", 330102, 30.2508, 120.2170, false),
            new Place("p008", "滨江宝龙城", "杭州市滨江区滨盛路3867号", "滨江区", 330108, 30.2108, 120.2193, false),
            new Place("p009", "萧山国际机场", "杭州市萧山区萧山国际机场", "萧山区", 330109, 30.2353, 120.4390, false),
            new Place("p010", "未来科技城", "杭州市余杭区文一西路1500号", "余杭区", 330110, 30.2901, 120.0134, false)));

    private StandInPlaces() {
    }

    /** Places whose name or address holds the keyword, in list order. */
    public static List<Place> matching(String keyword) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        for (Place place : PLACES) {
            if (place.name.contains(key) || place.address.contains(key)) {
                found.add(place);
            }
        }
        return found;
    }

    /** Points of interest nearest first, within maxKm of the point. */
    public static List<Place> nearby(LatLng point, double maxKm) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (!place.isArea && distanceKm(point, place.location) <= maxKm) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distanceKm(point, a.location), distanceKm(point, b.location)));
        return found;
    }

    static double distanceKm(LatLng a, LatLng b) {
        double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = Math.toRadians(b.latitude - a.latitude);
        return Math.sqrt(x * x + y * y) * 6371;
    }
}

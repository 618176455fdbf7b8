/*
 * Builds a map app's route-planning link and hands it to open. That method aims the intent at the
 * app's package, adds a new-task flag when the context is not an activity, and shows a toast when
 * the app is missing. The Gaode link gets the destination after bd09ToGcj02, while the Baidu link
 * keeps the coordinates and declares them as bd09ll.
 */
package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens route planning to a place in the Gaode (Amap) or Baidu map app. The place is given in
 * Baidu coordinates (bd09ll), as the stores are stored; Gaode gets it converted to gcj02.
 */
public class BaiBuSkipUtils {
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static BaiBuSkipUtils instance;

    private BaiBuSkipUtils() {
    }

    public static synchronized BaiBuSkipUtils getInstance() {
        if (instance == null) {
            instance = new BaiBuSkipUtils();
        }
        return instance;
    }

    /**
     * 高德地图导航
     */
    public void SkipGaoDe(Context context, double lat, double lng, String address) {
        // Converted first, since the Gaode link takes gcj02; gcj[0] is the latitude and gcj[1] the
        // longitude.
        double[] gcj = bd09ToGcj02(lat, lng);
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&dlat=" + gcj[0] + "&dlon=" + gcj[1] + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
        open(context, PACKAGE_GAODE, uri, "请先安装高德地图");
    }

    /**
     * 百度地图导航
     */
    public void SkipBaidu(Context context, double lat, double lng, String address) {
        // The whole destination, name included, is encoded as one value so characters such as '|'
        // or '&' in the address stay inside it.
        Uri uri = Uri.parse("baidumap://map/direction?destination=" + Uri.encode("latlng:" + lat + "," + lng + "|name:" + address)
                + "&coord_type=bd09ll&mode=driving&src=" + Uri.encode(context.getPackageName()));
        open(context, PACKAGE_BAIDU, uri, "请先安装百度地图");
    }

    private void open(Context context, String packageName, Uri uri, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With the package pinned, a missing app makes startActivity throw
        // ActivityNotFoundException rather than opening another handler of the link.
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(notInstalled);
        }
    }

    /**
     * bd09ll -> gcj02: {lat, lng}
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // The sine part is the latitude, matching y, so the result is ordered {lat, lng}.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}

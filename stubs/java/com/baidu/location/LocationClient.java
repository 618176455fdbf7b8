/*
 * Stand-in for the Baidu location SDK's LocationClient, which needs the device's radios and
 * Baidu's servers. start() reports the position taken from Java system properties (the "device's"
 * place, the same for every call; bd09ll coordinates) to the registered listeners on the main
 * thread, once, or every scan span (>= 1000 ms) until stop(), as the SDK does:
 *   ybyh.location.lat, ybyh.location.lng, ybyh.location.province, ybyh.location.city,
 *   ybyh.location.district, ybyh.location.adcode, ybyh.location.address
 * Defaults: Hangzhou, Xihu district (330106). Without ACCESS_FINE_LOCATION or
 * ACCESS_COARSE_LOCATION granted to the given context it reports a failed fix instead, as the SDK
 * does: locType 167, no position (4.9E-324) and no address.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation(option.isNeedAddress);
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The stand-in sends nothing anywhere, so the privacy consent holds nothing back. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) throws Exception {
        this.context = context;
    }

    private boolean permitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    private BDLocation currentLocation(boolean withAddress) {
        BDLocation location = new BDLocation();
        if (!permitted()) {
            // The SDK's failed fix: no address, and 4.9E-324 for both coordinates.
            location.locType = 167;
            location.latitude = location.longitude = Double.MIN_VALUE;
            return location;
        }
        // The same fixed place on every report, whatever setOpenGps or the mode ask. The SDK takes
        // a fresh fix each time.
        location.latitude = Double.parseDouble(System.getProperty("ybyh.location.lat", "30.2745"));
        location.longitude = Double.parseDouble(System.getProperty("ybyh.location.lng", "120.1370"));
        if (withAddress) {
            location.province = System.getProperty("ybyh.location.province", "浙江省");
            location.city = System.getProperty("ybyh.location.city", "杭州市");
            location.district = System.getProperty("ybyh.location.district", "西湖区");
            location.adCode = System.getProperty("ybyh.location.adcode", "330106");
            location.addrStr = System.getProperty("ybyh.location.address", "中国浙江省杭州市西湖区黄龙路1号");
        }
        return location;
    }
}

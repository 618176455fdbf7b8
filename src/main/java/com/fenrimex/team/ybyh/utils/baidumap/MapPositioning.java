package com.fenrimex.team.ybyh.utils.baidumap;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrimex.team.ybyh.ApplicationUtil;

/**
 * Takes one fix of the user's position (bd09ll, with its address) and reports it to the listener
 * set through setmLocation. start() asks again; onExit() stops locating and drops the listener.
 */
public class MapPositioning {
    /** The fixes the SDK reports as found: GPS, network, offline. */
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;
    private static final int TYPE_OFFLINE = 66;
    private static MapPositioning instance;

    private LocationClient mLocClient;
    private XbdLocation mLocation;

    public interface XbdLocation {
        void locSuccess(BDLocation location);

        void locFailure(int i, String s);
    }

    private MapPositioning() {
    }

    public static synchronized MapPositioning getInstance() {
        if (instance == null) {
            instance = new MapPositioning();
        }
        return instance;
    }

    public void setmLocation(XbdLocation location) {
        this.mLocation = location;
    }

    public void start() {
        if (mLocClient == null) {
            try {
                mLocClient = new LocationClient(ApplicationUtil.getContext());
            } catch (Exception e) {
                if (mLocation != null) {
                    mLocation.locFailure(-1, "定位服务启动失败");
                }
                return;
            }
            mLocClient.registerLocationListener(mListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            option.setIsNeedAddress(true);
            // 0: one fix per start
            option.setScanSpan(0);
            mLocClient.setLocOption(option);
        }
        // A client that has reported stays started; stop it so this start asks again.
        mLocClient.stop();
        mLocClient.start();
    }

    public void onExit() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mListener);
            mLocClient.stop();
            mLocClient = null;
        }
        mLocation = null;
    }

    private final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mLocation == null) {
                return;
            }
            int type = location == null ? 0 : location.getLocType();
            if (type == TYPE_GPS || type == TYPE_NETWORK || type == TYPE_OFFLINE) {
                mLocation.locSuccess(location);
            } else {
                mLocation.locFailure(type, "定位失败，请检查定位权限和网络");
            }
        }
    };
}

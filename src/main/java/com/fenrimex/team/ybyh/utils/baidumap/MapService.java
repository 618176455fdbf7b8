package com.fenrimex.team.ybyh.utils.baidumap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.store.MapAdapter;
import com.fenrimex.team.ybyh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The work of the map picker (activity_map): lists the places around a point (the user's position
 * or a place found by MapSearchActivity), the point itself first; the user highlights one and
 * doSubmit hands it to the BaiduCallBack with the area code of where it lies.
 */
public class MapService {
    /** The views of the map screen. */
    public MapComponent mCom;
    private BaiduCallBack mBaiduCallBack;
    private MapAdapter mAdapter;
    private MapPositioning mPositioning;
    /** Places around the point shown. */
    private GeoCoder mAroundCoder;
    /** The area code of the place submitted. */
    private GeoCoder mSubmitCoder;
    /** Name of the row of the point itself. */
    private String mCentreName;
    /** The place being submitted, until its area code arrives. */
    private PoiInfo mSubmitPoi;

    /**
     * Must run after the activity_map layout is set, since MapComponent looks up am_map and
     * am_list. Locating starts at once.
     */
    public void init(Activity activity) {
        mCom = new MapComponent(activity);
        mAdapter = new MapAdapter(activity, new ArrayList<PoiInfo>());
        mCom.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mCom.mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position != RecyclerView.NO_POSITION) {
                    mAdapter.setmIndexTag(position);
                }
            }
        });
        mAroundCoder = GeoCoder.newInstance();
        mAroundCoder.setOnGetGeoCodeResultListener(aroundListener);
        mSubmitCoder = GeoCoder.newInstance();
        mSubmitCoder.setOnGetGeoCodeResultListener(submitListener);
        initUserLocation();
    }

    public void setBaiduCallBack(BaiduCallBack baiduCallBack) {
        this.mBaiduCallBack = baiduCallBack;
    }

    /**
     * 定位到当前位置，列出周边地点
     */
    public void initUserLocation() {
        // The shared positioning instance; onExit stops it and drops the reference.
        mPositioning = MapPositioning.getInstance();
        mPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation location) {
                // showAround takes latitude before longitude.
                showAround("当前位置", location.getLatitude(), location.getLongitude());
            }

            @Override
            public void locFailure(int i, String s) {
                ToastUtil.showShortToast(s);
            }
        });
        mPositioning.start();
    }

    /**
     * 搜索选中的地点，列出其周边地点
     */
    public void searchStr(String address, double longitude, double latitude) {
        // This method takes longitude before latitude, so the order is swapped on the way to
        // showAround.
        showAround(address, latitude, longitude);
    }

    private void showAround(String name, double latitude, double longitude) {
        // After onExit the coder is null, so a late call does nothing.
        if (mAroundCoder == null) {
            return;
        }
        // Read when the answer comes, to name the row of the point itself.
        mCentreName = name;
        mAroundCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * 提交选中的地点
     */
    public void doSubmit() {
        // The highlighted row may be the point itself or one of the places around it.
        PoiInfo picked = mAdapter.getItem(mAdapter.getmIndexTag());
        // With nothing highlighted, or a place with no point, the user is asked to choose and
        // nothing is sent.
        if (picked == null || picked.location == null) {
            ToastUtil.showShortToast("请选择位置");
            return;
        }
        if (mSubmitCoder == null) {
            return;
        }
        // Kept until the area code arrives. A second submit before then replaces it, and only that
        // last place is passed on.
        mSubmitPoi = picked;
        mSubmitCoder.reverseGeoCode(new ReverseGeoCodeOption().location(picked.location));
    }

    /**
     * Stops locating and searching; safe to call more than once.
     */
    public void onExit() {
        // Each part is nulled after it is freed. A second call then does nothing, and later
        // showAround or doSubmit calls return early.
        if (mPositioning != null) {
            mPositioning.onExit();
            mPositioning = null;
        }
        if (mAroundCoder != null) {
            mAroundCoder.destroy();
            mAroundCoder = null;
        }
        if (mSubmitCoder != null) {
            mSubmitCoder.destroy();
            mSubmitCoder = null;
        }
    }

    private final OnGetGeoCoderResultListener aroundListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On failure the list keeps what it showed before.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showShortToast("未找到该位置附近的地点");
                return;
            }
            PoiInfo centre = new PoiInfo();
            centre.name = mCentreName;
            centre.address = result.getAddress();
            centre.location = result.getLocation();
            // The point itself is held apart from the list and shown first, named mCentreName,
            // with the address the lookup found.
            mAdapter.setmUserPoiInfo(centre);
            List<PoiInfo> around = new ArrayList<>();
            if (result.getPoiList() != null) {
                around.addAll(result.getPoiList());
            }
            mAdapter.setDatas(around);
            // Back to the top, so the new point is in view.
            mCom.mRecyclerView.scrollToPosition(0);
        }
    };

    private final OnGetGeoCoderResultListener submitListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Taken and cleared first. An answer with no submit pending, or a second answer for
            // the same submit, then does nothing.
            PoiInfo picked = mSubmitPoi;
            mSubmitPoi = null;
            if (picked == null) {
                return;
            }
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showShortToast("获取位置信息失败，请重新选择");
                return;
            }
            // The address is preferred; the name is used when the address is empty.
            String addr = TextUtils.isEmpty(picked.address) ? picked.name : picked.address;
            if (mBaiduCallBack != null) {
                // Arguments go longitude first, then latitude, the address and the area code as
                // text.
                mBaiduCallBack.getMapParam(picked.location.longitude, picked.location.latitude, addr,
                        String.valueOf(result.getAdcode()));
            }
        }
    };

    /**
     * The views of the map screen: the map area and the list of places.
     */
    public static class MapComponent {
        public MapView mMapView;
        RecyclerView mRecyclerView;

        MapComponent(Activity activity) {
            // Added at index 0, so the map lies under the other children of am_map.
            mMapView = new MapView(activity);
            ((ViewGroup) activity.findViewById(R.id.am_map)).addView(mMapView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRecyclerView = activity.findViewById(R.id.am_list);
        }
    }

    /**
     * The map area. Stands in for the Baidu map view, whose renderer is not part of this app: a
     * plain view that holds the map's place on the screen, so resume, pause and destroy have
     * nothing to start, stop or free.
     */
    public static class MapView extends View {

        public MapView(Context context) {
            super(context);
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }
}

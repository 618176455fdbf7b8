/*
 * Map picker screen that delegates map work to an injected MapService and returns the chosen place
 * to its caller. beforeSetView injects mSer, initialises it and registers this activity as its
 * BaiduCallBack. The map view's resume, pause and destroy follow the activity lifecycle through
 * mSer.mCom.mMapView. A search result from MapSearchActivity is fed back into mSer. When mSer
 * calls getMapParam, the address, coordinates and area code are returned and the screen closes.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.lib.annotation.Injection;
import com.fenrimex.team.ybyh.lib.annotation.event.OnClick;
import com.fenrimex.team.ybyh.lib.injection.ViewUtils;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.utils.baidumap.BaiduCallBack;
import com.fenrimex.team.ybyh.utils.baidumap.MapSearchActivity;
import com.fenrimex.team.ybyh.utils.baidumap.MapService;

public class MapActivity extends BaseActivity implements BaiduCallBack {
    @Injection
    MapService mSer;

    @Override
    protected void beforeSetView() {
        // Must come before the mSer calls below, since mSer is set only by this injection.
        ViewUtils.inject(this);
        mSer.init(this);
        mSer.setBaiduCallBack(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_map;
    }

    @OnClick({R.id.ll_back, R.id.am_location, R.id.am_search, R.id.am_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.am_location:
                mSer.initUserLocation();
                break;
            case R.id.am_search:
                // request code 505: map search result
                startActivityForResult(new Intent(this, MapSearchActivity.class), 505);
                break;
            case R.id.am_submit:
                mSer.doSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing coordinate extras default to 0, and the address is passed on as read, even if
        // null.
        if (505 == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String address = data.getStringExtra("MAP_SEARCH_ADDRESS");
                double longitude = data.getDoubleExtra("MAP_SEARCH_LONGITUDE", 0);
                double latitude = data.getDoubleExtra("MAP_SEARCH_LATITUDE", 0);

                mSer.searchStr(address, longitude, latitude);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mSer.mCom.mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSer.mCom.mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSer.onExit();
        mSer.mCom.mMapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs mSer.onExit before finishing and consumes the event; other keys
            // get default handling.
            mSer.onExit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getMapParam(double lon, double lat, String addr, String area_code) {
        Intent intent = new Intent();
        intent.putExtra("addr", addr);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("area_code", area_code);

        // The extras addr, lon, lat and area_code carry the picked place back with result code 0.
        setResult(0, intent);
        finish();
    }

}

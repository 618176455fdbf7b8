/*
 * Shows the sub-areas under a parent area code in a grid, lets the user pick one, and returns its
 * code, name and combined address to the calling screen. Launch extras supply the parent code, the
 * parent name used as title and address prefix, and a usepro flag. beforeSetView reads them, binds
 * the views, prepares the geocoder and then requests the list. A pick builds the result intent and
 * starts forward geocoding of the parent and area names; the listener saves the coordinates to
 * shared preferences and closes the screen. When geocoding does not start, the screen closes right
 * after setResult.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.lib.annotation.event.OnClick;
import com.fenrimex.team.ybyh.lib.injection.ViewUtils;
import com.fenrimex.team.ybyh.ui.adapter.SencondCityGridViewAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.QGridView;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.sidebar.model.City;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

/**
 * 二级地区
 */
public class SecondCityLevel2Activity extends BaseActivity  implements AdapterView.OnItemClickListener {

    /**
     * Parent area code from the launch intent; sent as area_code when the sub-areas are loaded.
     */
    private String id;
    /**
     * Parent area name: shown as the title, passed to the geocoder as the city, and used as the
     * address prefix; onItemClick rejects a pick if it is empty or the literal "null".
     */
    private String city;
    /**
     * Launch flag compared with "0" before geocoding.
     */
    private String usepro;

    /**
     * Created only after a successful area response with a non-null list, and null until then.
     */
    private SencondCityGridViewAdapter sencondCityGridViewAdapter;
    QGridView itemHeaderCityGridview;
    RelativeLayout emptyRell;
    ImageView btnBack;
    LinearLayout llBack;
    TextView titleText;
    ImageView btnRight;
    LinearLayout llMore;
    RelativeLayout relaTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_second_city_level3;
    }

    /**
     * Order matters: views are injected and bound before getCityArea fills them, and initSearch
     * registers the listener before any pick can call getLatLon.
     */
    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        ViewUtils.inject(this);
        initIntent();
        initView();
        initSearch();
        getCityArea(id);
    }

    /**
     * A missing extra leaves its field null; a null city makes every pick stop at the check in
     * onItemClick.
     */
    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        city = intent.getStringExtra("city");
        usepro = intent.getStringExtra("usepro");
    }

    private void initView() {
        itemHeaderCityGridview = (QGridView) findViewById(R.id.item_header_city_gridview);
        emptyRell = (RelativeLayout) findViewById(R.id.empty_rell);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        titleText = (TextView) findViewById(R.id.title_text);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        llMore = (LinearLayout) findViewById(R.id.ll_more);
        relaTitle = (RelativeLayout) findViewById(R.id.rela_title);
        titleText.setText(city);
        // The right-hand title button is hidden; only ll_back is wired, through the @OnClick
        // handler.
        btnRight.setVisibility(View.GONE);

        itemHeaderCityGridview.setOnItemClickListener(this);
    }



    /**
     * 选择地区并返回结果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City model = (City) sencondCityGridViewAdapter.getItem(position);
        if (model == null) {
            toast("数据异常");
            return;
        }
        String area_code = model.getArea_code();
        String area_name = model.getArea_name();
        // Checked before geocoding, so the geocoder is never given an empty or "null" city or
        // address.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(area_name) || "null".equals(city) || "null".equals(area_name)) {
            toast("示例应用后台暂时没有录入此地区,请联系示例应用工作人员添加,谢谢您的合作!");
            return;
        }
        // Geocoding runs asynchronously; when it starts, the screen closes once its result is in,
        // since onDestroy stops the search.
        if (!"0".equals(usepro) || !(TextUtils.isEmpty(city) && TextUtils.isEmpty(area_name))) {
            //这里需要调用地图获取经纬度
            getLatLon(city, area_name);
        }

        // Avoids doubling the name when a sub-area repeats its parent: city X with area X gives X,
        // and city X with area Y gives XY.
        String area = "";
        if (city.equals(area_name)) {
            area = area_name;
        } else {
            area = city + area_name;
        }

        Intent intent = new Intent();
        //是一些必传的参数
        intent.putExtra("area_code", area_code);
        intent.putExtra("area_name", area_name);
        //上级地区+地区名
        intent.putExtra("address", area);
        // Result code 0 with the three extras is set before any finish call, so it is delivered
        // whether the screen closes here or in the geocode callback.
        setResult(0, intent);
        // geocoding is true only when a geocode call reported the request as sent; otherwise, for
        // example when mSearch is null, the screen closes now.
        if (!geocoding) {
            finish();
        }

    }

    /**
     * Loads the child areas of the given code and fills the grid; the progress shown here is
     * closed in the callback's finish.
     */
    private void getCityArea(String id) {
        try {
            showProgress();

            JSONObject hashMap = new JSONObject();
            hashMap.put("area_code", id);
            BstRequestClient.getInstance().post_request(this, "/area/getAreas", hashMap, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsed once without a type just to read the status, then again with a
                        // TypeToken so that data becomes a List of City.
                        BaseDataBean dataBasic = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (dataBasic.getStatus() == 1) {
                            BaseDataBean<List<City>> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<City>>>() {
                            }.getType());
                            List<City> model = dataBean.getData();
                            // A null list leaves both the grid and the empty view as they were; an
                            // empty list shows the empty view in place of the grid.
                            if (model!=null) {
                                sencondCityGridViewAdapter = new SencondCityGridViewAdapter(SecondCityLevel2Activity.this, model);
                                itemHeaderCityGridview.setAdapter(sencondCityGridViewAdapter);

                                if (model.size() > 0) {
                                    emptyRell.setVisibility(View.GONE);
                                    itemHeaderCityGridview.setVisibility(View.VISIBLE);
                                } else {
                                    emptyRell.setVisibility(View.VISIBLE);
                                    itemHeaderCityGridview.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // For any status other than 1, the server's message is shown and the
                            // grid stays without an adapter.
                            SecondCityLevel2Activity.this.toast(dataBasic.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A network failure shows nothing, but finish still closes the progress.
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    SecondCityLevel2Activity.this.closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound by ViewUtils.inject; it closes without calling setResult, so no area extras are
     * returned.
     */
    @OnClick({R.id.ll_back})
    public void OnViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Created in initSearch and released in onDestroy; if newInstance returns null, no geocoding
     * starts.
     */
    private GeoCoder mSearch = null;

    /**
     * 百度地图搜索并进行地址解析（可以是能拿到经纬度）
     */
    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        // Stores the coordinates only for a non-null result with NO_ERROR, then closes the screen
        // in every case, so a failed lookup still returns the chosen area.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            try {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    startLat = result.getLocation().latitude;
                    startLon = result.getLocation().longitude;
                    // Saved as text: a latitude of 30.5 is stored as "30.5" under lat_loc_select.
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", startLat + "");
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", startLon + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }

        //地址描述自动转换,也可以是拿到经纬度的
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Stores coordinates the same way but does not finish; only forward geocoding is
            // started in this class.
            try {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    startLat = result.getLocation().latitude;
                    startLon = result.getLocation().longitude;
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", startLat + "");
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", startLon + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Latest geocoded coordinates, written only by the listener alongside the stored strings.
     */
    private double startLat;
    private double startLon;
    /**
     * Holds geocode's return value, and stays false when geocoding has never started.
     */
    private boolean geocoding;

    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化百度地图
     */
    private void initSearch() {
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // The listener is set here before any getLatLon call, because it is the only place that
        // finishes the screen once geocoding has started.
        if (mSearch != null) {
            mSearch.setOnGetGeoCodeResultListener(listener);
        }
    }

    private void getLatLon(final String city, final String area_name) {
        try {
            //这里需要调用地图获取经纬度
            if (mSearch != null) {
                // Looks up area_name within city; the boolean return tells whether the request was
                // sent, and an exception leaves geocoding unchanged.
                geocoding = mSearch.geocode(new GeoCodeOption().city(city).address(area_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

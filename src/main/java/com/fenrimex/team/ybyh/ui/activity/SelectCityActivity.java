/*
 * A city picker screen that loads a server city list, sorts it by the first letter of each city's
 * pinyin and puts a located-city entry at the head of that list. The entry's state is driven by
 * Baidu location, which starts only after the location permissions are granted. Typing in the
 * search box sends each keyword to the server and swaps the full list for a result list or an
 * empty view. Tapping a city either returns its code and name at once (oneback) or opens the
 * second-level area screen with request code 100 and passes that screen's result back to the
 * caller. The list, the adapter and the section decoration share mAllCities, and the locate state
 * moves through the codes 123, 132 and 321.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.CityBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.utils.permission.MPermission;
import com.fenrimex.team.ybyh.utils.permission.OnMPermissionDenied;
import com.fenrimex.team.ybyh.utils.permission.OnMPermissionGranted;
import com.fenrimex.team.ybyh.utils.permission.OnMPermissionNeverAskAgain;
import com.fenrimex.team.ybyh.widge.SimpleDividerItemDecoration;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.ybyh.widge.sidebar.SideIndexBar;
import com.fenrimex.team.ybyh.widge.sidebar.adapter.CityListAdapter;
import com.fenrimex.team.ybyh.widge.sidebar.adapter.InnerListener;
import com.fenrimex.team.ybyh.widge.sidebar.adapter.decoration.DividerItemDecoration;
import com.fenrimex.team.ybyh.widge.sidebar.adapter.decoration.SectionItemDecoration;
import com.fenrimex.team.ybyh.widge.sidebar.model.City;
import com.fenrimex.team.ybyh.widge.sidebar.model.HotCity;
import com.fenrimex.team.ybyh.widge.sidebar.model.LocatedCity;
import com.fenrimex.team.ybyh.widge.sidebar.utils.PinyinUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One instance handles side-index touches, adapter callbacks (dismiss and locate), search text
 * changes, back and clear clicks, and the keyboard search action.
 */
public class SelectCityActivity extends BaseActivity implements SideIndexBar.OnIndexTouchedChangedListener,
        InnerListener, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private CityListAdapter mAdapter;
    /**
     * The same list object goes to the adapter and to SectionItemDecoration, so it is only cleared
     * and refilled in place. Once data loads, index 0 holds a LocatedCity.
     */
    private List<City> mAllCities = new ArrayList<>();
    private List<HotCity> mHotCities = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private EditText mSearchBox;
    private ImageView mClearAllBtn;
    /**
     * city and area_code hold the district name and ad code from the latest location fix.
     * getCityData reads them when the located state is 132.
     */
    private String city;
    private String area_code;
    /**
     * usepro comes from the launching intent and is only passed through to
     * SecondCityLevel2Activity.
     */
    private String usepro;
    /**
     * When the launching intent sets oneback, a tap returns the code and name straight away
     * through selCom and skips the area screen.
     */
    private boolean oneback;
    private RecyclerView searRv;
    /**
     * ciryDataRl is the container of the full list. It is visible only while the search box is
     * empty.
     */
    private RelativeLayout ciryDataRl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_selectcity;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first because it assigns mRecyclerView, searRv and the search views
        // that the later steps use. initRecycle must come before the permission request, because
        // the denied callback calls mAdapter.updateLocateState.
        initView();
        initRecycle();
        requestBasicPermission();
        initSearchAdepter();
        getCityData();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // 123: locating, 132: located, 321: failed
    private int locateState = 123;

    private void initView() {
        Intent intent = getIntent();
        usepro = intent.getStringExtra("usepro");
        oneback = getIntent().getBooleanExtra("oneback", false);
        ((TextView) findViewById(R.id.title_text)).setText("区域选择");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
        mEmptyView = findViewById(R.id.cp_empty_view);
        searRv = findViewById(R.id.sear_recycle);
        ciryDataRl = findViewById(R.id.ciry_data_rela);
        TextView overlay = (TextView) findViewById(R.id.cp_overlay);
        SideIndexBar indexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        mSearchBox = (EditText) findViewById(R.id.cp_search_box);
        mClearAllBtn = (ImageView) findViewById(R.id.cp_clear_all);
        mSearchBox.addTextChangedListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mClearAllBtn.setOnClickListener(this);
        indexBar.setOverlayTextView(overlay).setOnIndexChangedListener(this);
    }

    private void initRecycle() {
        // The adapter starts in state 123 (locating), because no location fix exists yet.
        mAdapter = new CityListAdapter(this, mAllCities, mHotCities, locateState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Section headers are drawn at decoration index 0 from the shared city list, and dividers
        // are drawn at index 1.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this), 1);
        mAdapter.setInnerListener(this);
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The located item is refreshed only when scrolling stops, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.refreshLocationItem();
                }
            }
        });
    }

    private void getCityData() {
        // The progress shown here is closed in the callback's finish().
        showProgress();
        JSONObject body = new JSONObject();
        BstRequestClient.getInstance().post_request(this, "/area/cityAndroid", body, new RequestCallBack() {
            @Override
            public void failed(Exception e) {

            }

            @Override
            public void onResponse(String result) {
                try {
                    BaseDataBean mResult = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                    // The reply is parsed once untyped to read status. Only a status of 1 leads to
                    // the typed parse as BaseDataBean<CityBean>.
                    if (mResult.getStatus().intValue() == 1) {
                        BaseDataBean<CityBean> cityDataBean = (BaseDataBean<CityBean>) BstRequestClient.getInstance().getGson()
                                .fromJson(result, new TypeToken<BaseDataBean<CityBean>>() {
                                }.getType());
                        // If the join list is null or empty, nothing changes, and no located entry
                        // is added either.
                        List<City> cityList = cityDataBean.getData().getJoin();
                        if (cityList != null && cityList.size() > 0) {
                            // Clearing first means a repeated load replaces the cities instead of
                            // adding duplicates.
                            if (mAllCities.size() > 0) {
                                mAllCities.clear();
                            }
                            for (int i = 0; i < cityList.size(); i++) {
                                City city = cityList.get(i);
                                String pinyin = PinyinUtils.getPinyin(city.getArea_name());
                                city.setPinyin(pinyin);
                                mAllCities.add(city);
                            }
                            // The sort runs before the located entry is inserted, so that entry
                            // stays at index 0 and does not take part in the letter order.
                            Collections.sort(mAllCities, new CityComparator());
                            // The state comes from the adapter, not from the locateState field, so
                            // the entry matches what the adapter already shows.
                            if (mAdapter.getLocateState() == 123) {
                                mAllCities.add(0, new LocatedCity(getString(R.string.cp_locating), "0"));
                            } else if (mAdapter.getLocateState() == 321) {
                                mAllCities.add(0, new LocatedCity(getString(R.string.cp_locate_failed), "0"));
                            } else {
                                // The loop variable's scope has ended, so city here is the String
                                // field from the location fix, paired with the field area_code.
                                mAllCities.add(0, new LocatedCity(city, area_code));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finish() {
                closeProgress();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_back) {
            finish();

        } else if (i == R.id.cp_clear_all) {
            mSearchBox.setText("");

        }
    }


    @Override
    public void onIndexChanged(String s, int position) {
        // The letter tapped on the side bar, for example "B", is handed to the adapter, which
        // scrolls to that section.
        mAdapter.scrollToSection(s);
    }

    /**
     * With oneback set, the tapped city is returned directly. Otherwise its areas are listed
     * for the user to pick one.
     */
    @Override
    public void dismiss(int position, City data) {
        if (oneback) {
            selCom(data.getArea_code(), data.getArea_name());
        } else {
            toSelArea(data.getArea_code(), data.getArea_name());
        }
    }

    @Override
    public void locate() {
        // Tapping the located item asks for the location permissions again, and a grant starts a
        // new location run through initLoc.
        requestBasicPermission();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // An empty keyword sends no request. It hides search results, the empty view and the clear
        // button, and shows the full list again.
        if (TextUtils.isEmpty(keyword)) {
            mClearAllBtn.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            searRv.setVisibility(View.GONE);
            ciryDataRl.setVisibility(View.VISIBLE);
        } else {
            search(keyword);
            mClearAllBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The soft keyboard is hidden whenever the screen is paused, for example when the area
        // screen opens over it.
        hideSoftInput();
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager localInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null) && (localInputMethodManager != null))
            localInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 passes this check. Any other code, including RESULT_OK (-1), returns
        // before anything is forwarded.
        if (resultCode != 0) {
            return;
        }

        // Code 100 is the request code used by toSelArea. The permission flow also uses 100, but
        // it arrives through onRequestPermissionsResult instead.
        if ((requestCode == 100) && (data != null)) {
            String address = data.getStringExtra("address");
            String addrdistrictcode = data.getStringExtra("area_code");
            String addrcity = data.getStringExtra("area_name");
            Intent mIntent = new Intent();
            mIntent.putExtra("area_code", addrdistrictcode);
            mIntent.putExtra("area_name", addrcity);
            mIntent.putExtra("address", address);
            // The area screen's address, area_code and area_name are copied into a new intent and
            // returned to this screen's caller.
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }


    public BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is ignored, and the locate state stays where it was.
            if (bdLocation == null) {
                return;
            }
            city = bdLocation.getDistrict();
            area_code = bdLocation.getAdCode();
            getCorrectionAddress(bdLocation);
        }
    };


    private LocationClient mLocClient;

    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            // mLocClient is null if the permission was never granted. Otherwise the listener is
            // removed before the client stops.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * searchAdepter is created in initSearchAdepter during beforeSetView, before any text change
     * can call search.
     */
    private SearchAdepter searchAdepter = null;

    /**
     * 搜索地址
     *
     * @param keyword 搜索词
     */
    private void search(String keyword) {
        try {
            JSONObject body = new JSONObject();
            body.put("area_name", keyword);
            BstRequestClient.getInstance().post_request(this, "/area/areaSearch", body, new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean mResult = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        // Status 1 with a data list decides between the result list and the empty
                        // view. Null data leaves all visibility unchanged.
                        if (mResult.getStatus().intValue() == 1) {
                            BaseDataBean<List<City>> cityDataBean = (BaseDataBean<List<City>>) BstRequestClient.getInstance().getGson()
                                    .fromJson(result, new TypeToken<BaseDataBean<List<City>>>() {
                                    }.getType());
                            List<City> cities = cityDataBean.getData();
                            if (cities != null) {
                                if (cities.size() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    searRv.setVisibility(View.VISIBLE);
                                    ciryDataRl.setVisibility(View.GONE);
                                    searchAdepter.setNewData(cities);
                                } else {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    searRv.setVisibility(View.GONE);
                                    ciryDataRl.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A status other than 1 is shown as "no results" through the empty
                            // view.
                            mEmptyView.setVisibility(View.VISIBLE);
                            searRv.setVisibility(View.GONE);
                            ciryDataRl.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initSearchAdepter() {
        searchAdepter = new SearchAdepter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Result rows get their own divider drawable, separate from the full list's
        // DividerItemDecoration.
        Drawable lineDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        searRv.addItemDecoration(new SimpleDividerItemDecoration(this, lineDrawable,
                LinearLayoutManager.VERTICAL));
        searRv.setLayoutManager(linearLayoutManager);
        searRv.setHasFixedSize(true);
        searchAdepter.bindToRecyclerView(searRv);
        searchAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For oneback, city_name is returned even when it is empty. Otherwise an empty
                // city_name falls back to area_name as the parent name of the area list.
                City city = (City) adapter.getData().get(position);
                if (oneback) {
                    selCom(city.getArea_code(), city.getCity_name());
                } else {
                    if (TextUtils.isEmpty(city.getCity_name())) {
                        toSelArea(city.getArea_code(), city.getArea_name());
                    } else {
                        toSelArea(city.getArea_code(), city.getCity_name());
                    }
                }
            }
        });
    }

    /*搜索城市adepter*/
    public class SearchAdepter extends BaseQuickAdapter<City, BaseViewHolder> {
        SearchAdepter() {
            super(R.layout.city_title);
        }

        @Override
        protected void convert(BaseViewHolder helper, City item) {
            // A row shows "city - area", for example "CityA - AreaB". It shows only the area name
            // when city_name is empty.
            if (TextUtils.isEmpty(item.getCity_name())) {
                helper.setText(R.id.cp_list_item_name, item.getArea_name());
            } else {
                helper.setText(R.id.cp_list_item_name, item.getCity_name() + " - " + item.getArea_name());
            }


        }
    }

    /**
     * Opens the areas of the city; the picked one comes back through onActivityResult (100).
     */
    private void toSelArea(String areacode, String name) {
        // The picked area returns to onActivityResult with request code 100, and usepro from this
        // screen's intent is passed along.
        startActivityForResult(new Intent(this, SecondCityLevel2Activity.class).putExtra("id", areacode).putExtra("city", name).putExtra("usepro", usepro), 100);
    }

    /**
     * 根据城市编码获取区域并返回选择结果
     *
     * @param code 城市编码
     */
    private void getCityArea(String code) {
        try {
            JSONObject body = new JSONObject();
            body.put("area_code", code);
            BstRequestClient.getInstance().post_request(this, "/area/getAreas", body, new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean mResult = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (mResult.getStatus().intValue() == 1) {
                            BaseDataBean<List<City>> citiesDataBean = (BaseDataBean<List<City>>) BstRequestClient.getInstance().getGson()
                                    .fromJson(result, new TypeToken<BaseDataBean<List<City>>>() {
                                    }.getType());
                            // Only the first area in the reply is used. An empty or null list
                            // produces no result.
                            List<City> cityList = citiesDataBean.getData();
                            if (cityList != null && cityList.size() > 0) {
                                City city = cityList.get(0);
                                // Coordinates are stored as strings under the same keys that
                                // getCorrectionAddress writes, so the latest selection overwrites
                                // the latest fix.
                                SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", city.getLat() + "");
                                SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", city.getLng() + "");
                                Intent intent = new Intent();
                                intent.putExtra("area_code", city.getArea_code());
                                intent.putExtra("area_name", city.getArea_name());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // On a status other than 1, the server's msg is shown as a toast and
                            // no result is set.
                            toast(mResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void selCom(String areaCode, String cityName) {
        Intent intent = new Intent();
        // This path uses the keys areacode and cityname, while the area and location paths use
        // area_code and area_name. A caller in oneback mode must read these keys.
        intent.putExtra("areacode", areaCode);
        intent.putExtra("cityname", cityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search key repeats afterTextChanged's logic, so an unchanged keyword can be
        // sent again.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mSearchBox.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                mClearAllBtn.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                searRv.setVisibility(View.GONE);
                ciryDataRl.setVisibility(View.VISIBLE);
            } else {
                search(keyword);
                mClearAllBtn.setVisibility(View.VISIBLE);
            }
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    private void getCorrectionAddress(BDLocation location) {
        city = location.getDistrict();
        area_code = location.getAdCode();
        // A fix counts as failed (321) if either the district or the ad code is empty. Example:
        // district "AreaX" with an empty ad code gives failed.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(area_code)) {
            locateState = 321;
            mAdapter.updateLocateState(new LocatedCity(getString(R.string.cp_locate_failed), ""), 321);
        } else {
            locateState = 132;
            mAdapter.updateLocateState(new LocatedCity(city, area_code), 132);
        }

        // This check looks only at the district. In the example above, the coordinates are still
        // stored and a result with an empty area_code is set.
        if (!TextUtils.isEmpty(location.getDistrict())) {
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", location.getLatitude() + "");
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", location.getLongitude() + "");
            Intent intent = new Intent();
            intent.putExtra("area_code", location.getAdCode());
            intent.putExtra("area_name", location.getDistrict());
            setResult(RESULT_OK, intent);
            // The client stops after the first fix with a district. setResult does not close the
            // screen, so the result is delivered only when the screen finishes later.
            mLocClient.stop();
        }
    }


    /**
     * 初始化定位
     */
    private void initLoc() {
        try {
            mLocClient = new LocationClient(this);
            // The listener is registered before start so the first fix reaches myListener.
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // The options ask for Baidu bd09ll coordinates and for address data, which getDistrict
            // and getAdCode depend on.
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();//开始定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both coarse and fine location are requested together under request code 100.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };


    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        // The outcome arrives in onRequestPermissionsResult and is routed to one of the annotated
        // methods below.
        MPermission.with(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).permissions(BASIC_PERMISSIONS).request();
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // MPermission dispatches to the method whose annotation matches the request code and
        // outcome.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // Location starts only after a grant, so mLocClient stays null until then.
        initLoc();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // Both a denial and "never ask again" lead here and mark the located entry as failed
        // (321).
        locateState = 321;
        mAdapter.updateLocateState(new LocatedCity(getString(R.string.cp_locate_failed), ""), 321);
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    private class CityComparator implements Comparator<City> {
        @Override
        public int compare(City o1, City o2) {
            // Only the first pinyin letter is compared. "beijing" and "baoding" compare equal, and
            // because Collections.sort is stable they keep the server's order. An empty pinyin
            // throws here, and the try in onResponse catches it.
            return o1.getPinyin().substring(0, 1).compareTo(o2.getPinyin().substring(0, 1));
        }
    }

}

/*
 * Home screen fragment that shows a location label, a store header, a banner, recommended videos,
 * student posts and a list of offline courses, and lets the user refresh, share, search, scan or
 * open detail lists. A pull to refresh calls getData, which sends the video, student and
 * default-store requests side by side. The store response then starts the offline and banner
 * requests, so those two depend on the store result. City and store choices come back through
 * onActivityResult, are written to shared preferences and set off another refresh. Each response
 * is parsed twice: once to read the status, then again as a typed bean.
 */
package com.fenrimex.team.ybyh.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.SelectCityActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineListActivity;
import com.fenrimex.team.ybyh.ui.activity.search.SearchActivity;
import com.fenrimex.team.ybyh.ui.activity.store.StoreSelectActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentListActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoListActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeOfflineAdapter;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeBannerBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.SpaceNoHeadLinerItemDecoration;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.home.HomeStudentView;
import com.fenrimex.team.ybyh.widge.home.HomeVideoView;
import com.fenrimex.team.ybyh.widge.home.OnReLocationListener;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes that onActivityResult uses to tell a city-picker result from a store-picker
     * result; the two values only need to differ.
     */
    private static final int REQUEST_ADDRESS = 10086;
    private static final int REQUEST_STORE = 10087;
    private TextView tv_address;
    private Banner banner_home;
    private HomeStudentView hsv;
    /**
     * Cached from HUtils.getLocAreaSelect on each refresh and relocation; an empty value or the
     * literal text "null" both count as no city.
     */
    private String city;
    private HomeVideoView hvv;
    private HomeOfflineAdapter offlineAdapter;
    /**
     * Title block above the offline list in the header; it is hidden whenever the offline request
     * returns no items.
     */
    private View fl_offline_head;
    private SmartRefreshLayout refreshLayout;
    private ShareView shareView;
    private TextView tv_local_store;
    /**
     * Set by the host through setOnReLocationListener; while it is null, a refresh never asks for
     * relocation.
     */
    private OnReLocationListener mReLocationListener;

    public HomeFragment() {
    }

    /**
     * Share result handler given to ShareView. Only a success with a logged-in user reports the
     * share to the server; failure and cancel just show a toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
            if (HUtils.isLogin())
                rewardShare();
        }

        @Override
        public void shareFailed(int code) {
            ToastUtil.showShortToast("分享失败");

        }

        @Override
        public void shareCancle(int code) {
            ToastUtil.showShortToast("分享取消");

        }
    };

    /**
     * Creates a fragment with no arguments; all state comes from preferences and requests once the
     * view exists.
     */
    public static HomeFragment getInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    /**
     * Builds the refresh layout, the list and its header, and the click targets. Views from the
     * header are only reachable after getHeadLayout has run here.
     */
    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Requests are sent before the city check, so a refresh still reloads data while a
                // relocation is under way.
                getData();
                if (mReLocationListener != null) {
                    city = HUtils.getLocAreaSelect();
                    // A blank city or the text "null" means no usable location, so the host is
                    // asked to locate again.
                    if (TextUtils.isEmpty(city) || "null".equals(city)) {
                        mReLocationListener.onReLocation();
                    }
                }
            }
        });
        RecyclerView rv_home = view.findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(mContext));
        offlineAdapter = new HomeOfflineAdapter();
        // Spacing is given in dp and turned into pixels, for example 3f and 6f become 9 and 18 px
        // on a screen with density 3.
        rv_home.addItemDecoration(new SpaceNoHeadLinerItemDecoration(DensityUtil.dp2px(3f), DensityUtil.dp2px(6f), DensityUtil.dp2px(3f), DensityUtil.dp2px(6f)));
        // The adapter is bound before the header is attached so the header goes into this list.
        offlineAdapter.bindToRecyclerView(rv_home);
        // Keeps the header visible when the list is empty, so the banner and recommendations still
        // show when there are no offline courses.
        offlineAdapter.setHeaderAndEmpty(true);
        offlineAdapter.setHeaderView(getHeadLayout());
        view.findViewById(R.id.fl_share).setOnClickListener(this);
        view.findViewById(R.id.fl_address).setOnClickListener(this);
        //定位板块
        tv_address = view.findViewById(R.id.tv_address);
        offlineAdapter.setOnItemClickListener(this);
        view.findViewById(R.id.fl_search).setOnClickListener(this);
        view.findViewById(R.id.fl_scan).setOnClickListener(this);
        initDialog();
    }

    /**
     * Creates the share dialog once and keeps it; getShareData checks it for null before use.
     */
    private void initDialog() {
        if (shareView == null) {
            shareView = new ShareView(mContext, shareBack);
        }
    }

    /**
     * Reports a successful home-page share with type shareIndex. All three callbacks are empty, so
     * the server reply is ignored.
     */
    private void rewardShare() {
        try {
            // A fastjson JSONObject built with true keeps keys in insertion order in the request
            // body.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "shareIndex");
            BstRequestClient.getInstance().post_request(mContext, "/share/rewardShare", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the list header with no parent and wires its click targets. It also stores the
     * banner, video, student, store label and offline-title views in fields that the response
     * handlers later update.
     */
    private View getHeadLayout() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head, null);
        view.findViewById(R.id.tv_switch_store).setOnClickListener(this);
        //当前学校
        tv_local_store = view.findViewById(R.id.tv_local_store);
        view.findViewById(R.id.fl_video).setOnClickListener(this);
        banner_home = view.findViewById(R.id.banner_home);
        view.findViewById(R.id.fl_offline).setOnClickListener(this);
        view.findViewById(R.id.fl_student).setOnClickListener(this);
        view.findViewById(R.id.tv_offline_more).setOnClickListener(this);
        hvv = view.findViewById(R.id.hvv);
        fl_offline_head = view.findViewById(R.id.fl_offline_head);
        hsv = view.findViewById(R.id.hsv);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    /**
     * The three requests run independently. Offline courses and banner are not sent from here,
     * because they wait for the store response.
     */
    private void getData() {
        getVideoData();
        getStudentData();
        getDefaultStoreData();
    }

    /**
     * Loads share content from the server and opens the share dialog with it. The progress
     * indicator shown first is closed in finish, so it closes whether the request succeeds or not.
     */
    private void getShareData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "index");
            BstRequestClient.getInstance().post_request(mContext, "/share/lists", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        // Status 1 marks success. The same response is then parsed again with a
                        // TypeToken, because the first parse only reads the status.
                        if (1 == baseDataBean.getStatus()) {
                            BaseDataBean<ShareBean> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<ShareBean>>() {
                            }.getType());
                            if (shareView != null) {
                                ShareBean sb = temp.getData();
                                // Passes link, title, description, image, mini-program link and
                                // image and user name, with the dialog's SHARE_URL_IMG mode.
                                shareView.showImage_Url(sb.getShare_link(), sb.getShare_title(), sb.getShare_desc(), sb.getShare_image(), sb.getMini_share_link(), sb.getMini_share_image(), sb.getUser_name(), shareView.SHARE_URL_IMG);
                                shareView.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the default store near the selected location and city. On success it
     * updates the store label and the saved store_id, then sends the offline request, and the
     * banner request when a store object came back.
     */
    private void getDefaultStoreData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("lat", HUtils.getLatLocSelect());
            jsonObject.put("lng", HUtils.getLongLocSelect());
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance().post_request(mContext, "/agent/getDefault", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (1 == baseDataBean.getStatus()) {
                            BaseDataBean<StoreBean> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<StoreBean>>() {
                            }.getType());
                            StoreBean data = temp.getData();
                            // A store counts only when it has a non-empty name. Otherwise store_id
                            // is cleared and the label asks the user to choose a campus.
                            if (data != null && !TextUtils.isEmpty(data.getName())) {
                                tv_local_store.setText(data.getName());
                                // store_id is written before getOfflineData runs, and the offline
                                // request then sends HUtils.getStoreId as agent_id.
                                SharedPrefHelper.putString(ApplicationUtil.getContext(), "store_id", data.getId() + "");
                            } else {
                                SharedPrefHelper.putString(ApplicationUtil.getContext(), "store_id", "");
                                tv_local_store.setText("请选择校区");
                            }
                            getOfflineData();
                            // The banner uses the store id even when the name is empty, so a store
                            // with an id but no name still loads its banners.
                            if (data != null) {
                                getBannerData(data.getId());
                            }
                        } else {
                            // Without the offline request, nothing else would end the refresh, so
                            // the indicator is closed here on a non-1 status, a parse error and a
                            // failure.
                            refreshLayout.finishRefresh();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception exception) {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新定位刷新所有的数据
     */
    public void reFreshAllData() {
        try {
            // The return value is not used.
            HUtils.getLocAreacodeSelect();
            city = HUtils.getLocAreaSelect();
            // Same test as in the refresh listener: blank or "null" shows the location-failed text
            // instead of a city.
            if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
                tv_address.setText(city);
            } else {
                tv_address.setText("定位失败");
            }
            // No request is sent directly here; reloading is left to the refresh layout.
            refreshLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fl_scan:
                // 扫码前申请所需权限
                CTools.requestPermissions(mContext, 2018);
                break;
            case R.id.fl_search:
                SearchActivity.getInstance(mContext);
                break;
            case R.id.fl_address:
                intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.fl_video:
                VideoListActivity.getInstance(mContext);
                break;
            case R.id.fl_offline:
            // The offline block and its "more" link share one action, and both open the list
            // filtered by the saved store id.
            case R.id.tv_offline_more:
                OfflineListActivity.getInstance(mContext, HUtils.getStoreId());
                break;
            case R.id.fl_student:
                StudentListActivity.getInstance(mContext);
                break;
            case R.id.fl_share:
                getShareData();
                break;
            case R.id.tv_switch_store:
                intent = new Intent(mContext, StoreSelectActivity.class);
                // The picked store is not read from the result; on OK, onActivityResult asks the
                // server for the default store again.
                startActivityForResult(intent, REQUEST_STORE);
                break;
        }
    }


    /**
     * 广告滚动
     */
    private void getBannerData(int agentId) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("agent_id", agentId);
            BstRequestClient.getInstance().post_request(mContext, "/banner/getList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setBannerData(response);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the banner only when the status is 1. Any parse error, including a null data list
     * reaching initHomeBanner, ends in this catch and leaves the banner as it was.
     */
    private void setBannerData(String response) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeBannerBean>> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeBannerBean>>>() {
                }.getType());
                List<HomeBannerBean> data = temp.getData();
                initHomeBanner(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the image of each banner in order, so index i in the image list matches data.get(i),
     * which the click handler relies on.
     */
    private void initHomeBanner(final List<HomeBannerBean> data) {
        List<String> strings = new ArrayList<>();
        for (HomeBannerBean bean : data) {
            strings.add(bean.getImage());
        }
        //设置banner样式
        banner_home.setImages(strings).setImageRound(true)
                //设置图片加载器
                .setImageLoader(new GlideImageHomeLoader())
                //设置轮播时间
                .setDelayTime(4000)
                //设置点击监听器
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Type, related id and URL of the clicked entry are passed to
                        // BstAdvertiseLinkUtils, which picks where to go.
                        int type = data.get(position).getType();
                        int relatedId = data.get(position).getRelated_id();
                        String url = data.get(position).getUrl();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, type, relatedId, url);
                    }
                })
                //开始调用的方法，启动轮播图。
                .start();

    }

    /**
     * 视频推荐数据
     */
    private void getVideoData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "video");
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            jsonObject.put("is_recommended", 1);
            jsonObject.put("limit", 5);
            BstRequestClient.getInstance().post_request(mContext, "/course/getVideoCourseList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setVideoData(response);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On status 1, a non-empty list is shown in the video block and an empty or null list hides
     * it. Any other status shows the server message as a toast.
     */
    private void setVideoData(String response) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                List<HomeVideoBean> data = temp.getData();
                if (data != null && data.size() > 0) {
                    hvv.setVideoData(data);
                    hvv.setVisibility(View.VISIBLE);
                } else {
                    hvv.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学员推荐
     */
    private void getStudentData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            jsonObject.put("limit", 5);
            jsonObject.put("is_recommended", 1);
            BstRequestClient.getInstance().post_request(mContext, "/article/getPostList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setStudentData(response);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setStudentData(String response) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeStudentBean>> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                }.getType());
                List<HomeStudentBean> data = temp.getData();
                if (data != null && data.size() > 0) {
                    // The student block is made visible before it is filled, the reverse of the
                    // video block; an empty or null list hides it.
                    hsv.setVisibility(View.VISIBLE);
                    hsv.setStudentData(data);
                } else {
                    hsv.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小课列表
     */
    private void getOfflineData() {

        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "offline");
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            jsonObject.put("is_recommended", 1);
            jsonObject.put("limit", 5);
            jsonObject.put("agent_id", HUtils.getStoreId());
            BstRequestClient.getInstance().post_request(mContext, "/course/getCourseList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setOfflineData(response);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    // The refresh indicator is closed here when the offline request finishes,
                    // whether or not it succeeded. If that request is never sent, the store
                    // request closes it instead.
                    refreshLayout.finishRefresh();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline courses are parsed with the same bean type as videos, and the adapter and
     * onItemClick expect that type.
     */
    private void setOfflineData(String response) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> temp = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                List<HomeVideoBean> data = temp.getData();

                if (data != null && data.size() > 0) {
                    fl_offline_head.setVisibility(View.VISIBLE);
                    offlineAdapter.setNewData(data);
                } else {
                    // An empty list is set instead of leaving the old items, so courses from an
                    // earlier store or city don't stay after a refresh.
                    offlineAdapter.setNewData(new ArrayList<HomeVideoBean>());
                    fl_offline_head.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeVideoBean bean = (HomeVideoBean) adapter.getItem(position);
        if (bean != null) {
            OfflineInfoActivity.getInstance(mContext, bean.getId() + "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onStart() {
        super.onStart();
        banner_home.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner_home.stopAutoPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (data == null)
                    return;
                String area_code = data.getStringExtra("area_code");
                String area_name = data.getStringExtra("area_name");
                // Both extras must be non-empty before anything is saved, so a partial result
                // keeps the old city and no refresh happens.
                if (!TextUtils.isEmpty(area_code) && !TextUtils.isEmpty(area_name)) {
                    // The new code and name are written to preferences first, because
                    // reFreshAllData and the following requests read the location through HUtils.
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_select", area_code);
                    SharedPrefHelper.putString(ApplicationUtil.getContext(), "district_loc_select", area_name);
                    reFreshAllData();
                }
                break;
            case REQUEST_STORE:
                getDefaultStoreData();
                break;
        }

    }

    /**
     * Stores the host's relocation callback; passing null turns off the relocation request on
     * refresh.
     */
    public void setOnReLocationListener(OnReLocationListener reLocationListener) {
        mReLocationListener = reLocationListener;
    }

}

/*
 * Shows a two-column grid of video courses for one category, fetched page by page from
 * /course/getlist and filtered by the current keyword. A pull-to-refresh, the first time the
 * fragment is visible, or a new keyword starts again from page 1, and reaching the list's end asks
 * for the next page. Each request goes through getData, and setVideoData parses the response to
 * replace or extend the adapter's rows. The page field is shared by all of these: every request
 * sends it, and the failure paths step it back. Tapping a row opens that course's detail screen.
 */
package com.fenrimex.team.ybyh.ui.fragment.video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeVideoAdapter;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SpaceItemDecoration;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 视频课程列表：按分类、关键词分页
 */
public class VideoFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeVideoAdapter videoAdapter;

    private int type_id;
    /**
     * Page to request next, from 1; onRefresh resets it and onLoadMoreRequested raises it before
     * the request goes out.
     */
    private int page = 1;
    /**
     * Search words sent with every request; empty until setKeyword is called.
     */
    private String key_word = "";

    public static VideoFragment getInstance(int typeId) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_id", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Category sent as cate_id; 0 when the arguments carry none.
        type_id = getArguments().getInt("type_id", 0);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvVideo = view.findViewById(R.id.rv_video);
        rvVideo.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvVideo.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(3), DensityUtil.dp2px(3), DensityUtil.dp2px(3), DensityUtil.dp2px(3)));
        videoAdapter = new HomeVideoAdapter();
        videoAdapter.bindToRecyclerView(rvVideo);
        videoAdapter.setOnLoadMoreListener(this, rvVideo);
        videoAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Nothing loads before the fragment is first visible; autoRefresh leads to onRefresh and
        // page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData() {
        try {
            // true makes fastjson keep the parameters in insertion order.
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", "video");
            params.put("city_id", HUtils.getLocAreacodeSelect());
            params.put("cate_id", type_id);
            params.put("page", page);
            params.put("keywords", key_word);

            BstRequestClient.getInstance().post_request(mContext, "/course/getlist", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setVideoData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Steps page back so a retried load-more asks again for the page that failed.
                    page--;
                    videoAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setVideoData(String response) {
        try {
            // Read first without the data's type so the status and message can be checked before
            // the list is parsed.
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                // The anonymous TypeToken subclass carries the generic type, so Gson builds
                // HomeVideoBean items rather than maps.
                BaseDataBean<List<HomeVideoBean>> listBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                List<HomeVideoBean> dataBeans = listBean.getData();
                if (page == 1) {
                    if (dataBeans.size() > 0) {
                        videoAdapter.setNewData(dataBeans);
                        // A first page shorter than 10 rows, e.g. 7, marks loading more as ended
                        // straight away.
                        if (dataBeans.size() < 10) {
                            videoAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout, and setNewData with the
                        // empty list clears rows from an earlier load.
                        videoAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        videoAdapter.setNewData(dataBeans);
                    }
                } else {
                    if (dataBeans.size() <= 0) {
                        // A later page with no rows ends loading more; the rows already shown
                        // stay.
                        videoAdapter.loadMoreEnd(false);
                    } else {
                        videoAdapter.addData(dataBeans);
                        videoAdapter.loadMoreComplete();
                    }
                }
            } else {
                // Any status other than 1 shows the server's message and leaves the list
                // unchanged.
                ToastUtil.showShortToast(bean.getMsg());
            }
        } catch (Exception e) {
            // A parse failure, such as a missing data list, steps page back as a failed request
            // does.
            page--;
            e.printStackTrace();
        }
    }

    /**
     * 按新的关键词从第一页重新加载
     */
    public void setKeyword(String keyword) {
        this.key_word = keyword;
        // autoRefresh leads to onRefresh, so the new keyword is loaded from page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeVideoBean bean = (HomeVideoBean) adapter.getItem(position);
        if (bean != null) {
            VideoInfoActivity.getInstance(mContext, bean.getId() + "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }
}

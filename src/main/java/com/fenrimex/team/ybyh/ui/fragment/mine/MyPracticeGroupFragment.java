/*
 * Lists the members returned by /user/group/getone for the given type in a single-column paged
 * list. Paging matches the collection fragments: a refresh resets the page, load-more increments
 * it, and failures step it back. Tapping the fl_edt child of a row opens a two-choice role picker,
 * and the choice posts to addAssistant or cancelAssistant. Success is announced on EventBus as
 * EDIT_GROUP_MEMBER_SUC rather than by reloading here. Tapping a row opens a one-to-one chat, and
 * setRefreshData lets a host re-run the refresh.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.ybyh.ui.adapter.mine.MyPracticeGroupAdapter;
import com.fenrimex.team.ybyh.ui.bean.mine.MyPracticeGroupBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.UserRoleView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPracticeGroupFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private MyPracticeGroupAdapter practiceAdapter;
    /**
     * Sent as "type" with every member-list request.
     */
    private String type;
    /**
     * 1-based page of the request in flight, used by setGoodsData to replace or append.
     */
    private int page = 1;

    /**
     * Puts the type and the edit flag into the arguments, where init reads both back.
     */
    public static MyPracticeGroupFragment getInstance(String type, boolean flag) {
        MyPracticeGroupFragment fragment = new MyPracticeGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("edit", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View root) {
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        // The edit flag is handed to the adapter constructor and is not used anywhere else in this
        // class.
        boolean aBoolean = bundle.getBoolean("edit");

        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_practice = root.findViewById(R.id.rv_practice);
        rv_practice.setLayoutManager(new LinearLayoutManager(getContext()));
        practiceAdapter = new MyPracticeGroupAdapter(aBoolean);
        practiceAdapter.bindToRecyclerView(rv_practice);
        practiceAdapter.setOnLoadMoreListener(this, rv_practice);
        // Only clicks on the fl_edt child act; other child views of a row are ignored.
        practiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyPracticeGroupBean userBean = (MyPracticeGroupBean) adapter.getItem(position);
                if (userBean != null && view.getId() == R.id.fl_edt) {
                    showEditDialog(userBean.getUser_id());
                }
            }
        });
        // A tap on a member opens the chat with them.
        practiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPracticeGroupBean member = (MyPracticeGroupBean) adapter.getItem(position);
                // Starts a C2C chat keyed by the member's user id as a String, passing the name
                // and avatar for the header.
                startActivity(new Intent(mContext, MessageActivity.class).putExtra("identify", String.valueOf(member.getUser_id()))
                        .putExtra("conversationType", TIMConversationType.C2C).putExtra("peerName", member.getUsername()).putExtra("peerPhoto", member.getAvatar()));
            }
        });
    }

    /**
     * The picker gets two labels, and the chosen label is forwarded with the user id captured from
     * the tapped row.
     */
    private void showEditDialog(final int user_id) {
        UserRoleView pay = new UserRoleView(mContext);
        pay.setData("副组长", "学员");
        pay.setOnSelectListener(new UserRoleView.OnSelectListener() {
            @Override
            public void onSelect(String role) {
                setAssistant(role, user_id);
            }
        });
        pay.show();
    }

    private void setAssistant(String role, int user_id) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("user_id", user_id);

            // The endpoint is chosen by comparing the chosen label with the first label given to
            // the picker. A match calls addAssistant, and any other value calls cancelAssistant.
            BstRequestClient.getInstance().post_request(mContext, "副组长".equals(role) ? "/user/group/addAssistant" : "/user/group/cancelAssistant",
                    jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                                .fromJson(response, BaseDataBean.class);
                        // Status 1 broadcasts the change; the server message is toasted in both
                        // cases.
                        if (baseBean.getStatus() == 1) {
                            EventBus.getDefault().post(EventConfig.EDIT_GROUP_MEMBER_SUC);
                        }
                        ToastUtil.showShortToast(baseBean.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Runs after every outcome, success or failure.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first visit loads through onRefresh, like a pull-to-refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts at page 1 so the list is replaced.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; the failure paths undo it.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            BstRequestClient.getInstance().post_request(mContext, "/user/group/getone",
                    jsonObject, new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            // Posted for every response, before parsing and whatever the status.
                            EventBus.getDefault().post(EventConfig.GET_TOTAL_INTEGRAL);
                            setGoodsData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Only load-more failures step the page back, so a failed refresh
                            // keeps page at 1.
                            if (page > 1) {
                                page--;
                                practiceAdapter.loadMoreFail();
                            }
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

    private void setGoodsData(String data) {
        try {
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                    .fromJson(data, BaseDataBean.class);
            if (1 == baseBean.getStatus()) {
                BaseDataBean<List<MyPracticeGroupBean>> baseDataBean = BstRequestClient.getInstance()
                        .getGson().fromJson(data, new TypeToken<BaseDataBean<List<MyPracticeGroupBean>>>() {
                        }.getType());
                List<MyPracticeGroupBean> mineCollectionBeans = baseDataBean.getData();

                // Fewer than 10 members on page 1 (for example 6) ends load-more. An empty list
                // shows the empty layout.
                if (page == 1) {
                    if (mineCollectionBeans.size() > 0) {
                        practiceAdapter.setNewData(mineCollectionBeans);
                        if (mineCollectionBeans.size() < 10) {
                            practiceAdapter.loadMoreEnd();
                        }
                    } else {
                        practiceAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        practiceAdapter.setNewData(mineCollectionBeans);
                    }
                } else {
                    // An empty later page ends paging with the footer kept; otherwise the rows are
                    // appended and load-more re-armed.
                    if (mineCollectionBeans.size() <= 0) {
                        practiceAdapter.loadMoreEnd(false);
                    } else {
                        practiceAdapter.addData(mineCollectionBeans);
                        practiceAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A rejected response is toasted. For load-more, the page steps back and the retry
                // state is shown. For example, a rejected page 4 returns to 3, and the next scroll
                // asks for page 4 again.
                ToastUtil.showShortToast(baseBean.getMsg());
                if (page > 1) {
                    page--;
                    practiceAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            // A parse error rolls the page back like a failure.
            page--;
            e.printStackTrace();
        }
    }

    /**
     * Lets a host start the same refresh as a pull-down; it requires init to have run.
     */
    public void setRefreshData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_practice_group;
    }
}

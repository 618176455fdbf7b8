/*
 * Shows a centered dialog once a video trial ends, offering to buy the current course or one of
 * the listed videos, and starts the order flow for either. setVideoData stores the current
 * course's price, cover, title and id, fills the buy and notice texts, and requests a video list
 * from /course/getlist, whose response fills the RecyclerView adapter. Tapping the buy text or a
 * list item posts to /order/courseorder. On status 1, the returned order id and that course's
 * details go to OfflineOrderConfirmActivity. The dialog is built in the constructor, so
 * setVideoData can run before show.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineOrderConfirmActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoListActivity;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoTryWatchAdapter;
import com.fenrimex.team.ybyh.ui.bean.OrderBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

public class VideoTryWatchView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    public View mView;
    private VideoTryWatchAdapter watchAdapter;
    private TextView tv_buy, tv_watch_try;

    /**
     * These hold the current course's details saved by setVideoData and used when the buy text is
     * tapped. They stay null until setVideoData has run.
     */
    private String mTitle, mCover_middle_image, mPrice, mCourseId;

    public VideoTryWatchView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // Builds the dialog once; show and dismiss call this again. The context must be an
        // Activity, because its layout inflater is reached through a cast.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_video_try_watch, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.fl_close).setOnClickListener(this);
            RecyclerView rv_video = (RecyclerView) mView.findViewById(R.id.rv_video);
            mView.findViewById(R.id.fl_more).setOnClickListener(this);
            tv_buy = (TextView) mView.findViewById(R.id.tv_buy);
            tv_watch_try = (TextView) mView.findViewById(R.id.tv_watch_try);
            tv_buy.setOnClickListener(this);

            rv_video.setLayoutManager(new LinearLayoutManager(mContext));
            watchAdapter = new VideoTryWatchAdapter();
            watchAdapter.bindToRecyclerView(rv_video);

            // A list item orders that item's own course, using its id, name, cover and price
            // rather than the stored current-course fields.
            watchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HomeVideoBean videoBean = (HomeVideoBean) adapter.getItem(position);
                    // If no item exists at the position, the click ends without a request.
                    if (videoBean == null) return;
                    getOrder("" + videoBean.getId(), videoBean.getName(), videoBean.getCover_middle_image(), videoBean.getPrice());
                }
            });
        }
    }

    public void show() {
        init();
        mDialog.show();

        Window window = mDialog.getWindow();
        if (window != null) {
            // 设置显示位置和动画
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

            WindowManager.LayoutParams wl = window.getAttributes();
            // 宽度为屏幕宽度的80%
            wl.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(wl);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                dismiss();
                break;
            case R.id.fl_more: //跳转视频列表
                // Opens the video list without closing this dialog.
                VideoListActivity.getInstance(mContext);
                break;
            case R.id.tv_buy:
                getOrder(mCourseId, mTitle, mCover_middle_image, mPrice);
                break;
            default:
                break;
        }
    }

    /**
     * Posts an order request for one course and, on success, opens the confirmation screen with
     * the given title, cover and price; this method never dismisses the dialog. A network failure
     * reaches the empty failed callback, and a parse or JSON error is only printed.
     */
    private void getOrder(String courseId, String title, String mCover_middle_image, String price) {
        try {
            // fastjson's ordered constructor keeps the request parameters in insertion order.
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", "video");
            params.put("course_id", courseId);
            params.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(mContext, "/order/courseorder", params, new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String json) {
                    try {
                        // Parses once as a raw BaseDataBean only to read status and message, then
                        // parses again with the generic type so getData yields an OrderBean.
                        BaseDataBean entity = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        if (1 == entity.getStatus()) {
                            entity = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<OrderBean>>() {
                            }.getType());
                            OrderBean orderBean = (OrderBean) entity.getData();
                            Intent intent = new Intent(mContext, OfflineOrderConfirmActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("cover_img", mCover_middle_image);
                            // The price is sent with a ¥ prefix, so "99" becomes "¥99".
                            intent.putExtra("price", "¥" + price);
                            intent.putExtra("order_id", orderBean.getOrder_id());
                            // Sent as false, so the confirmation screen is told this order is not
                            // an offline one.
                            intent.putExtra("is_offline", false);
                            mContext.startActivity(intent);
                        } else {
                            // Any status other than 1 shows the server's message as a toast and
                            // opens nothing.
                            ToastUtil.showShortToast(entity.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVideoData(String price, String cover_middle_image, String title, String course_id, int expire_time) {
        // For example, price "99" and expire_time 7 give "¥99 立即购买" and a notice naming 7 days.
        // Locale.CHINA fixes how %d is formatted.
        tv_buy.setText(String.format("¥%s 立即购买", price));
        tv_watch_try.setText(String.format(Locale.CHINA, "试看已结束，购买教材可在%d天内观看完整视频。", expire_time));
        mPrice = price;
        mCover_middle_image = cover_middle_image;
        mTitle = title;
        mCourseId = course_id;
        // Each call sends a new list request, so calling setVideoData again fetches the list
        // again.
        getVideoData();
    }

    private void getVideoData() {
        try {
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", "video");
            // Asks the server for a limit of 3 entries.
            params.put("limit", 3);
            params.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(mContext, "/course/getlist", params, new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String json) {
                    setGoodsData(json);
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
     * Uses the same two-pass parse as the order response, here typed as a list of HomeVideoBean. A
     * non-empty list replaces the adapter's data, while a null or empty list sets the empty
     * layout. A status other than 1 only shows a toast.
     */
    private void setGoodsData(String json) {
        try {
            BaseDataBean entity = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
            if (1 == entity.getStatus()) {
                entity = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                List<HomeVideoBean> items = (List<HomeVideoBean>) entity.getData();
                if (items != null && items.size() > 0) {
                    watchAdapter.setNewData(items);
                } else {
                    watchAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                }
            } else {
                ToastUtil.showShortToast(entity.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

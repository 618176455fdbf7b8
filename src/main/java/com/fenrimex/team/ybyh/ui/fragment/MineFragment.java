/*
 * Runs the profile tab of the main screen: it shows the signed-in user's details, shows or hides
 * menu rows by user role and agent status, and sends taps on those rows to other screens.
 * getUserInfo fetches the user record, stores each field in shared preferences, then calls
 * refreshView, which reads user state through HUtils, and bindCode, which may submit a numeric
 * group code found on the clipboard. getUserInfo runs on first visibility when logged in, on
 * pull-to-refresh, and after the profile edit screen returns OK. refreshView alone runs on every
 * resume. The poster dialog is built once in init and filled on the first successful getPoster.
 */
package com.fenrimex.team.ybyh.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.WithdrawalActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsExchangeListActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.IntegralDetailActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.InvitationFriendsActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.InvitationFriendsStudentActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyClassHourActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyCollectionActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyCourseActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyPracticeGroupActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyVideoActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.PersonalEditActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.RollCallActivity;
import com.fenrimex.team.ybyh.ui.activity.order.ClassOrderActivity;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchHistoryActivity;
import com.fenrimex.team.ybyh.ui.activity.set.SetActivity;
import com.fenrimex.team.ybyh.ui.activity.store.StoreInfoActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.StoreCodeDialog;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

/**
 * 我的
 * Use the {@link MineFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends LazyLoadFragment implements View.OnClickListener, OnRefreshListener {
    private CircleImageView civ_avatar;
    private TextView tv_login;
    private View ll_user;
    private TextView tv_user_name;
    private TextView tv_user_status;
    private TextView tv_user_num;
    /**
     * Each fl_ row here is paired with a v_ view that refreshView always sets to the same
     * visibility as its row, so a row and its partner appear or vanish together.
     */
    private View fl_my_group;
    private View v_my_group;
    private View fl_class_hour;
    private View v_class_hour;
    private View fl_my_roll_call;
    private View v_roll_call;
    private SmartRefreshLayout refreshLayout;
    private View fl_store;
    private View v_store;
    private View fl_code;
    private View v_code;
    private View fl_withdrawal;
    private View v_withdrawal;
    private View fl_class_order;
    private View v_class_order;
    /**
     * Built once in initDialog and kept for the fragment's life, so poster data set into it stays
     * for later taps.
     */
    private StoreCodeDialog postDialog;
    /**
     * Request code for PersonalEditActivity; onActivityResult reloads user info only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_EDIT = 100;

    public MineFragment() {
        // Required empty public constructor
    }


    /**
     * Returns a fresh instance with no arguments; all state comes later from the login data and
     * network calls.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void init(View view) {
        // Views are found and wired first, then the poster dialog is built from mContext.
        initView(view);
        initDialog();
    }

    private void initDialog() {
        postDialog = new StoreCodeDialog(mContext);
    }

    private void initView(View view) {
        // Every clickable row reports to this fragment's onClick. Rows whose visibility depends on
        // role or agent status are kept in fields so refreshView can toggle them, while fixed rows
        // only get a listener.
        view.findViewById(R.id.fl_set).setOnClickListener(this);
        view.findViewById(R.id.tv_integral_detail).setOnClickListener(this);
        fl_my_group = view.findViewById(R.id.fl_my_group);
        fl_my_group.setOnClickListener(this);
        v_my_group = view.findViewById(R.id.v_my_group);
        view.findViewById(R.id.tv_my_video).setOnClickListener(this);
        view.findViewById(R.id.tv_my_course).setOnClickListener(this);
        view.findViewById(R.id.fl_invite_friends).setOnClickListener(this);
        view.findViewById(R.id.fl_type_exchange).setOnClickListener(this);
        view.findViewById(R.id.fl_type_practice).setOnClickListener(this);
        fl_class_hour = view.findViewById(R.id.fl_class_hour);
        fl_class_hour.setOnClickListener(this);
        v_class_hour = view.findViewById(R.id.v_class_hour);
        fl_my_roll_call = view.findViewById(R.id.fl_my_roll_call);
        fl_my_roll_call.setOnClickListener(this);
        v_roll_call = view.findViewById(R.id.v_roll_call);
        civ_avatar = view.findViewById(R.id.civ_avatar);
        civ_avatar.setOnClickListener(this);
        tv_login = view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        ll_user = view.findViewById(R.id.ll_user);
        ll_user.setOnClickListener(this);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_status = view.findViewById(R.id.tv_user_status);
        tv_user_num = view.findViewById(R.id.tv_user_num);
        view.findViewById(R.id.fl_collection).setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        fl_store = view.findViewById(R.id.fl_store);
        fl_store.setOnClickListener(this);
        v_store = view.findViewById(R.id.v_store);
        fl_code = view.findViewById(R.id.fl_code);
        fl_code.setOnClickListener(this);
        v_code = view.findViewById(R.id.v_code);
        fl_withdrawal = view.findViewById(R.id.fl_withdrawal);
        fl_withdrawal.setOnClickListener(this);
        v_withdrawal = view.findViewById(R.id.v_withdrawal);
        fl_class_order = view.findViewById(R.id.fl_class_order);
        fl_class_order.setOnClickListener(this);
        v_class_order = view.findViewById(R.id.v_class_order);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // User info is fetched here only once, when the tab first becomes visible and only if
        // logged in; later reloads come from pull-to-refresh or the edit result.
        if (HUtils.isLogin()) {
            getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached state on every resume without a network call, so the tab shows
        // whatever getUserInfo last stored.
        refreshView();
    }

    private void refreshView() {
        if (HUtils.isLogin()) {
            tv_login.setVisibility(View.GONE);
            ImageUtil.loadHeadImage(mContext, HUtils.getUsetHead(), civ_avatar);
            ll_user.setVisibility(View.VISIBLE);
            // Shows the nickname when it is non-empty, otherwise falls back to the user name.
            tv_user_name.setText(TextUtils.isEmpty(HUtils.getUserNickName()) ? HUtils.getUserName() : HUtils.getUserNickName());
            // Any type other than "student", including null, shows 辅导员, because equals is called
            // on the literal and never throws on null.
            tv_user_status.setText("student".equals(HUtils.getUserType()) ? "学生" : "辅导员");
            tv_user_num.setText(String.format("ID：%s", HUtils.getUserMid()));
            tv_user_num.setVisibility(View.VISIBLE);
            tv_user_status.setVisibility(View.VISIBLE);
            // A group identify of "member" hides the group and roll-call rows and shows the
            // class-hour row; any other value, including null, does the reverse.
            fl_my_group.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.GONE : View.VISIBLE);
            v_my_group.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.GONE : View.VISIBLE);
            fl_class_hour.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.VISIBLE : View.GONE);
            v_class_hour.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.VISIBLE : View.GONE);
            fl_my_roll_call.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.GONE : View.VISIBLE);
            v_roll_call.setVisibility("member".equals(HUtils.getUserGroupIdentify()) ? View.GONE : View.VISIBLE);
            // An agent status equal to "1" shows the store, code, withdrawal and class-order rows
            // with their partners; any other value, including null, hides all four.
            fl_store.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            v_store.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            fl_code.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            v_code.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            fl_withdrawal.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            v_withdrawal.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            fl_class_order.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
            v_class_order.setVisibility("1".equals(HUtils.getAgentStatus()) ? View.VISIBLE : View.GONE);
        } else {
            // Logged-out state: the avatar is loaded with an empty path, and every role and agent
            // row is hidden whatever values are still cached.
            ImageUtil.loadHeadImage(mContext, "", civ_avatar);
            tv_login.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
            tv_user_num.setVisibility(View.GONE);
            tv_user_status.setVisibility(View.GONE);
            fl_store.setVisibility(View.GONE);
            v_store.setVisibility(View.GONE);
            fl_store.setVisibility(View.GONE);
            v_store.setVisibility(View.GONE);
            fl_code.setVisibility(View.GONE);
            v_code.setVisibility(View.GONE);
            fl_withdrawal.setVisibility(View.GONE);
            v_withdrawal.setVisibility(View.GONE);

            // Text is cleared as well as hidden, so old user details are gone even if these views
            // are later made visible before a redraw.
            tv_user_name.setText("");
            tv_user_status.setText("");
            tv_user_num.setText("");
            fl_my_group.setVisibility(View.GONE);
            v_my_group.setVisibility(View.GONE);
            fl_class_hour.setVisibility(View.GONE);
            v_class_hour.setVisibility(View.GONE);
            fl_my_roll_call.setVisibility(View.GONE);
            v_roll_call.setVisibility(View.GONE);

            fl_class_order.setVisibility(View.GONE);
            v_class_order.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // canClick returns true when the user is logged out, after opening the login view, so
        // every tap on this screen is blocked until login.
        if (canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.fl_class_hour:
                MyClassHourActivity.getInstance(mContext);
                break;
            case R.id.fl_set:
                SetActivity.getInstance(mContext);
                break;
            case R.id.fl_class_order:
                ClassOrderActivity.getInstance(mContext);
                break;
            case R.id.fl_code:
                // The first tap fetches the poster data, which fills and shows the dialog. Later
                // taps show the filled dialog again.
                if (postDialog.isEmpty()) {
                    getPoster();
                } else {
                    postDialog.show();
                }
                break;
            case R.id.tv_integral_detail:
                IntegralDetailActivity.getInstance(mContext);
                break;
            case R.id.fl_store:
                // The agent id is joined with an empty string to pass it as a String.
                StoreInfoActivity.getInstance(mContext, HUtils.getAgentId() + "");
                break;
            case R.id.fl_collection:
                MyCollectionActivity.getInstance(mContext);
                break;
            case R.id.fl_my_group:
                MyPracticeGroupActivity.getInstance(mContext);
                break;
            case R.id.fl_my_roll_call:
                RollCallActivity.getInstance(mContext);
                break;
            case R.id.fl_invite_friends:
                // Group members get the student invite screen; everyone else, including a null
                // identify, gets the general one.
                if ("member".equals(HUtils.getUserGroupIdentify())) {
                    InvitationFriendsStudentActivity.getInstance(mContext);
                } else {
                    InvitationFriendsActivity.getInstance(mContext);
                }

                break;
            case R.id.fl_type_exchange:
                GoodsExchangeListActivity.getInstance(mContext);
                break;
            case R.id.fl_type_practice:
                PunchHistoryActivity.getInstance(mContext);
                break;
            case R.id.fl_withdrawal:
                // Opens withdrawal with two empty strings as its arguments.
                WithdrawalActivity.getInstance(mContext, "", "");
                break;
            case R.id.tv_my_video:
                MyVideoActivity.getInstance(mContext);
                break;
            case R.id.tv_my_course:
                MyCourseActivity.getInstance(mContext);
                break;
            case R.id.ll_user:
                // Started for a result so onActivityResult can reload user info once an edit is
                // saved with RESULT_OK.
                startActivityForResult(new Intent(mContext, PersonalEditActivity.class), REQUEST_EDIT);
                break;
        }
    }

    private void getPoster() {
        // Posts the agent id and the selected latitude and longitude to /agent/getone. Only a
        // status of 1 fills and shows the dialog. Other statuses, parse errors and failures do
        // nothing, so the dialog stays empty and the next tap on the code row calls this again.
        try {
            // The fastjson ordered flag keeps the keys in insertion order in the request body.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("id", HUtils.getAgentId());
            jsonObject.put("lat", HUtils.getLatLocSelect());
            jsonObject.put("lng", HUtils.getLongLocSelect());
            BstRequestClient.getInstance().post_request(mContext, "/agent/getone", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The first, untyped parse reads only the status before the data is
                        // parsed.
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        int status = baseDataBean.getStatus();
                        if (1 == status) {
                            // The TypeToken keeps the generic type at runtime, so the data field
                            // is deserialized as StoreInfoBean rather than a plain map.
                            BaseDataBean<StoreInfoBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<StoreInfoBean>>() {
                            }.getType());
                            StoreInfoBean storeInfoBean = dataBean.getData();
                            // The name and link are pushed into the dialog only while it is still
                            // empty. Otherwise it is just shown with what it already holds.
                            if (postDialog.isEmpty()) {
                                postDialog.setData(storeInfoBean.getName(), storeInfoBean.getAgent_link());
                            }
                            postDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception error) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, true means the tap is blocked: when logged out it asks the host to show
     * the login view. The cast needs this fragment to be hosted in MainActivity.
     */
    private boolean canClick() {
        if (!HUtils.isLogin()) {
            ((MainActivity) mContext).showLoginView();
            return true;
        }
        return false;
    }

    /**
     * Public hook that redraws from cached state without fetching, for callers outside this
     * fragment.
     */
    public void refreshData() {
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI before the RESULT_OK check, so share results reach
        // it even when cancelled.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK leads to a reload; cancelled edits keep the current display.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT:
                getUserInfo();
                break;
        }
    }

    //获取个人信息
    private void getUserInfo() {
        // Posts the access token to /user/index/getOne. On status 1 it stores every user field,
        // redraws and then checks the clipboard. Any other status changes nothing stored.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            //参数
            BstRequestClient.getInstance().post_request(mContext, "/user/index/getOne", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        int status = baseDataBean.getStatus();
                        if (status == 1) {
                            BaseDataBean<UserBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<UserBean>>() {
                            }.getType());
                            UserBean userBean = dataBean.getData();
                            // All fields are written before refreshView and bindCode run, so both
                            // work from the new record. A null getter value is passed to putString
                            // as is.
                            SharedPrefHelper.putString(mContext, "avater_user", userBean.getAvatar());//用户头像
                            SharedPrefHelper.putString(mContext, "name_user", userBean.getUsername());//用户名
                            SharedPrefHelper.putString(mContext, "user_point", userBean.getPoint());//用户积分
                            SharedPrefHelper.putString(mContext, "sex_user", userBean.getSex());//用户性别
                            SharedPrefHelper.putString(mContext, "user_nike_name", userBean.getNickname());//用户昵称
                            SharedPrefHelper.putString(mContext, "user_userphone", userBean.getTel());
                            SharedPrefHelper.putString(mContext, "user_birthday", userBean.getBirthday());
                            SharedPrefHelper.putString(mContext, "user_type", userBean.getType());
                            SharedPrefHelper.putString(mContext, "mid_user", userBean.getId());
                            SharedPrefHelper.putString(mContext, "agent_id", userBean.getAgent_id());
                            SharedPrefHelper.putString(mContext, "user_group_name", userBean.getUser_group_name());
                            SharedPrefHelper.putString(mContext, "user_group_id", userBean.getUser_group_id());
                            SharedPrefHelper.putString(mContext, "user_group_identify", userBean.getUser_group_identify());
                            SharedPrefHelper.putString(mContext, "agent_status", userBean.getAgent_status());
                            refreshView();
                            // The clipboard group code is checked only after a successful user
                            // load, so it is sent with the current token.
                            bindCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Ends the pull-to-refresh animation and closes the progress indicator. The
                    // null check covers the field not yet being set.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    closeProgress();
                }

                @Override
                public void failed(Exception error) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindCode() {
        // Takes the first clipboard item, trimmed. If it is non-empty and CTools.isNumeric accepts
        // it, the code is posted to /user/group/joinGroup with the token. For example, a clipboard
        // of " 123456 " sends "123456", while "abc" sends nothing and leaves the clipboard as it
        // is.
        final ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        //获取剪切版复制的内容
        if (cm != null) {
            ClipData item = cm.getPrimaryClip();
            final String code = item.getItemAt(0).getText().toString().trim();
            if (!TextUtils.isEmpty(code) && CTools.isNumeric(code)) {//如果是纯数字【作为判断是否是邀请群的码】
                try {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("access_token", HUtils.getToken());
                    jsonObject.put("code", code);
                    BstRequestClient.getInstance().post_request(mContext, "/user/group/joinGroup", jsonObject, new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                                int status = baseDataBean.getStatus();
                                // The server message is toasted whatever the status, so both joins
                                // and refusals are reported to the user.
                                ToastUtil.showShortToast(baseDataBean.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            //清空剪切版
                            ClipData mClipData = ClipData.newPlainText("simple text copy", "");
                            cm.setPrimaryClip(mClipData);
                        }

                        @Override
                        public void failed(Exception error) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh reloads user info; the finish callback in getUserInfo ends the refresh
        // animation.
        getUserInfo();
    }
}

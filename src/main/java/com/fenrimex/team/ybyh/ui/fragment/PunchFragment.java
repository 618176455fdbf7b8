/*
 * Shows a monthly check-in calendar, a check-in count and a short list of recent posts, and loads
 * all of them only when the fragment first becomes visible or is pulled to refresh. refreshData
 * starts two independent requests: the history list, whose finish callback stops the refresh
 * spinner, and the calendar for the current month. The arrow buttons move a month offset kept in a
 * field and request that month's calendar again. Clicks need a logged-in user. Tapping a history
 * row opens its video screen, and tapping a child view inside a row fetches that post's details
 * and opens the share dialog.
 */
package com.fenrimex.team.ybyh.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchHistoryActivity;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchReleaseActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.punch.PunchCalendarAdapter;
import com.fenrimex.team.ybyh.ui.adapter.punch.PunchHistoryAdapter;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.punch.PunchBean;
import com.fenrimex.team.ybyh.ui.bean.punch.PunchCalendarBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * desc: 打卡页面
 */
public class PunchFragment extends LazyLoadFragment
		implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener,
		BaseQuickAdapter.OnItemChildClickListener{
	/**
	 * Takes no arguments, so a new fragment carries no state until init and the first-visible
	 * callback run.
	 */
	public static PunchFragment getInstance() {
		return new PunchFragment();
	}

	private SmartRefreshLayout refreshLayout;
	private TextView tv_calendar_title;
	private TextView tv_punch_num;
	private View ll_history;
	// 日历 历史记录
	private PunchHistoryAdapter historyAdapter;
	private PunchCalendarAdapter calendarAdapter;
	/**
	 * Offset in months from the current month. 0 is the current month, and two taps on fl_left
	 * make it -2. It builds up across taps because each tap adds to it rather than to the shown
	 * date.
	 */
	private int month = 0; // 查询月份
	@Override
	public void init(View view) {
		// Views must be bound here before any request, because the request callbacks write
		// straight into these fields.
		initView(view);
		initDialog();

	}

	private void initView(View view) {
		ImageView iv_click = view.findViewById(R.id.iv_click);
		iv_click.setOnClickListener(this);

		refreshLayout = view.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		view.findViewById(R.id.tv_more).setOnClickListener(this);
		RecyclerView rv_history = view.findViewById(R.id.rv_punch_history);
		rv_history.setLayoutManager(new LinearLayoutManager(mContext));
		rv_history.setHasFixedSize(false);
		rv_history.setNestedScrollingEnabled(false);
		historyAdapter = new PunchHistoryAdapter();
		historyAdapter.bindToRecyclerView(rv_history);
		historyAdapter.setOnItemClickListener(this);
		historyAdapter.setOnItemChildClickListener(this);

		RecyclerView rv_punch = view.findViewById(R.id.rv_punch);
		// Seven columns, one per weekday. setCalendarData pads the list so each day falls in its
		// column and the last row is full.
		rv_punch.setLayoutManager(new GridLayoutManager(mContext, 7));
		calendarAdapter = new PunchCalendarAdapter();
		rv_punch.setHasFixedSize(false);
		rv_punch.setNestedScrollingEnabled(false);
		calendarAdapter.bindToRecyclerView(rv_punch);

		view.findViewById(R.id.fl_left).setOnClickListener(this);
		view.findViewById(R.id.fl_right).setOnClickListener(this);
		tv_calendar_title = view.findViewById(R.id.tv_calendar_title);
		tv_punch_num = view.findViewById(R.id.tv_punch_num);
		ll_history = view.findViewById(R.id.ll_history);
	}

	private void initDialog() {
		// The null check means the share dialog is built once per fragment instance, even if init
		// runs again.
		if (shareView==null){
			shareView = new ShareView(mContext,shareBack);
		}
	}

	@Override
	protected void onFragmentFirstVisible() {
		super.onFragmentFirstVisible();
		// The first load waits until the fragment is first shown, not until it is created.
		refreshData();
	}

	/**
	 * 根据日期获取yyyy年MM月
	 * @param time
	 * @return
	 */
	private String getYearMonth(Date time) {
		// A new formatter on each call gives the title form: four-digit year, 年, two-digit month,
		// 月.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		return sdf.format(time);
	}

	/**
	 * 初始化日历
	 * @param yearMonth
	 */
	private void initCalendarTitle(String yearMonth) {
		tv_calendar_title.setText(yearMonth);
	}

	/**
	 * 根据日期获取yyyy-MM
	 * @param time
	 * @return
	 */
	private String getTimeForM(Date time) {
		// Same date as the title, in the year-dash-month form sent as the month request parameter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		return sdf.format(time);
	}

	/**
	 * 获取日历数据
	 */
	private void getCalendarData(String month) {
		try {
			// The true argument makes fastjson keep the parameters in insertion order.
			JSONObject parameters = new JSONObject(true);
			parameters.put("access_token", HUtils.getToken());
			parameters.put("month", month);
			// Only a response updates the grid. On failure the empty callbacks leave the previous
			// grid in place, though the caller has already changed the title.
			BstRequestClient.getInstance().post_request(mContext, "/article/calendar", parameters, new RequestCallBack() {
				@Override
				public void onResponse(String str) {
					setCalendarData(str);
				}

				@Override
				public void failed(Exception e) {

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
	 * 设置日历数据
	 * @param str
	 */
	private void setCalendarData(String str) {
		try {
			// The body is parsed twice: first untyped to read the status, then with a TypeToken
			// for the typed data, only when the status is 1.
			BaseDataBean base = BstRequestClient.getInstance().getGson().fromJson(str, BaseDataBean.class);
			if (1 == base.getStatus()) {
				BaseDataBean<PunchBean> data = BstRequestClient.getInstance().getGson().fromJson(
						str, new TypeToken<BaseDataBean<PunchBean>>() {
						}.getType());
				PunchBean body = data.getData();
				// 存储日历信息
				String first = body.getFirst();
				// The count text is refreshed even when the month has no date entries.
				tv_punch_num.setText(String.format(Locale.CHINA,"你已经打卡%d次，继续加油哦～", body.getCount()));
				List<PunchCalendarBean> dataS = body.getDate();
				if (dataS != null && dataS.size() > 0) {
					// first is the number of blank cells before day one. A non-numeric value
					// throws NumberFormatException, which the outer catch swallows, so the grid is
					// not updated.
					int w = Integer.parseInt(first);
					// 在前面填充 first 个空数据
					Calendar calendar = Calendar.getInstance();
					int m = calendar.get(Calendar.MONTH);
					int y = calendar.get(Calendar.YEAR);
					// The branches pick the loop bounds from today's month and year, but each loop
					// runs exactly w times. Every branch therefore inserts w blank cells at index
					// 0.
					if (w > 0) {
						// 前面添加几个空数据
						if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 0) {
							// 大月 31天
							for (int i = 31; i > 31 - w; i--) {
								PunchCalendarBean calendarBean = new PunchCalendarBean();
								calendarBean.setDate("");
								dataS.add(0, calendarBean);
							}
						} else if (m == 4 || m == 6 || m == 9 || m == 11) {
							// 小月 30天
							for (int i = 30; i > 30 - w; i--) {
								PunchCalendarBean calendarBean = new PunchCalendarBean();
								calendarBean.setDate("");
								dataS.add(0, calendarBean);
							}
						} else {
							// 二月
							if (y % 4 == 0) {
								// 闰年 29天
								for (int i = 29; i > 29 - w; i--) {
									PunchCalendarBean calendarBean = new PunchCalendarBean();
									calendarBean.setDate("");
									dataS.add(0, calendarBean);
								}
							} else {
								// 平年 28天
								for (int i = 28; i > 28 - w; i--) {
									PunchCalendarBean calendarBean = new PunchCalendarBean();
									calendarBean.setDate("");
									dataS.add(0, calendarBean);
								}
							}
						}
					}
					// Trailing blanks fill the last row. With 3 leading blanks and 30 days the
					// size is 33, 33 % 7 = 5, and end = (7 - 5) % 7 = 2, giving 35 cells. A size
					// of 35 gives (7 - 0) % 7 = 0, so no blanks are added.
					int end = (7 - dataS.size() % 7) % 7;
					// 后面添加几个空数据，补满最后一行
					for (int i = 1; i <= end; i++) {
						PunchCalendarBean calendarBean = new PunchCalendarBean();
						calendarBean.setDate("");
						dataS.add(calendarBean);
					}
					// Reached only when the date list is non-empty. An empty or missing list keeps
					// the previous month's cells on screen.
					calendarAdapter.setNewData(dataS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取历史记录
	 */
	private void getHistoryData() {
		try {
			JSONObject parameters = new JSONObject(true);
			parameters.put("access_token", HUtils.getToken());
			// Asks for a limit of 5, so this section is a preview. tv_more opens the full history
			// screen.
			parameters.put("limit", 5);
			BstRequestClient.getInstance().post_request(mContext, "/user/post/getlist", parameters, new RequestCallBack() {
				@Override
				public void onResponse(String str) {
					setHistoryData(str);
				}

				@Override
				public void failed(Exception e) {

				}

				@Override
				public void finish() {
					// The spinner is stopped only here, so a pull-to-refresh ends when the history
					// request finishes, whatever state the calendar request is in.
					if (refreshLayout != null){
						refreshLayout.finishRefresh();
					}
					// A logged-out user does not keep the history section after this request
					// completes.
					if (!HUtils.isLogin()){
						// 未登录
						ll_history.setVisibility(View.GONE);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置历史数据。
	 * @param str
	 */
	private void setHistoryData(String str) {
		try {
			BaseDataBean base = BstRequestClient.getInstance().getGson().fromJson(str, BaseDataBean.class);
			if (1 == base.getStatus()) {
				BaseDataBean<List<HomeStudentBean>> data = BstRequestClient.getInstance().getGson().fromJson(
						str, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
						}.getType());
				List<HomeStudentBean> body = data.getData();
				if (body != null && body.size()>0){
					// The section is shown only when at least one post came back. A null or empty
					// list hides it.
					ll_history.setVisibility(View.VISIBLE);
					historyAdapter.setNewData(body);
				}else{
					ll_history.setVisibility(View.GONE);
					historyAdapter.setEmptyView(R.layout.layout_goods_empty_view);
				}
			} else {
				// Any status other than 1 shows the server's message and leaves the list
				// unchanged.
				ToastUtil.showShortToast(base.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// canClick returns true when the user is not logged in, after it has shown the login view,
		// so the handler returns early.
		if (canClick()){
			return;
		}
		switch (v.getId()){
			case R.id.iv_click:
				PunchReleaseActivity.getInstance(mContext,"");
				break;
			case R.id.tv_more:
				PunchHistoryActivity.getInstance(mContext);
				break;
			case R.id.fl_left:
				// Each arrow tap starts from a fresh Calendar for now plus the whole offset. The
				// title and the request come from the same Calendar, so they always name the same
				// month.
				Calendar left = Calendar.getInstance();
				month = month - 1;
				left.add(Calendar.MONTH, month);
				initCalendarTitle(getYearMonth(left.getTime()));
				getCalendarData(getTimeForM(left.getTime()));
				break;
			case R.id.fl_right:
				Calendar curr = Calendar.getInstance();
				month = month + 1;
				curr.add(Calendar.MONTH, month);
				initCalendarTitle(getYearMonth(curr.getTime()));
				getCalendarData(getTimeForM(curr.getTime()));
				break;
		}
	}

	/**
	 * 判读是否登录
	 * @return
	 */
	private boolean canClick() {
		if (!HUtils.isLogin()) {
			((MainActivity) mContext).showLoginView();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (canClick()){
			return;
		}
		// The post id is sent to the next screen as a string, built by string concatenation.
		HomeStudentBean studentBean = (HomeStudentBean) adapter.getItem(position);
		if (studentBean != null){
			StudentVideoInfoActivity.getInstance(mContext,studentBean.getId()+"");
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// 加载历史打卡数据
		getHistoryData();
		// 加载打卡日历
		Date time = new Date();
		// Always shows the current month. The month offset field is not read or reset here.
		initCalendarTitle(getYearMonth(time));
		getCalendarData(getTimeForM(time));
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		refreshData();
	}

	private ShareView shareView;
	/**
	 * Each share outcome shows its own toast. The channel argument is not used.
	 */
	private ShareBack shareBack = new ShareBack() {
		@Override
		public void shareSuccess(int channel) {
			ToastUtil.showShortToast("分享成功");
		}

		@Override
		public void shareFailed(int channel) {
			ToastUtil.showShortToast("分享失败");
		}

		@Override
		public void shareCancle(int channel) {
			ToastUtil.showShortToast("分享取消");
		}
	};

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		if (canClick()){
			return;
		}
		HomeStudentBean studentBean = (HomeStudentBean) adapter.getItem(position);
		if (studentBean != null){
			// A child view inside a row starts a detail request, whose response drives the share
			// dialog, instead of opening the video screen.
			getInfoData(studentBean.getId());
		}
	}

	/**
	 * 获取动态详情
	 * @param id
	 */
	private void getInfoData(int id) {
		try {
			JSONObject parameters = new JSONObject(true);
			parameters.put("access_token",HUtils.getToken());
			parameters.put("id", id);
			BstRequestClient.getInstance().post_request(mContext, "/article/getone", parameters, new RequestCallBack() {
				@Override
				public void onResponse(String str) {
					try {
						BaseDataBean base = BstRequestClient.getInstance().getGson().fromJson(str, BaseDataBean.class);
						// Only a status of 1 leads to sharing. Any other status shows the server's
						// message.
						if (base.getStatus() == 1){
							BaseDataBean<HomeStudentBean> data = BstRequestClient.getInstance().getGson().fromJson(
									str, new TypeToken<BaseDataBean<HomeStudentBean>>() {
									}.getType());
							HomeStudentBean body = data.getData();
							initInfoData(body);
						}else{
							ToastUtil.showShortToast(base.getMsg());
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Exception e) {

				}

				@Override
				public void finish() {
					// The progress indicator is dismissed after success and after failure alike.
					closeProgress();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行分享
	 * @param body
	 */
	private void initInfoData(HomeStudentBean body) {
		if (shareView != null){
			// A null body, null share data or empty file_url list throws here. The exception is
			// caught by the catch in onResponse, so no dialog appears.
			ShareBean shareData = body.getShareData();
			List<String> imgList = new ArrayList<>();
			imgList.add(body.getFile_url().get(0));
			// SHARE_URL_IMG shares the link together with the one-image list built from the first
			// file URL.
			shareView.showDouYin(shareData.getShare_link(), shareData.getShare_title(), shareData.getShare_desc(),
					shareData.getShare_image(), shareData.getMini_share_link(), shareData.getMini_share_image(),
					shareData.getUser_name(),
					imgList, shareView.SHARE_URL_IMG);
			shareView.show();
		}
	}

	@Override
	public int getLayoutId() {
		// Layout that holds every view id looked up in initView.
		return R.layout.fragment_punch;
	}
}

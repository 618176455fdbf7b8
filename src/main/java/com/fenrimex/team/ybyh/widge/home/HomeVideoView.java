/*
 * Home-page section that shows one featured course above a two-column grid of further courses.
 * initView builds the grid and its adapter, and getHeadLayout supplies the header view while
 * filling the header widget fields. setVideoData takes the first entry of a list for the header
 * and remembers its id, then hands the rest to the adapter. Grid item clicks and header clicks
 * open the course detail screen, and the "more" link opens the course list.
 */
package com.fenrimex.team.ybyh.widge.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoListActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeVideoAdapter;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.SpaceNoHeadGridItemDecoration;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;

import java.util.List;
import java.util.Locale;

public class HomeVideoView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RoundImageCommonView riv_bg;
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_fire;
    private TextView tv_praise;
    private TextView tv_class_num;
    /**
     * Id of the header course; it stays 0 until setVideoData runs, and 0 makes header clicks do
     * nothing.
     */
    private int videoId;

    public HomeVideoView(@NonNull Context context) {
        this(context, null);
    }

    public HomeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_video, this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        RecyclerView rv_video = view.findViewById(R.id.rv_video);
        // With nested scrolling off, the grid does not dispatch nested scroll events to its
        // parents.
        rv_video.setNestedScrollingEnabled(false);
        rv_video.setHasFixedSize(false);
        rv_video.setFocusable(false);

        rv_video.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The same 6dp value is passed for all four spacing arguments of the decoration.
        rv_video.addItemDecoration(new SpaceNoHeadGridItemDecoration(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6)));

        videoAdapter = new HomeVideoAdapter();
        // getHeadLayout assigns the header fields as a side effect, so setVideoData can use them
        // once the constructor has finished.
        videoAdapter.addHeaderView(getHeadLayout());
        videoAdapter.bindToRecyclerView(rv_video);
        videoAdapter.setOnItemClickListener(this);
    }

    private View getHeadLayout() {
        // Inflated with a null root and not attached; the adapter places it as its header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_video_head, null);
        riv_bg = view.findViewById(R.id.riv_bg);
        tv_title = view.findViewById(R.id.tv_title);
        tv_fire = view.findViewById(R.id.tv_fire);
        tv_praise = view.findViewById(R.id.tv_praise);
        tv_money = view.findViewById(R.id.tv_money);
        tv_class_num = view.findViewById(R.id.tv_class_num);

        view.findViewById(R.id.cl_video).setOnClickListener(this);
        return view;
    }

    /**
     * Assigned in initView, which every constructor runs.
     */
    private HomeVideoAdapter videoAdapter;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter only receives HomeVideoBean lists, which makes the cast valid; a null item
        // is ignored.
        HomeVideoBean item = (HomeVideoBean) adapter.getItem(position);
        if (item != null) {
            VideoInfoActivity.getInstance(getContext(), "" + item.getId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_video:
                // The guard skips clicks before any data is set. An id of 7 opens the detail with
                // "7".
                if (videoId != 0)
                    VideoInfoActivity.getInstance(getContext(), "" + videoId);
                break;
            case R.id.tv_more:
                VideoListActivity.getInstance(getContext());
                break;
        }
    }

    public void setVideoData(List<HomeVideoBean> list) {
        // A null or empty list leaves the previous content unchanged.
        if (list != null && list.size() > 0) {
            // Removes the first entry from the caller's own list, so the grid receives only what
            // remains.
            HomeVideoBean head = list.remove(0);
            videoId = head.getId();
            ImageUtil.loadImageMemory(getContext(), head.getCover_middle_image(), riv_bg);
            tv_title.setText(head.getName());
            // The price is inserted as text after a yuan sign, e.g. a price of 19.9 shows "¥19.9".
            tv_money.setText(String.format(Locale.CHINA, "¥%s", head.getPrice()));
            tv_fire.setText(String.format(Locale.CHINA, "%d", head.getView()));
            tv_praise.setText(String.format(Locale.CHINA, "%d", head.getLike()));
            // The lesson count is wrapped in the "共…节课" text, e.g. 12 gives "共12节课".
            tv_class_num.setText(String.format(Locale.CHINA, "共%d节课", head.getTotal_times()));
            videoAdapter.setNewData(list);
        }
    }
}

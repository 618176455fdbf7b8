/*
 * Home-page section that shows one highlighted student work above a two-column grid of further
 * works. initView builds the grid and its adapter, and getHeadLayout supplies the adapter's header
 * view while filling the header widget fields. setStudentData splits each list: the first entry
 * fills the header and is remembered in type and student_id, and the rest go to the adapter.
 * Clicks on grid items or on the header open a video or word detail screen chosen by the entry's
 * type. The "more" link opens the student list.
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
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.activity.student.StudentListActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentWordInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeStudentAdapter;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.SpaceNoHeadGridItemDecoration;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;

import java.util.List;
import java.util.Locale;

public class HomeStudentView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private CircleImageView civ_avatar;
    private RoundImageCommonView riv_bg;
    private TextView tv_title;
    private TextView tv_user_name;
    private TextView tv_praise;
    private View iv_video_status;
    /**
     * Type and id of the entry shown in the header, written by setStudentData and read when the
     * header is clicked. Before any data arrives they are null and 0, so a header click then opens
     * the word detail with id "0".
     */
    private String type;
    private int student_id;

    public HomeStudentView(@NonNull Context context) {
        this(context, null);
    }

    public HomeStudentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeStudentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_student, this);
        view.findViewById(R.id.tv_student_more).setOnClickListener(this);
        RecyclerView rv_student = view.findViewById(R.id.rv_student);
        // With nested scrolling off, the grid does not dispatch nested scroll events to its
        // parents.
        rv_student.setNestedScrollingEnabled(false);
        rv_student.setHasFixedSize(false);
        rv_student.setFocusable(false);

        // Two columns, so the entries after the header fill rows of two.
        rv_student.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The same 6dp value is passed for all four spacing arguments of the decoration.
        rv_student.addItemDecoration(new SpaceNoHeadGridItemDecoration(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6)));

        videoAdapter = new HomeStudentAdapter();
        // getHeadLayout assigns the header fields as a side effect, so they are non-null once the
        // constructor finishes and setStudentData can use them.
        videoAdapter.addHeaderView(getHeadLayout());
        videoAdapter.bindToRecyclerView(rv_student);
        videoAdapter.setOnItemClickListener(this);
    }

    private View getHeadLayout() {
        // Inflated with a null root and not attached; the adapter places it as its header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_student_head, null);
        riv_bg = view.findViewById(R.id.riv_bg);
        tv_title = view.findViewById(R.id.tv_title);
        civ_avatar = view.findViewById(R.id.civ_avatar);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        iv_video_status = view.findViewById(R.id.iv_video_status);
        tv_praise = view.findViewById(R.id.tv_praise);

        view.findViewById(R.id.cl_student_head).setOnClickListener(this);
        return view;
    }

    /**
     * Assigned in initView, which the constructors always run, before any call to setStudentData.
     */
    private HomeStudentAdapter videoAdapter;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter only receives HomeStudentBean lists, which makes the cast valid; a null item
        // is ignored.
        HomeStudentBean item = (HomeStudentBean) adapter.getItem(position);
        if (item != null) {
            // Only an exact "video" type opens the video detail; any other type, null included,
            // opens the word detail. The int id becomes a String by concatenation, e.g. 42 gives
            // "42".
            if ("video".equals(item.getType())) StudentVideoInfoActivity.getInstance(getContext(), "" + item.getId());
            else StudentWordInfoActivity.getInstance(getContext(), "" + item.getId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_student_head:
                if ("video".equals(type)) StudentVideoInfoActivity.getInstance(getContext(), "" + student_id);
                else StudentWordInfoActivity.getInstance(getContext(), "" + student_id);
                break;
            case R.id.tv_student_more:
                StudentListActivity.getInstance(getContext());
                break;
        }
    }

    /**
     * A null or empty list returns early and leaves the previous header and grid unchanged.
     */
    public void setStudentData(List<HomeStudentBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Removes the first entry from the caller's own list, so a list of 5 becomes the header
        // entry plus the 4 grid entries.
        HomeStudentBean head = list.remove(0);
        student_id = head.getId();
        type = head.getType();
        tv_title.setText(head.getContent());
        // The like count is written as a plain decimal, e.g. 1234 gives "1234".
        tv_praise.setText(String.format(Locale.CHINA, "%d", head.getLike()));
        ImageUtil.loadHeadImage(getContext(), head.getAvatar(), civ_avatar);
        tv_user_name.setText(head.getUsername());
        // The play marker is shown only for "video" entries and removed from layout otherwise.
        iv_video_status.setVisibility("video".equals(head.getType()) ? VISIBLE : GONE);
        ImageUtil.loadImageMemory(getContext(), head.getCover_middle_image(), riv_bg);
        // The adapter gets the remaining entries, which may be empty when the list held just one.
        videoAdapter.setNewData(list);
    }
}

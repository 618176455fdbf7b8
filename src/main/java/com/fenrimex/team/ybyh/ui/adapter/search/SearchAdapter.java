/*
 * Binds each search hit to item_search, which holds three sections: student posts, video courses
 * and offline courses. The datatype string picks the badge text, the badge background and which
 * section is visible. Fields of every section are filled on each bind, so recycled rows never show
 * old values.
 */
package com.fenrimex.team.ybyh.ui.adapter.search;

import android.text.TextUtils;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.search.SearchBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class SearchAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {

    public SearchAdapter() {
        super(R.layout.item_search);
    }


    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_title, item.getName());

        // Checked in order: "post" first, then any datatype containing "video", then the offline
        // label for the rest. getDatatype must not be null, because equals and contains are called
        // on it.
        helper.setText(R.id.tv_status, item.getDatatype().equals("post") ? "学员风采" : item.getDatatype().contains("video") ? "视频课程" : "线下课程");
        helper.setBackgroundRes(R.id.tv_status, item.getDatatype().equals("post") ? R.drawable.bg_search_student_status : item.getDatatype().contains("video") ? R.drawable.bg_search_video_status : R.drawable.bg_search_offline_status);


        helper.setVisible(R.id.ll_student, item.getDatatype().equals("post"));
        helper.setVisible(R.id.ll_video, item.getDatatype().contains("video"));
        // A datatype matching none of the three gets the offline badge but no visible section.
        helper.setVisible(R.id.ll_offline, item.getDatatype().contains("offline"));

        // An empty price gives blank text and "0" gives the free-trial label "免费试听". Any other
        // price gets a ¥ prefix, so "99" becomes "¥99".
        helper.setText(R.id.tv_offline_prise, TextUtils.isEmpty(item.getPrice()) ? "" : ("0".equals(item.getPrice()) ? "免费试听" : "¥" + item.getPrice()));
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getUsername()) ? "" : item.getUsername());
        // Both branches give the same digits: the like count as text.
        helper.setText(R.id.tv_student_praise, item.getLike() == 0 ? "0" : item.getLike() + "");

        helper.setText(R.id.tv_video_prise, TextUtils.isEmpty(item.getPrice()) ? "" : ("0".equals(item.getPrice()) ? "免费试听" : "¥" + item.getPrice()));
        // The video marker reads type, not datatype, and stays hidden when type is empty.
        helper.setVisible(R.id.iv_video_status, !TextUtils.isEmpty(item.getType()) && item.getType().contains("video"));

    }

}

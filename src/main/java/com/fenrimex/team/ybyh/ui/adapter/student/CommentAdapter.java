/*
 * Binds top-level comments to item_comment rows: avatar, name, date, text, like count and icon, a
 * teacher badge, and clickable comment and praise areas. Each row with replies gets a fresh
 * CommentChildAdapter in its nested list. That adapter's tap callback is forwarded to the listener
 * set through setOnCommentListener. The listener is read at tap time, so it may be set after
 * binding.
 */
package com.fenrimex.team.ybyh.ui.adapter.student;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    /**
     * Receives reply taps from every nested child list; when it is null, taps are ignored.
     */
    private OnCommentListener mListener;

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_nick_name, item.getUsername());
        // A create_time of 0 leaves the date blank; any other value is formatted as yyyy-MM-dd by
        // TimeUtil.
        helper.setText(R.id.tv_comment_time, item.getCreate_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getCreate_time(), "yyyy-MM-dd"));
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_praise_num, item.getLike() + "");
        helper.addOnClickListener(R.id.fl_comment);
        helper.addOnClickListener(R.id.ll_praise);
        // A like_status of 0 picks the plain praise icon; any other value picks the lit one.
        helper.setImageResource(R.id.iv_praise, item.getLike_status() == 0 ? R.drawable.icon_home_video_praise : R.drawable.icon_my_video_praise_light);
        // The badge shows only when add_group is exactly 1.
        helper.setVisible(R.id.iv_teacher_status, item.getAdd_group() == 1 ? true : false);

        RecyclerView rv_comment = helper.getView(R.id.rv_comment);
        // Rows are recycled, so the nested list must be set up or hidden on every bind; a null or
        // empty child list takes the GONE branch.
        if (item.getChild() != null && item.getChild().size() > 0) {
            rv_comment.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_comment.setNestedScrollingEnabled(false);
            rv_comment.setHasFixedSize(true);
            rv_comment.setFocusable(false);
            rv_comment.setLayoutManager(layoutManager);
            CommentChildAdapter adapter = new CommentChildAdapter(item.getId());
            adapter.bindToRecyclerView(rv_comment);
            adapter.setOnCommentListener(new OnCommentListener() {
                @Override
                public void onCommentListener(String username, String originReplyId, String commentId) {
                    if (mListener != null) {
                        mListener.onCommentListener(username, originReplyId, commentId);
                    }
                }
            });
            adapter.setNewData(item.getChild());
        } else {
            rv_comment.setVisibility(View.GONE);
        }
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }
}

/*
 * Renders one reply line per CommentBean inside a comment's nested list. When the reply and origin
 * ids match, the line reads "name：text" with the name coloured; otherwise it reads
 * "name回复replyName：text" with both names coloured. Tapping a line sends the replier's name, the
 * origin reply id and the reply's own id to the listener that CommentAdapter installs.
 */
package com.fenrimex.team.ybyh.ui.adapter.student;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class CommentChildAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentChildAdapter(String mpId) {
        super(R.layout.item_comment_child);
        this.mpId = mpId;
    }

    /**
     * Id of the parent comment, passed in by CommentAdapter.
     */
    private String mpId;
    private OnCommentListener mListener;

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        // When reply_id equals origin_reply_id, the line omits the target's name; otherwise it
        // names reply_name.
        if (item.getReply_id().equals(item.getOrigin_reply_id())) {
            String name = item.getUsername();
            String comment = item.getContent();

            SpannableString mComment = new SpannableString(name + "：" + comment);
            // The span from 0 to name.length() colours only the name; the full-width colon and the
            // text keep the default colour.
            mComment.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), 0, name.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView tv_comment = helper.getView(R.id.tv_comment_child);
            tv_comment.setText(mComment);
            tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCommentListener(name, item.getOrigin_reply_id(), item.getId());
                    }
                }
            });
        } else {
            String name = item.getUsername();
            String name2 = item.getUsername() + "回复" + item.getReply_name();
            String comment = item.getContent();

            SpannableString mComment = new SpannableString(name2 + "：" + comment);
            mComment.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), 0, name.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The second span skips the name and the two characters of 回复. For name "Ann" and
            // reply_name "Bo", name2 is "Ann回复Bo" (length 7), so the spans cover 0..3 and 5..7.
            mComment.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), name.length() + 2, name2.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView tv_comment = helper.getView(R.id.tv_comment_child);
            tv_comment.setText(mComment);
            tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // As in the first branch, the replier's own name is reported, not
                        // reply_name.
                        mListener.onCommentListener(name, item.getOrigin_reply_id(), item.getId());
                    }
                }
            });
        }
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }
}

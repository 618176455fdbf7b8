/*
 * Builds a bottom comment dialog once and drives three server calls from it: paged loading of
 * comments, posting a comment or reply, and toggling a like on one comment. setCommentData must
 * run before show, because every request sends related_id and type. show resets to page 1 and
 * loads. The adapter's load-more callback advances page, and setCommentsData then replaces or
 * appends rows depending on page. Choosing a comment to answer fills reply_id and origin_reply_id.
 * The next post sends them, and a successful post resets them before reloading from page 1.
 */
package com.fenrimex.team.ybyh.widge.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;
import com.fenrimex.team.ybyh.ui.adapter.student.CommentAdapter;
import com.fenrimex.team.ybyh.ui.adapter.student.OnCommentListener;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 评论弹窗：分页评论列表、发表评论、回复和评论点赞。评论按对象 id 与类型（video、post）区分
 */
public class VideoCommentView implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Must be an Activity, because init casts it to get the layout inflater.
     */
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private EditText edt_comment;
    private CommentAdapter commentAdapter;
    /**
     * Optional; when it is null, a successful post notifies nobody.
     */
    private OnCommentSuccessListener mListener;

    /**
     * Id and kind of the commented object, sent with every list and post request; they stay null
     * until setCommentData is called.
     */
    private String related_id, type;
    /**
     * The 1-based page of the comment list that was last requested.
     */
    private int page = 1;
    /**
     * 回复的评论 id 和原评论 id，"0" 表示直接评论
     */
    private String reply_id = "0", origin_reply_id = "0";

    /**
     * Builds the dialog right away, so the setters can be called before show.
     */
    public VideoCommentView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // Builds only when a field is null. Nothing in this class sets them back to null, so after
        // the constructor the calls from show and dismiss do nothing.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_video_comment, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
            mView.findViewById(R.id.tv_send).setOnClickListener(this);
            edt_comment = mView.findViewById(R.id.edt_comment);

            RecyclerView rv_comment = mView.findViewById(R.id.rv_comment);
            rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
            commentAdapter = new CommentAdapter();
            commentAdapter.bindToRecyclerView(rv_comment);
            // The adapter's load-more requests arrive at onLoadMoreRequested, which fetches the
            // next page.
            commentAdapter.setOnLoadMoreListener(this, rv_comment);
            commentAdapter.setOnItemChildClickListener(this);
            // The adapter's own comment callback supplies the name and both ids, and goes through
            // the same setReply as a tap on an item.
            commentAdapter.setOnCommentListener(new OnCommentListener() {
                @Override
                public void onCommentListener(String name, String originId, String replyId) {
                    setReply(name, originId, replyId);
                }
            });
        }
    }

    public void setCommentData(String related_id, String type) {
        this.related_id = related_id;
        this.type = type;
    }

    public void setOnCommentSuccessListener(OnCommentSuccessListener listener) {
        this.mListener = listener;
    }

    public void show() {
        init();
        mDialog.show();
        // The window is sized after show to 70% of the screen height; for example, a 2000 px tall
        // screen gives 1400 px.
        CommonDialog.layoutAtBottom(mDialog.getWindow(), (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.7));
        // Each opening starts over at page 1, so the list is replaced rather than appended to.
        page = 1;
        getCommentData();
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_send:
                // Posting needs a login; otherwise the login view opens and the typed text stays
                // in the box.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                String content = edt_comment.getText().toString();
                // Whitespace-only text is refused, but accepted text is sent untrimmed; for
                // example, "  hi " goes out with its spaces.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtil.showShortToast("请先填写内容!");
                    return;
                }
                addComment(content);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both liking and replying need a login, so this check comes before the item is read.
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(mContext);
            return;
        }
        CommentBean item = commentAdapter.getItem(position);
        if (item == null) return;
        switch (view.getId()) {
            case R.id.ll_praise:
                praiseComment(item);
                break;
            case R.id.fl_comment:
                // Tapping a comment answers that comment directly, so its id is both the origin
                // and the reply target.
                setReply(item.getUsername(), item.getId(), item.getId());
                break;
        }
    }

    /**
     * Only records the target and changes the hint. Nothing is sent until send is tapped, and the
     * ids stay set until a post succeeds.
     */
    private void setReply(String name, String originId, String replyId) {
        origin_reply_id = originId;
        reply_id = replyId;
        edt_comment.setHint("回复:  " + name);
        edt_comment.requestFocus();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; the failure paths lower it again. For example, a failed page
        // 3 goes back to 2, so the next request asks for 3 again.
        page++;
        getCommentData();
    }

    private void getCommentData() {
        try {
            // An ordered fastjson object, so the keys are sent in insertion order.
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("id", related_id);
            object.put("page", page);
            object.put("type", type);
            BstRequestClient.getInstance().post_request(mContext, "/article/getPostComments", object, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setCommentsData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Undoes the increment from onLoadMoreRequested, so a retry asks for the same
                    // page.
                    page--;
                    commentAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCommentsData(String result) {
        try {
            // The response is read once without a type to check the status. It is parsed again
            // with the full generic type only when the status is 1.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<CommentBean>> resultBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<CommentBean>>>() {
                }.getType());
                List<CommentBean> data = resultBean.getData();
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    if (data.size() <= 0) {
                        // An empty first page shows the empty layout in place of rows.
                        commentAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                    }
                    commentAdapter.setNewData(data);
                    // A first page shorter than 10 items is taken as the whole list; for example,
                    // 7 comments end load-more at once.
                    if (data.size() < 10) {
                        commentAdapter.loadMoreEnd();
                    }
                } else if (data.size() <= 0) {
                    commentAdapter.loadMoreEnd(false);
                } else {
                    commentAdapter.addData(data);
                    commentAdapter.loadMoreComplete();
                }
            } else {
                // A status other than 1 shows the server message and leaves page unchanged.
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // Any parse or list error, such as a null data list, counts as a failed page and
            // rewinds page.
            page--;
            e.printStackTrace();
        }
    }

    /**
     * Sends the reply ids currently held, which are "0" for both when no reply target was chosen.
     */
    private void addComment(String content) {
        try {
            JSONObject object = new JSONObject();
            object.put("access_token", HUtils.getToken());
            object.put("type", type);
            object.put("related_id", related_id);
            object.put("content", content);
            object.put("reply_id", reply_id);
            object.put("origin_reply_id", origin_reply_id);
            BstRequestClient.getInstance().post_request(mContext, "/user/comment/add", object, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            // On success the box and hint are reset and the reply target is
                            // cleared, so the next post is a direct comment.
                            edt_comment.setText("");
                            edt_comment.setHint(R.string.video_comment_hint);
                            reply_id = "0";
                            origin_reply_id = "0";
                            if (mListener != null) {
                                mListener.onCommentSuccess();
                            }
                            // Reloads from page 1 so that the list includes the new comment.
                            page = 1;
                            getCommentData();
                        } else {
                            ToastUtil.showShortToast(baseDataBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    private void praiseComment(final CommentBean commentBean) {
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            // The like is recorded against the comment itself, with its id as related_id and the
            // type "comment".
            object.put("type", "comment");
            object.put("related_id", commentBean.getId());
            // The endpoint follows the current state: like_status 0 sends a like, and any other
            // value cancels it.
            BstRequestClient.getInstance().post_request(mContext, commentBean.getLike_status() == 0 ? "/user/like/index" : "/user/like/cancel", object, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            // Local state changes only after the server accepts. For example,
                            // status 0 with 5 likes becomes status 1 with 6, and undoing it goes
                            // from 6 back to 5.
                            int like_status = commentBean.getLike_status() == 0 ? 1 : 0;
                            commentBean.setLike_status(like_status);
                            commentBean.setLike(like_status == 0 ? commentBean.getLike() - 1 : commentBean.getLike() + 1);
                            // Redraws the whole list, because only the item object is known here
                            // and not its position.
                            commentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
}

/*
 * VideoCommentView calls this once the server accepts a new comment, just before it reloads the
 * list.
 */
package com.fenrimex.team.ybyh.widge.video;

/**
 * 评论发表成功的回调
 */
public interface OnCommentSuccessListener {
    void onCommentSuccess();
}

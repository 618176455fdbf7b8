/*
 * Callback for a tapped reply line: name, origin reply id, reply id.
 */
package com.fenrimex.team.ybyh.ui.adapter.student;

public interface OnCommentListener {
    void onCommentListener(String username, String originReplyId, String commentId);
}

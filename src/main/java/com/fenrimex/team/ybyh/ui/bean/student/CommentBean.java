package com.fenrimex.team.ybyh.ui.bean.student;

import java.util.List;

/**
 * A comment on a post or video with its author, likes and, for a top-level comment, its replies
 * (child). reply_id is the comment answered and origin_reply_id the top-level comment of the
 * thread, "0" for both on a top-level comment; reply_name is the author of the comment answered.
 * add_group is 1 when the author is a teacher.
 */
public class CommentBean {
    private String id;
    private String username;
    private String avatar;
    private String content;
    private long create_time;
    /**
     * setLike and setLike_status change this object in place, so a list showing it sees the new
     * values.
     */
    private int like;
    private int like_status;
    private int add_group;
    /**
     * These ids are strings, so test for a top-level comment with "0".equals(...), not a numeric
     * compare.
     */
    private String reply_id;
    private String origin_reply_id;
    private String reply_name;
    /**
     * Only top-level comments carry replies. child reads null when absent and is the held list,
     * not a copy.
     */
    private List<CommentBean> child;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public int getAdd_group() {
        return add_group;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getOrigin_reply_id() {
        return origin_reply_id;
    }

    public String getReply_name() {
        return reply_name;
    }

    public List<CommentBean> getChild() {
        return child;
    }
}

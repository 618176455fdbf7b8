/*
 * Models one student post with mostly fixed fields and five counters that screens can update in
 * place. The like, like_status, follow, follow_status and comment_number setters let a list change
 * a post locally after an action without reloading it. It is Serializable and carries its nested
 * ShareBean, which is Serializable too, and a List of file URLs whose runtime list must also be
 * serializable.
 */
package com.fenrimex.team.ybyh.ui.bean.home;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * A student's check-in post (video or pictures and text) with its counts and the viewer's like/follow state.
 */
public class HomeStudentBean implements Serializable {
    private int id;
    private String type;
    private String content;
    private String username;
    private String avatar;
    private String cover_middle_image;
    private String cover_larger_image;
    /**
     * file_url stays null if never filled, so indexing it unchecked can throw.
     */
    private List<String> file_url;
    private long create_time;
    private int amount;
    private int like;
    private int like_status;
    private int follow;
    private int follow_status;
    private int comment_number;
    private ShareBean shareData;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getCover_larger_image() {
        return cover_larger_image;
    }

    public List<String> getFile_url() {
        return file_url;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getAmount() {
        return amount;
    }

    public int getLike() {
        return like;
    }

    /**
     * setLike only stores the given count and leaves like_status untouched, so a caller toggling a
     * like must set both to keep them consistent; for example, like 5 becomes 6 and like_status
     * changes separately.
     */
    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public ShareBean getShareData() {
        return shareData;
    }
}

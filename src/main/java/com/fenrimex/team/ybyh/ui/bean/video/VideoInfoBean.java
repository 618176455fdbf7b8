/*
 * Read-only holder for one video course's details: descriptive text, cover image URLs, counters,
 * the current user's like, follow and purchase values, the teacher's profile and share data. There
 * are no setters or constructors, so values arrive only by reflection, as a JSON parser fills
 * fields by their names. Anything absent from the source stays 0 for an int and null for a String,
 * list or ShareBean.
 */
package com.fenrimex.team.ybyh.ui.bean.video;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

import java.util.List;

/**
 * 视频课程详情（/course/getVideoCourse）
 */
public class VideoInfoBean {

    private String name;
    private String intro;
    /**
     * The price is kept as the text it arrives in; nothing here parses it as a number.
     */
    private String price;
    private String cover_middle_image;
    private String cover_larger_image;
    private int view;
    private int like;
    private int like_status;
    private int follow;
    private int follow_status;
    private int comment_number;
    private int has_buy;
    /**
     * 购买后可观看的天数
     */
    private int buy_day;
    private String teacher;
    private String teacher_avatar;
    private String teacher_intro;
    /**
     * Null when the source carries no images, so callers check before iterating.
     */
    private List<String> teacher_images;
    private ShareBean shareData;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getCover_larger_image() {
        return cover_larger_image;
    }

    public int getView() {
        return view;
    }

    public int getLike() {
        return like;
    }

    public int getLike_status() {
        return like_status;
    }

    public int getFollow() {
        return follow;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public int getComment_number() {
        return comment_number;
    }

    public int getHas_buy() {
        return has_buy;
    }

    public int getBuy_day() {
        return buy_day;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public String getTeacher_intro() {
        return teacher_intro;
    }

    public List<String> getTeacher_images() {
        return teacher_images;
    }

    public ShareBean getShareData() {
        return shareData;
    }
}

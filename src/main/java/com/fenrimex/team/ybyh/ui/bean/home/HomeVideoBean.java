/*
 * Describes one course, video or offline, as a flat bean. It holds identity and texts, images, a
 * video, a time window, seat and enrollment counts, class-hour progress and the viewer's follow
 * state. Every field is only read through a getter, so each stays null or 0 unless filled from
 * outside, and Serializable lets the course be written out with its nested ShareBean.
 */
package com.fenrimex.team.ybyh.ui.bean.home;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * A course (video or offline) as lists and detail screens show it.
 */
public class HomeVideoBean implements Serializable {
    private int id;
    private String agent_id;
    private String name;
    private String intro;
    private String address;
    private String tel;
    /**
     * price is a String, so any sum or comparison needs parsing by the caller, and it is null when
     * not filled.
     */
    private String price;
    private String cover_middle_image;
    private String cover_larger_image;
    private List<String> list_images;
    private String video;
    private String video_cover;
    private long start_time;
    private long end_time;
    /**
     * capacity, total and enroll are independent counts, and nothing here checks one against
     * another.
     */
    private int capacity;
    private int total;
    private int enroll;
    private int follow_status;
    private int like;
    private int view;
    /**
     * total_times, studied and left are read as given. The class does not derive left as
     * total_times minus studied, so with total_times 10 and studied 4, left returns whatever was
     * filled, not necessarily 6.
     */
    private int total_times;
    private int studied;
    private int left;
    private ShareBean shareData;

    public int getId() {
        return id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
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

    public List<String> getList_images() {
        return list_images;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getTotal() {
        return total;
    }

    public int getEnroll() {
        return enroll;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public int getLike() {
        return like;
    }

    public int getView() {
        return view;
    }

    public int getTotal_times() {
        return total_times;
    }

    public int getStudied() {
        return studied;
    }

    public int getLeft() {
        return left;
    }

    public ShareBean getShareData() {
        return shareData;
    }
}

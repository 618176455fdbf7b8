/*
 * Holds one video lesson, plus a local checked flag that a list flips to mark the lesson now
 * playing; checked is the only field with a setter.
 */
package com.fenrimex.team.ybyh.ui.bean.video;

/**
 * 视频课程的一节（/course/getCourseVideos）
 */
public class VideoCourseBean {

    private int id;
    private String name;
    private String file_url;
    private String cover_image;
    /**
     * 免费试看时长，单位秒
     */
    private int free_time;
    /**
     * 选集列表中当前播放的一节，只在本地使用
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getCover_image() {
        return cover_image;
    }

    public int getFree_time() {
        return free_time;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * setChecked sets only this item, so clearing the previous choice is left to the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

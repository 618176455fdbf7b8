/*
 * Holds one store's full detail: contact and location, descriptive texts, image lists, a video, a
 * status with its text, account fields and share data. All fields are read-only through getters
 * and stay null or 0 unless filled from outside. Serializable covers the nested ShareBean and the
 * three String lists, whose runtime list objects must also be serializable for writing to succeed.
 */
package com.fenrimex.team.ybyh.ui.bean.store;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * A store's detail (also the applicant's own store and its withdrawal account).
 */
public class StoreInfoBean implements Serializable {
    private String name;
    private String tel;
    private String address;
    private String address_detail;
    private String city_id;
    /**
     * lat and lng are strings, so map or distance code must parse them and handle null or
     * malformed text before use.
     */
    private String lat;
    private String lng;
    private String distance;
    private String intro;
    private String jieshao;
    private String richText;
    private String cover_middle_image;
    private String cover_larger_image;
    /**
     * banner_images, list_images and certificate_image are independent lists, and each stays null
     * when not filled, so check before iterating.
     */
    private List<String> banner_images;
    private List<String> list_images;
    private List<String> certificate_image;
    private String video_file;
    private String video_image;
    private String agent_link;
    /**
     * status is the raw int and status_text its text as received; the class does not keep the two
     * in step.
     */
    private int status;
    private String status_text;
    private String aliAccount;
    private String realName;
    private ShareBean shareData;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance() {
        return distance;
    }

    public String getIntro() {
        return intro;
    }

    public String getJieshao() {
        return jieshao;
    }

    public String getRichText() {
        return richText;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getCover_larger_image() {
        return cover_larger_image;
    }

    public List<String> getBanner_images() {
        return banner_images;
    }

    public List<String> getList_images() {
        return list_images;
    }

    public List<String> getCertificate_image() {
        return certificate_image;
    }

    public String getVideo_file() {
        return video_file;
    }

    public String getVideo_image() {
        return video_image;
    }

    public String getAgent_link() {
        return agent_link;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getAliAccount() {
        return aliAccount;
    }

    public String getRealName() {
        return realName;
    }

    public ShareBean getShareData() {
        return shareData;
    }
}

/*
 * Carries one share's text, image and link values as read-only strings. Nothing in the class
 * writes them, so each stays null unless filled from outside. Other Serializable beans nest it,
 * and they rely on it being Serializable when they are written out.
 */
package com.fenrimex.team.ybyh.ui.bean;

import java.io.Serializable;

/**
 * What a share sends: title, text, image and links (web and mini program).
 */
public class ShareBean implements Serializable {
    private String share_title;
    private String share_desc;
    private String share_image;
    private String share_link;
    /**
     * The mini program link and image are kept apart from share_link and share_image, and their
     * getters return each pair independently with no fallback between them.
     */
    private String mini_share_link;
    private String mini_share_image;
    private String user_name;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getMini_share_link() {
        return mini_share_link;
    }

    public String getMini_share_image() {
        return mini_share_image;
    }

    public String getUser_name() {
        return user_name;
    }
}

package com.fenrimex.team.ybyh.ui.bean;

/**
 * What the invitation screens share for downloading the app: link, title, text and image.
 */
public class ShareDownloadBean {
    /**
     * Not Serializable, unlike ShareBean, so it cannot go where a Serializable value is required.
     * Each field reads null when absent.
     */
    private String share_link;
    private String share_title;
    private String share_desc;
    private String share_image;

    public String getShare_link() {
        return share_link;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_image() {
        return share_image;
    }
}

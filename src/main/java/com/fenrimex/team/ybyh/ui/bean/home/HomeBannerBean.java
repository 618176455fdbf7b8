package com.fenrimex.team.ybyh.ui.bean.home;

/**
 * One home banner: its image and where a tap leads (type, related_id, url; see
 * BstAdvertiseLinkUtils).
 */
public class HomeBannerBean {

    private String image;
    /**
     * type and related_id read 0 when absent, and url reads null.
     */
    private int type;
    private int related_id;
    private String url;

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public int getRelated_id() {
        return related_id;
    }

    public String getUrl() {
        return url;
    }
}

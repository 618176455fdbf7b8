/*
 * Holds one store list entry as read-only fields returned by getters, and it is Serializable so it
 * can be written out whole.
 */
package com.fenrimex.team.ybyh.ui.bean.store;

import java.io.Serializable;

/**
 * A store in the store lists.
 */
public class StoreBean implements Serializable {
    private int id;
    private String name;
    private String cover_middle_image;
    private String address;
    private String address_detail;
    /**
     * distance is a String as received; nothing here formats or parses it.
     */
    private String distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_middle_image() {
        return cover_middle_image;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getDistance() {
        return distance;
    }
}

/*
 * Holds one delivery address as read-only fields. Province, city and area come as separate id
 * strings beside the free-text place and address, and selected is an int flag rather than a
 * boolean.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

import java.io.Serializable;

/**
 * A delivery address; selected is 1 for the chosen one.
 */
public class AddressBean implements Serializable {
    private int id;
    private String name;
    private String mobile;
    private String province_id;
    private String city_id;
    private String area_id;
    private String place;
    private String address;
    /**
     * selected stays 0 unless filled, so an empty bean counts as not chosen.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public int getSelected() {
        return selected;
    }
}

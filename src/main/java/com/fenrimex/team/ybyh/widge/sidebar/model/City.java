package com.fenrimex.team.ybyh.widge.sidebar.model;

import java.io.Serializable;

/** A city or district as the area paths of the server return it. */
public class City implements Serializable {

    private String area_code;
    private String area_name;
    /** The city a district belongs to; empty for a city. */
    private String city_name;
    private String lat;
    private String lng;
    /** The name in pinyin, set by the city list for sorting and its letter sections. */
    private String pinyin;

    public City() {
    }

    /**
     * Leaves city_name, lat, lng and pinyin null, so getSection() gives "#" until setPinyin is
     * called.
     */
    public City(String area_name, String area_code) {
        this.area_name = area_name;
        this.area_code = area_code;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /** The title of the list section the city is in: the first letter of its pinyin, or "#". */
    public String getSection() {
        if (pinyin != null && !pinyin.isEmpty()) {
            // Example: "HANGZHOUSHI" gives "H"; a pinyin starting with a digit gives "#".
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}

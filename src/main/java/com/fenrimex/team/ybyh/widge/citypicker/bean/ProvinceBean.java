package com.fenrimex.team.ybyh.widge.citypicker.bean;

import java.util.ArrayList;
import java.util.List;

/** A province of the picker's data file, with its cities. */
public class ProvinceBean {

    private String id;
    private String name;
    /**
     * Holds the cities. Fields are filled by Gson by name; an absent key leaves the list empty.
     */
    private List<CityBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}

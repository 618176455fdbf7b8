package com.fenrimex.team.ybyh.widge.citypicker.bean;

import java.util.ArrayList;
import java.util.List;

/** A city of the picker's data file, with its districts. */
public class CityBean {

    private String id;
    private String name;
    /**
     * Holds the districts. Gson fills the fields by name, so renaming one breaks reading the data
     * file; an absent key leaves the list empty.
     */
    private List<DistrictBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}

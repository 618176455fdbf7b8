package com.fenrimex.team.ybyh.ui.bean;

import com.fenrimex.team.ybyh.widge.sidebar.model.City;

import java.util.List;

/**
 * The city list of /area/cityAndroid: the cities that have joined, under "join".
 */
public class CityBean {

    /**
     * The field name matches the "join" key of the response; keep it when renaming.
     */
    private List<City> join;

    public List<City> getJoin() {
        return join;
    }
}

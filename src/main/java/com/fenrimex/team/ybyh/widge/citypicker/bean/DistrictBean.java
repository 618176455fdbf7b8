package com.fenrimex.team.ybyh.widge.citypicker.bean;

/** A district (区/县) of the picker's data file. */
public class DistrictBean {

    private String id;
    /**
     * Gson fills the fields by name from the data file, so they must keep the file's key names.
     */
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

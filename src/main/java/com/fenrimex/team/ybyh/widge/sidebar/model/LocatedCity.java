package com.fenrimex.team.ybyh.widge.sidebar.model;

/** The first row of the city list: where the user is, or the state of locating. */
public class LocatedCity extends City {

    public LocatedCity(String name, String code) {
        super(name, code);
    }

    @Override
    public String getSection() {
        // A fixed title, which the index's "定位" finds through its first character.
        return "定位城市";
    }
}

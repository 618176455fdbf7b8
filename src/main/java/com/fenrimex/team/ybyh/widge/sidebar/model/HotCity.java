package com.fenrimex.team.ybyh.widge.sidebar.model;

/**
 * A hot city. Put into the city list (after the located row) it stands for the row that shows the
 * adapter's hot cities.
 */
public class HotCity extends City {

    public HotCity(String name, String code) {
        super(name, code);
    }

    @Override
    public String getSection() {
        // A fixed title makes all hot rows one section, which the index's "热门" finds.
        return "热门城市";
    }
}

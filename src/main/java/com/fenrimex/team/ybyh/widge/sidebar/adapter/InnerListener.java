package com.fenrimex.team.ybyh.widge.sidebar.adapter;

import com.fenrimex.team.ybyh.widge.sidebar.model.City;

/** Told about taps in CityListAdapter. */
public interface InnerListener {

    /** A city (a row, a hot city or the located city) was tapped. */
    void dismiss(int position, City data);

    /** The located row was tapped after locating failed: locate again. */
    void locate();
}

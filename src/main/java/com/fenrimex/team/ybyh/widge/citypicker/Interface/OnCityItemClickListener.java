package com.fenrimex.team.ybyh.widge.citypicker.Interface;

import com.fenrimex.team.ybyh.widge.citypicker.bean.CityBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.ProvinceBean;

/**
 * Receives the result of CityPickerView.
 */
public interface OnCityItemClickListener {

    /** The confirmed choice; city and district are null when the picker does not show them. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /**
     * Called for 取消, not when the dialog closes by a tap outside.
     */
    void onCancel();
}

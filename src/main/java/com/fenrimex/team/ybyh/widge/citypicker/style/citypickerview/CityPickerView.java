/*
 * Loads the place list from a JSON asset into ProvinceBean objects and shows it as up to three
 * linked NumberPicker wheels in a bottom dialog. init must run first. showCityPicker then fills
 * the province wheel and cascades through showCities and showDistricts, each rebuilding the next
 * wheel from the one before it. onValueChange repeats that cascade when the user turns a wheel,
 * and onClick reads the selected indexes back into beans for the listener before closing the
 * dialog.
 */
package com.fenrimex.team.ybyh.widge.citypicker.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.ybyh.widge.citypicker.bean.CityBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.ybyh.widge.citypicker.citywheel.CityConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with province, city and district wheels over the data file in the app's assets
 * (china_city_data.json). 确定 hands the three choices to the OnCityItemClickListener.
 */
public class CityPickerView implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private static final String DATA_FILE = "china_city_data.json";

    private Context context;
    /**
     * Built from an empty Builder, so the picker works without setConfig.
     */
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    /**
     * Filled by init; showCityPicker does nothing while it is empty.
     */
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private Dialog dialog;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    /** Reads the place data; call once before showCityPicker. */
    public void init(Context context) {
        this.context = context;
        provinces.clear();
        // try-with-resources closes the reader. A read error is printed and leaves the list empty.
        try (Reader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8)) {
            List<ProvinceBean> list = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            if (list != null) {
                provinces.addAll(list);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the wheels at the configured place (or the first entries when it is not in the data). */
    public void showCityPicker() {
        if (context == null || provinces.isEmpty()) {
            return;
        }
        // Each call builds a new view and dialog, replacing the stored pickers and dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_city_picker, null);
        TextView tvTitle = view.findViewById(R.id.cpk_title);
        tvTitle.setText(config.getTitle());
        tvTitle.setTextColor(config.getTitleTextColor());
        TextView tvCancel = view.findViewById(R.id.cpk_cancel);
        tvCancel.setTextColor(config.getCancelTextColor());
        tvCancel.setOnClickListener(this);
        TextView tvConfirm = view.findViewById(R.id.cpk_confirm);
        tvConfirm.setTextColor(config.getConfirmTextColor());
        tvConfirm.setOnClickListener(this);
        provincePicker = view.findViewById(R.id.cpk_province);
        cityPicker = view.findViewById(R.id.cpk_city);
        districtPicker = view.findViewById(R.id.cpk_district);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            // Keeps each picker's inner edit field from taking focus, so values are scrolled, not
            // typed.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(this);
        }
        CityConfig.WheelType type = config.getWheelType();
        // Hidden wheels are still filled below; onClick simply leaves their values out.
        cityPicker.setVisibility(type == CityConfig.WheelType.PRO ? View.GONE : View.VISIBLE);
        districtPicker.setVisibility(type == CityConfig.WheelType.PRO_CITY_DIS ? View.VISIBLE : View.GONE);

        List<String> provinceNames = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            provinceNames.add(province.getName());
        }
        setValues(provincePicker, provinceNames, indexOf(provinceNames, config.getDefaultProvinceName()),
                config.isProvinceCyclic());
        // The default city and district apply only here. Later wheel turns pass null, which
        // selects index 0.
        showCities(config.getDefaultCityName(), config.getDefaultDistrict());

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        // A touch outside closes the dialog without going through onClick, so the listener gets
        // neither onSelected nor onCancel.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        }
        dialog.show();
    }

    private ProvinceBean selectedProvince() {
        // The picker value is the list index, because setValues always starts the range at 0.
        return provinces.get(provincePicker.getValue());
    }

    private CityBean selectedCity() {
        List<CityBean> cities = selectedProvince().getCityList();
        // Null for a province without cities, in which case the city wheel holds one blank entry.
        return cities.isEmpty() ? null : cities.get(cityPicker.getValue());
    }

    private DistrictBean selectedDistrict() {
        CityBean city = selectedCity();
        if (city == null || city.getCityList().isEmpty()) {
            return null;
        }
        return city.getCityList().get(districtPicker.getValue());
    }

    private void showCities(String cityName, String districtName) {
        List<String> names = new ArrayList<>();
        for (CityBean city : selectedProvince().getCityList()) {
            names.add(city.getName());
        }
        setValues(cityPicker, names, indexOf(names, cityName), config.isCityCyclic());
        showDistricts(districtName);
    }

    private void showDistricts(String districtName) {
        List<String> names = new ArrayList<>();
        CityBean city = selectedCity();
        if (city != null) {
            for (DistrictBean district : city.getCityList()) {
                names.add(district.getName());
            }
        }
        setValues(districtPicker, names, indexOf(names, districtName), config.isDistrictCyclic());
    }

    private static void setValues(NumberPicker picker, List<String> names, int index, boolean cyclic) {
        // The old names go first, so a shorter list never meets a larger range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gets the range 0..0 with one blank name, since the range needs a
        // displayed value for each step. Example: 5 names give 0..4.
        picker.setMaxValue(Math.max(0, names.size() - 1));
        picker.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[0]));
        // index comes from indexOf, so it is 0 or a valid position in names.
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    /** The entry named name ("广东" finds "广东省" too), or 0. */
    private static int indexOf(List<String> names, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < names.size(); i++) {
            String entry = names.get(i);
            // The first match wins, so an earlier entry that shares the prefix is chosen over a
            // later exact one.
            if (entry.equals(name) || entry.startsWith(name) || name.startsWith(entry)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A new province resets city and district to their first entries, and a new city resets
        // only the district. A district change needs nothing.
        if (picker == provincePicker) {
            showCities(null, null);
        } else if (picker == cityPicker) {
            showDistricts(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view reports a choice; the cancel view or any other clicked view
        // reports a cancel. The dialog closes in both cases.
        if (v.getId() == R.id.cpk_confirm) {
            if (listener != null) {
                CityConfig.WheelType type = config.getWheelType();
                // Wheels hidden for the current wheel type report null.
                listener.onSelected(selectedProvince(),
                        type == CityConfig.WheelType.PRO ? null : selectedCity(),
                        type == CityConfig.WheelType.PRO_CITY_DIS ? selectedDistrict() : null);
            }
        } else if (listener != null) {
            listener.onCancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

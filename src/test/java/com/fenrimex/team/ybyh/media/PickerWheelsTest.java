/*
 * Drives the date and city pickers, each shown as a dialog on a bare activity, by turning their
 * NumberPicker wheels with turn and pressing confirm. The date test sets only an end date, in June
 * 2020, and checks that the wheel maxima shrink at that end and widen when the year moves back.
 * The city test checks that the configured province, city and district are preselected, and that
 * turning the province wheel carries its city and district along.
 */
package com.fenrimex.team.ybyh.media;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.ybyh.widge.citypicker.bean.CityBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.ybyh.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.ybyh.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.ybyh.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.ybyh.widge.datapickview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The date picker keeps to its range; the city picker starts at the configured place. */
@RunWith(RobolectricTestRunner.class)
public class PickerWheelsTest {

    /**
     * setValue does not fire the change listener, so turn calls the listener itself with the old
     * and new values, just as a user's scroll would.
     */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void datePickerKeepsToTheRangeAndReturnsTheChosenDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar end = Calendar.getInstance();
        end.set(2020, Calendar.JUNE, 15);
        List<Date> chosen = new ArrayList<>();
        // The flags show only the year, month and day wheels; the callback collects the chosen
        // date on submit.
        TimePickerView picker = new TimePickerBuilder(activity, (date, v) -> chosen.add(date))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setRangDate(null, end)
                .build();
        picker.show();
        // The picker is built as a dialog, so its wheels are found on the latest dialog and not in
        // the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = dialog.findViewById(R.id.tp_year);
        NumberPicker month = dialog.findViewById(R.id.tp_month);
        NumberPicker day = dialog.findViewById(R.id.tp_day);
        // Today is past the end, so the last day of the range shows, and no later month can be turned to.
        assertEquals(2020, year.getValue());
        // The range ends on 15 June 2020, so month stops at 6 and day at 15.
        assertEquals(6, month.getMaxValue());
        assertEquals(15, day.getMaxValue());

        turn(year, 2019);
        // 2019 lies wholly inside the range, so all 12 months become available again.
        assertEquals(12, month.getMaxValue());
        turn(month, 2);
        // February 2019 is not a leap month, so the day wheel tops out at 28.
        assertEquals(28, day.getMaxValue());
        dialog.findViewById(R.id.tp_submit).performClick();

        Calendar result = Calendar.getInstance();
        result.setTime(chosen.get(0));
        assertEquals(2019, result.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, result.get(Calendar.MONTH));
        // Day 15 fits within February's 28 days, so it is kept across the year and month turns.
        assertEquals(15, result.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void cityPickerStartsAtTheConfiguredPlaceAndReturnsTheThreeChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        CityPickerView picker = new CityPickerView();
        picker.init(activity);
        picker.setConfig(new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .province("浙江省").city("杭州市").district("西湖区").build());
        picker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Joins the three ids and the district name into a single string so that one
                // assertion covers all of them.
                chosen.add(province.getId() + city.getId() + district.getId() + district.getName());
            }

            @Override
            public void onCancel() {
            }
        });
        picker.showCityPicker();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cpk_confirm).performClick();
        // Confirming without turning any wheel returns the configured province, city and district.
        assertEquals("330000330100330106西湖区", chosen.get(0));

        picker.showCityPicker();
        // Each showCityPicker call opens a new dialog, so its wheels are looked up again.
        dialog = ShadowDialog.getLatestDialog();
        NumberPicker province = dialog.findViewById(R.id.cpk_province);
        // Turning to the last province changes which cities and districts the lower wheels offer.
        turn(province, province.getDisplayedValues().length - 1);
        NumberPicker district = dialog.findViewById(R.id.cpk_district);
        assertEquals("锦江区", district.getDisplayedValues()[district.getValue()]);
        dialog.findViewById(R.id.cpk_confirm).performClick();
        assertEquals("510000510100510104锦江区", chosen.get(1));
    }
}

/*
 * Holds the settings CityPickerView reads when it shows: which wheels appear, the title and button
 * colours, the place selected first, and whether each wheel wraps. The fields are set only through
 * Builder, which writes into one CityConfig it creates up front.
 */
package com.fenrimex.team.ybyh.widge.citypicker.citywheel;

import android.graphics.Color;

/** How CityPickerView looks and which place it shows first. */
public class CityConfig {

    /** Which wheels show: province; province and city; province, city and district. */
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    /**
     * Defaults: all three wheels, no title, no preselected place, and every wheel wrapping.
     */
    private WheelType wheelType = WheelType.PRO_CITY_DIS;
    private String title = "";
    private int confirmTextColor = Color.parseColor("#FFC429");
    private int cancelTextColor = Color.parseColor("#969799");
    private int titleTextColor = Color.parseColor("#323233");
    /**
     * Empty names make CityPickerView start each wheel at its first entry.
     */
    private String defaultProvinceName = "";
    private String defaultCityName = "";
    private String defaultDistrict = "";
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean districtCyclic = true;

    public WheelType getWheelType() {
        return wheelType;
    }

    public String getTitle() {
        return title;
    }

    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public static class Builder {
        /**
         * build returns this same instance, so Builder calls made after build still change the
         * built config, and a second build returns the same object.
         */
        private final CityConfig config = new CityConfig();

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        /** Colour of 确定, e.g. "#FFC429". */
        public Builder confirTextColor(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, at
            // this call.
            config.confirmTextColor = Color.parseColor(color);
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = Color.parseColor(color);
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = Color.parseColor(color);
            return this;
        }

        /** The province shown first, by name; the first one when none matches. */
        public Builder province(String name) {
            // CityPickerView matches the name by prefix in either direction, not only by equality.
            config.defaultProvinceName = name;
            return this;
        }

        public Builder city(String name) {
            config.defaultCityName = name;
            return this;
        }

        public Builder district(String name) {
            // Ignored unless the wheel type is PRO_CITY_DIS, since only then is the district wheel
            // shown and reported.
            config.defaultDistrict = name;
            return this;
        }

        /** Whether the wheel goes round from its last entry to its first. */
        public Builder provinceCyclic(boolean cyclic) {
            // Sets wrapping for the province wheel only; city and district have their own setters.
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            config.districtCyclic = cyclic;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}

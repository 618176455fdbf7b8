/*
 * Holds the text, style and click listener of one BottomMenuFragment row.
 */
package com.fenrimex.team.ybyh.widge.bottompopfragmentmenu;

/** One entry of a BottomMenuFragment. */
public class MenuItem {

    public enum MenuItemStyle {
        /** Plain dark text. */
        COMMON
    }

    private String text;
    /**
     * Defaults to COMMON, the only value of the enum.
     */
    private MenuItemStyle style = MenuItemStyle.COMMON;
    /**
     * Null until set, in which case the row gets no click handler.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}

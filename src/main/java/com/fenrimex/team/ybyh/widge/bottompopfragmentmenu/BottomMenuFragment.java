/*
 * Shows MenuItem rows in a DialogFragment pinned to the bottom of the screen, with a cancel row
 * that closes it. setMenuItems must run before the view is created, because onCreateView builds
 * one row per item from the list as it is at that moment. Each row's tap goes to that item's own
 * listener, and onStart places the dialog window at the bottom at full width.
 */
package com.fenrimex.team.ybyh.widge.bottompopfragmentmenu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom: one row per MenuItem, then 取消. Tapping a row closes the
 * menu and calls the row's MenuItemOnClickListener.
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Starts empty, so a menu shown without setMenuItems has only the cancel row. The list passed
     * to setMenuItems is kept as given.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        LinearLayout list = view.findViewById(R.id.bm_items);
        for (MenuItem item : menuItems) {
            TextView row = (TextView) inflater.inflate(R.layout.item_bottom_menu, list, false);
            row.setText(item.getText());
            // Every row gets the same colour, and the item's style is not read here.
            row.setTextColor(getResources().getColor(R.color.app_txt_black));
            // An item with no listener leaves its row without a click handler.
            row.setOnClickListener(item.getMenuItemOnClickListener());
            list.addView(row);
        }
        view.findViewById(R.id.bm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window is then
        // left unchanged.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        }
    }
}

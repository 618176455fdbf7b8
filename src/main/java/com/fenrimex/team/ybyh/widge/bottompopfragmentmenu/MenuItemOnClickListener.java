/*
 * Wraps a menu row's click so the fragment closes before the subclass's onClickMenuItem receives
 * the view and its item.
 */
package com.fenrimex.team.ybyh.widge.bottompopfragmentmenu;

import android.view.View;

/** Handles a tap on a menu entry: the menu closes, then onClickMenuItem runs. */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Dismisses only when the fragment is attached. onClickMenuItem runs either way, even with
        // a null fragment.
        if (bottomMenuFragment != null && bottomMenuFragment.isAdded()) {
            bottomMenuFragment.dismiss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}

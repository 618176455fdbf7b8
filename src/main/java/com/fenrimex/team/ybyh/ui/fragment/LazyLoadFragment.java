package com.fenrimex.team.ybyh.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenrimex.team.ybyh.ui.base.BaseFragment;

/**
 * A fragment that is told when the user first sees it and whenever it becomes visible or hidden
 * in its pager, so that it loads its data only when it is shown.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private View rootView;
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init(view) runs in super first, so the views exist when the fragment is first shown.
        super.onViewCreated(view, savedInstanceState);
        // Only the first onViewCreated after creation or onDestroyView records the view and
        // reports the current visibility.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                changeVisible(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can set the hint before the view exists. Such a call is dropped here, and
        // onViewCreated catches up by reading getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        changeVisible(isVisibleToUser);
    }

    private void changeVisible(boolean visible) {
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these makes a recreated view load its data again as if seen for the first
        // time.
        rootView = null;
        isFirstVisible = true;
        isFragmentVisible = false;
    }

    /**
     * The first time the user sees this fragment: load its data here.
     */
    protected void onFragmentFirstVisible() {
    }

    /**
     * The fragment has become visible (true) or hidden (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}

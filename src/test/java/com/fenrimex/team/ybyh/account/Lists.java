package com.fenrimex.team.ybyh.account;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/** What the account tests read off list screens. */
final class Lists {
    private Lists() {
    }

    /** The list on page index of the pager (its fragments are added in page order). */
    static RecyclerView page(FragmentActivity activity, int pagerId, int index, int listId) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == pagerId) pages.add(fragment);
        }
        return pages.get(index).getView().findViewById(listId);
    }

    static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays the list out so that its rows exist as child views. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

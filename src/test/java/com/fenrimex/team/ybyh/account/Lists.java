package com.fenrimex.team.ybyh.account;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

/** What the account tests read off list screens. */
final class Lists {
    private Lists() {
    }

    /** The list of the pager's page index (its fragments are added in page order). */
    static RecyclerView page(FragmentActivity activity, int index, int listId) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(listId);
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

package com.fenrimex.team.ybyh.mall;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the mall tests read off a screen. */
final class Screen {
    private Screen() {
    }

    /** The text of the view with id under root, outside the lists in it (their rows reuse ids). */
    static String text(View root, int id) {
        View view = outsideLists(root, id);
        if (view == null) throw new AssertionError("no view " + id);
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View outsideLists(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outsideLists(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(View root, int recyclerId) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(recyclerId)).getAdapter()).getData();
    }

    static <T> List<T> data(Activity activity, int recyclerId) {
        return data(activity.getWindow().getDecorView(), recyclerId);
    }

    /** The row at position of the list, scrolled into view. */
    static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " is not laid out");
        return holder.itemView;
    }

    static View row(Activity activity, int recyclerId, int position) {
        return row(activity.getWindow().getDecorView(), recyclerId, position);
    }
}

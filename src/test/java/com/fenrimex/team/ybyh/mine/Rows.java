package com.fenrimex.team.ybyh.mine;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the mine tests read off a list screen. */
final class Rows {
    private Rows() {
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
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

    /** Types into a search box and lets its 500 ms wait pass. */
    static void type(EditText edit, String text) {
        edit.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}

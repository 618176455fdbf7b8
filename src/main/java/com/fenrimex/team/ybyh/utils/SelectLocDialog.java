/*
 * A dialog with two choices and a cancel button. The two choices are passed to the listener set
 * through setMapChoiceListener, while any other click dismisses the dialog.
 */
package com.fenrimex.team.ybyh.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrimex.team.ybyh.R;

/**
 * A bottom sheet asking how to set the location: the current position, or a place picked on the
 * map.
 */
public class SelectLocDialog extends Dialog implements View.OnClickListener {
    /**
     * It can stay null; choices are then ignored but cancel still works.
     */
    private MapChoiceListener mapChoiceListener;

    public interface MapChoiceListener {
        /** The current position was chosen. */
        void current_location_rela();

        /** Picking on the map was chosen. */
        void select_map_rela();
    }

    public SelectLocDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_loc, null);
        setContentView(view);
        view.findViewById(R.id.current_location_rela).setOnClickListener(this);
        view.findViewById(R.id.select_map_rela).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setMapChoiceListener(MapChoiceListener mapChoiceListener) {
        this.mapChoiceListener = mapChoiceListener;
    }

    /**
     * The two choices do not dismiss the dialog, so the listener must close it if it should go.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.current_location_rela) {
            if (mapChoiceListener != null) {
                mapChoiceListener.current_location_rela();
            }
        } else if (id == R.id.select_map_rela) {
            if (mapChoiceListener != null) {
                mapChoiceListener.select_map_rela();
            }
        } else {
            // Reached for tv_cancel, which is the only other view given this listener.
            dismiss();
        }
    }
}

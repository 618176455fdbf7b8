/*
 * Generic RecyclerView holder base whose subclasses bind one item of type DATA to their views in
 * onBind.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 默认ViewHolder
 */

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}

/*
 * Adapts a City list that may be null, which shows as an empty grid. Each cell is inflated once,
 * reused through convertView and refilled with just the area name.
 */
package com.fenrimex.team.ybyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.sidebar.model.City;

import java.util.List;

/**
 * The grid of second-level areas: one name a cell.
 */
public class SencondCityGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<City> mList;

    public SencondCityGridViewAdapter(Context context, List<City> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so getView is never called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Not attached here; the grid adds the cell itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_second_city_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_area_name)).setText(mList.get(position).getArea_name());
        return convertView;
    }
}

/*
 * Lists Baidu map POIs by name and address and highlights the row whose index equals mIndexTag.
 * setmUserPoiInfo must come before setDatas, because setDatas loads new results only when a user
 * position is set, and it puts that position first. Row taps reach an OnItemClickListener with the
 * adapter position, and setmIndexTag moves the highlight and redraws.
 */
package com.fenrimex.team.ybyh.ui.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MapHolder> {
    /**
     * Index of the highlighted row. It resets to 0 on each setDatas, which is the user's own
     * position when one was set.
     */
    private int mIndexTag = 0;
    private Context mContext;
    //    当前位置
    private PoiInfo mUserPoiInfo;
    /**
     * The caller's list is kept, and setDatas edits it in place.
     */
    private List<PoiInfo> mDatas;
    private OnItemClickListener onItemClickListener;

    public MapAdapter(Context mContext, List<PoiInfo> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;

    }

    public int getmIndexTag() {
        return mIndexTag;
    }

    /**
     * Does not refresh; the value is used only by the next setDatas.
     */
    public void setmUserPoiInfo(PoiInfo mUserPoiInfo) {
        this.mUserPoiInfo = mUserPoiInfo;
    }

    public void setmIndexTag(int mIndexTag) {
        this.mIndexTag = mIndexTag;
        // Redraws every row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    public void setDatas(List<PoiInfo> datas) {
        if (mUserPoiInfo != null && datas != null) {
            // Inserts the user POI into the passed list itself before copying it, so the caller's
            // list also grows by one.
            datas.add(0, mUserPoiInfo);
            mDatas.clear();
            mDatas.addAll(datas);

        }

        // The reset and refresh happen even when nothing new was loaded.
        mIndexTag = 0;
        notifyDataSetChanged();
    }

    public PoiInfo getItem(int position) {

        // Returns null only for an empty list; an out-of-range position on a non-empty list throws
        // from List.get.
        return mDatas.size() > 0 ? mDatas.get(position) : null;
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MapHolder mapHolder = new MapHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_map, parent, false));
        mapHolder.parantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so a recycled holder reports its current
                    // row. It can be RecyclerView.NO_POSITION while the layout is updating.
                    onItemClickListener.onItemClick(mapHolder.getAdapterPosition());
                }
            }
        });

        return mapHolder;
    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        TextView im_bigtv1 = holder.im_bigtv;
        TextView im_migtv = holder.im_migtv;
        PoiInfo poiInfo = mDatas.get(position);

        im_bigtv1.setText(poiInfo.name);
        im_migtv.setText(poiInfo.address);

        // Both texts of the highlighted row use the accent colour. Other rows use black for the
        // name and light gray for the address.
        if (mIndexTag == position) {
            im_bigtv1.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_sub_color));
            im_migtv.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_sub_color));
        } else {
            im_bigtv1.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_txt_black));
            im_migtv.setTextColor(ContextCompat.getColor(ApplicationUtil.getContext(), R.color.app_txt_gray_light));
        }

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MapHolder extends RecyclerView.ViewHolder {
        private TextView im_bigtv;
        private TextView im_migtv;
        private View parantView;

        MapHolder(View itemView) {
            super(itemView);
            this.parantView = itemView;
            this.im_bigtv = itemView.findViewById(R.id.im_bigtv);
            this.im_migtv = itemView.findViewById(R.id.im_migtv);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}

/*
 * Lists Baidu place suggestions in the item_map row layout, with city, district and keyword joined
 * in the top text. Row taps report the adapter position to an OnItemClickListener, and getItem
 * turns that position back into its suggestion.
 */
package com.fenrimex.team.ybyh.ui.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.fenrimex.team.ybyh.R;

import java.util.List;

public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.MapSearchHolder> {
    private List<SuggestionResult.SuggestionInfo> mData;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MapSearchAdapter(List<SuggestionResult.SuggestionInfo> data, Context mContext) {
        this.mData = data;
        this.mContext = mContext;
    }

    @Override
    public MapSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MapSearchHolder mapSearchHolder = new MapSearchHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_map, parent, false));
        // Set once per holder; the position is looked up when tapped, so recycling leaves no stale
        // position. It can be RecyclerView.NO_POSITION during a layout update.
        mapSearchHolder.parantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mapSearchHolder.getAdapterPosition());
                }
            }
        });
        return mapSearchHolder;
    }

    @Override
    public void onBindViewHolder(MapSearchHolder holder, int position) {
        SuggestionResult.SuggestionInfo info = mData.get(position);

        // The parts are joined with no separator, so city "A", district "B" and key "C" show
        // "ABC". im_migtv is never set, so it keeps its layout text.
        holder.im_bigtv.setText(info.city + info.district + info.key);


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setDatas(List<SuggestionResult.SuggestionInfo> datas) {
        // Keeps the passed list reference instead of copying it, so later changes to that list
        // show up on the next refresh.
        this.mData = datas;
        notifyDataSetChanged();

    }

    public SuggestionResult.SuggestionInfo getItem(int position) {

        // An out-of-range position throws from List.get rather than returning null.
        return mData.get(position);
    }


    public class MapSearchHolder extends RecyclerView.ViewHolder {
        private TextView im_bigtv;
        private TextView im_migtv;
        private View parantView;

        MapSearchHolder(View itemView) {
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

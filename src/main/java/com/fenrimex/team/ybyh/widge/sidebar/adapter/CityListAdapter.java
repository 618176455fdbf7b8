/*
 * Binds a list of City rows to three layouts chosen by class: the LocatedCity row, one row holding
 * all hot cities, and a plain row per city. locateState decides what the located row shows and
 * what a tap on it does; updateLocateState and refreshLocationItem change it from outside and
 * redraw row 0 only when it is on screen. scrollToSection maps a SideIndexBar label to the first
 * row of its section through the layout manager, and every city tap goes to the InnerListener.
 */
package com.fenrimex.team.ybyh.widge.sidebar.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.sidebar.model.City;
import com.fenrimex.team.ybyh.widge.sidebar.model.HotCity;
import com.fenrimex.team.ybyh.widge.sidebar.model.LocatedCity;

import java.util.List;

/**
 * The city list of the city choice: a LocatedCity first shows where the user is (or that locating
 * is going on or failed), a HotCity row shows the hot cities, and every other row is one city.
 * Taps go to the InnerListener.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;
    private static final int VIEW_TYPE_DEFAULT = 12;
    /**
     * These three are the values callers pass as locateState.
     */
    private static final int LOCATE_SUCCESS = 132;
    private static final int LOCATE_FAILED = 321;
    private static final int LOCATING = 123;
    private static final int HOT_COLUMNS = 3;

    private final Context mContext;
    private final List<City> mData;
    private final List<HotCity> mHotData;
    private int locateState;
    /**
     * Set when row 0 got a new LocatedCity but has not been redrawn yet.
     */
    private boolean stateChanged;
    private InnerListener mInnerListener;
    /**
     * Optional; without it scrollToSection does nothing and refreshLocationItem redraws regardless
     * of scroll position.
     */
    private LinearLayoutManager mLayoutManager;

    /** locateState: 123 locating, 132 located, 321 failed. */
    public CityListAdapter(Context context, List<City> data, List<HotCity> hotData, int locateState) {
        this.mContext = context;
        this.mData = data;
        this.mHotData = hotData;
        this.locateState = locateState;
    }

    public void setInnerListener(InnerListener listener) {
        this.mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        this.mLayoutManager = manager;
    }

    public int getLocateState() {
        return locateState;
    }

    /** Shows a new locating result in the first row. */
    public void updateLocateState(LocatedCity location, int state) {
        locateState = state;
        // Row 0 is replaced only if it already is a LocatedCity; the state itself is stored in any
        // case, so a later bind of row 0 still uses it.
        if (!mData.isEmpty() && mData.get(0) instanceof LocatedCity) {
            mData.set(0, location);
            stateChanged = true;
        }
        refreshLocationItem();
    }

    /** Redraws the located row if it changed and is on screen. */
    public void refreshLocationItem() {
        if (stateChanged && !mData.isEmpty()
                && (mLayoutManager == null || mLayoutManager.findFirstVisibleItemPosition() <= 0)) {
            stateChanged = false;
            notifyItemChanged(0);
        }
    }

    /** Scrolls the section of index ("定位", "热门" or a letter) to the top. */
    public void scrollToSection(String index) {
        if (index == null || index.isEmpty() || mLayoutManager == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Only the first character is compared: 定位 matches 定位城市, 热门 matches 热门城市, and a letter
            // matches the section of that letter. The first matching row is put at the top; with
            // no match the list does not move.
            if (mData.get(i).getSection().startsWith(index.substring(0, 1))) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        City city = mData.get(position);
        if (city instanceof LocatedCity) {
            return VIEW_TYPE_LOCATION;
        }
        if (city instanceof HotCity) {
            return VIEW_TYPE_HOT;
        }
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_LOCATION ? R.layout.item_cp_location
                : viewType == VIEW_TYPE_HOT ? R.layout.item_cp_hot : R.layout.item_cp_default;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used and views
        // are looked up by id on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's adapter position when it has one, else the position passed in.
        final int pos = holder.getAdapterPosition() < 0 ? position : holder.getAdapterPosition();
        final City city = mData.get(pos);
        int viewType = getItemViewType(pos);
        if (viewType == VIEW_TYPE_LOCATION) {
            TextView tvLocation = holder.itemView.findViewById(R.id.cp_list_item_location);
            // Only LOCATING shows the locating text; success and failure both show the name of the
            // LocatedCity in row 0.
            tvLocation.setText(locateState == LOCATING ? mContext.getString(R.string.cp_locating) : city.getArea_name());
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap picks the city only after success; after failure it switches to
                    // LOCATING, redraws row 0 and asks the listener to locate again. While
                    // locating, taps do nothing.
                    if (locateState == LOCATE_SUCCESS) {
                        if (mInnerListener != null) {
                            mInnerListener.dismiss(pos, city);
                        }
                    } else if (locateState == LOCATE_FAILED) {
                        locateState = LOCATING;
                        notifyItemChanged(0);
                        if (mInnerListener != null) {
                            mInnerListener.locate();
                        }
                    }
                }
            });
        } else if (viewType == VIEW_TYPE_HOT) {
            bindHotCities((LinearLayout) holder.itemView.findViewById(R.id.cp_hot_list), pos);
        } else {
            TextView tvName = holder.itemView.findViewById(R.id.cp_list_item_name);
            tvName.setText(city.getArea_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        mInnerListener.dismiss(pos, city);
                    }
                }
            });
        }
    }

    /** Lays the hot cities out three to a row. */
    private void bindHotCities(LinearLayout container, final int pos) {
        // A recycled holder still holds the rows of its last bind, so they are removed before new
        // ones are built.
        container.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < mHotData.size(); i++) {
            // A new row starts at every third city: seven hot cities give rows of 3, 3 and 1.
            if (i % HOT_COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(HOT_COLUMNS);
                container.addView(row);
            }
            final HotCity hotCity = mHotData.get(i);
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_cp_hot_city, row, false);
            tv.setText(hotCity.getArea_name());
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        // The position passed is that of the hot row, not of the city inside it.
                        mInnerListener.dismiss(pos, hotCity);
                    }
                }
            });
            row.addView(tv);
        }
    }
}

/*
 * Lets the user type a place keyword and pick one of the Baidu suggestions for it. Each edit of
 * the search box sends the trimmed text to search, which either clears the list or asks the
 * SuggestionSearch for suggestions in the current city. The answer arrives in
 * onGetSuggestionResult, which replaces the adapter's list, and a tapped row goes to pick, which
 * fills the returned intent and finishes.
 */
package com.fenrimex.team.ybyh.utils.baidumap;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.store.MapSearchAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.utils.HUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by the keyword typed and returns the one tapped: its name under
 * MAP_SEARCH_ADDRESS and, when the search gave its point, MAP_SEARCH_LONGITUDE and
 * MAP_SEARCH_LATITUDE, with RESULT_OK.
 */
public class MapSearchActivity extends BaseActivity implements View.OnClickListener, OnGetSuggestionResultListener {
    private MapSearchAdapter mAdapter;
    private TextView tv_empty;
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_map_search;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_empty = findViewById(R.id.tv_empty);

        RecyclerView rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MapSearchAdapter(new ArrayList<SuggestionResult.SuggestionInfo>(), this);
        rv_search.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MapSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // NO_POSITION means the row no longer has a place in the list; skipping it keeps
                // getItem from being asked for index -1.
                if (position != RecyclerView.NO_POSITION) {
                    pick(mAdapter.getItem(position));
                }
            }
        });

        // One search instance serves the whole screen and is released in onDestroy.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        EditText edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Surrounding whitespace is dropped, so "  park " searches "park" and a box of
                // only spaces counts as empty.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // An empty keyword clears the list without sending a request and hides the no-result
        // label, so a cleared box shows neither results nor the label.
        if (keyword.isEmpty()) {
            mAdapter.setDatas(new ArrayList<SuggestionResult.SuggestionInfo>());
            tv_empty.setVisibility(View.GONE);
            return;
        }
        // The answer comes back later through onGetSuggestionResult, the listener set on this
        // search instance.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                .city(HUtils.getLocCityCurrent())
                .keyword(keyword));
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        // A null result, an error code or a null suggestion list all end as an empty list, which
        // shows the no-result label.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllSuggestions() != null) {
            found.addAll(result.getAllSuggestions());
        }
        mAdapter.setDatas(found);
        tv_empty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(SuggestionResult.SuggestionInfo info) {
        Intent data = new Intent();
        data.putExtra("MAP_SEARCH_ADDRESS", info.key);
        // A suggestion may carry no point; then only the name is returned, so the caller must
        // check for the coordinate extras before reading them.
        if (info.pt != null) {
            data.putExtra("MAP_SEARCH_LONGITUDE", info.pt.longitude);
            data.putExtra("MAP_SEARCH_LATITUDE", info.pt.latitude);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Finishing without setResult hands the caller RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}

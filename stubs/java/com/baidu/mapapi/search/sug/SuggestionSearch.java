/*
 * Stand-in for the Baidu search SDK's SuggestionSearch, which asks Baidu's servers. It answers
 * from the stand-in's place list (core.StandInPlaces): the places whose name or address holds the
 * keyword (the city only ranks results in the SDK and is not used here), later on the main
 * thread; no match gives RESULT_NOT_FOUND with no suggestions. Nothing is delivered after
 * destroy().
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;
import com.baidu.mapapi.search.core.StandInPlaces.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        final SuggestionResult result = new SuggestionResult();
        List<Place> found = StandInPlaces.matching(option.keyword);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
            for (Place place : found) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.address = place.address;
                info.uid = place.uid;
                info.pt = place.location;
                infos.add(info);
            }
            result.suggestions = infos;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

/*
 * Stand-in for the Baidu search SDK's SuggestionResult: the places that match a typed keyword.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String address;
        public String uid;
        public LatLng pt;
    }

    List<SuggestionInfo> suggestions;

    /** Null when nothing matched (error is then RESULT_NOT_FOUND), as the SDK answers. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}

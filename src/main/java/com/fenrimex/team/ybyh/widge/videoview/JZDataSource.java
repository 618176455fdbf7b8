package com.fenrimex.team.ybyh.widge.videoview;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a player plays: one URL per quality (keyed by its label), headers, and looping. */
public class JZDataSource {

    /**
     * The key the single-URL constructor stores its URL under.
     */
    public static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    /** Index into urlsMap of the URL played. */
    public int currentUrlIndex;
    /**
     * A LinkedHashMap keeps insertion order, which gives currentUrlIndex a stable meaning.
     */
    public LinkedHashMap urlsMap = new LinkedHashMap();
    public String title = "";
    /** Sent as HTTP headers with the request for the video. */
    public HashMap<String, String> headerMap = new HashMap<>();
    /** Plays again from the start when the end is reached. */
    public boolean looping = false;

    public JZDataSource(String url, String title) {
        urlsMap.put(URL_KEY_DEFAULT, url);
        this.title = title;
    }

    public JZDataSource(LinkedHashMap urlsMap, String title) {
        // The entries are copied, so later changes to the caller's map do not reach this source.
        this.urlsMap.clear();
        this.urlsMap.putAll(urlsMap);
        this.title = title;
    }

    /** The URL at currentUrlIndex, or null when there is none. */
    public Object getCurrentUrl() {
        int index = 0;
        // The map has no index access, so this walks the entries. An index past the end returns
        // null.
        for (Object entry : urlsMap.entrySet()) {
            if (index == currentUrlIndex) {
                return ((Map.Entry) entry).getValue();
            }
            index++;
        }
        return null;
    }
}

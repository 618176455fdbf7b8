package com.fenrimex.team.ybyh.immanager.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenrimex.team.ybyh.utils.HUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM accounts signed in on this device: the last user's id and each user's ticket (user sig).
 * initTlsSdk takes them from the app's stored login; clearUserInfo forgets one user.
 */
public class TLSService {

    private static TLSService instance;

    private String lastUserIdentifier;
    private final Map<String, String> userSigs = new HashMap<>();

    private TLSService() {

    }

    /**
     * Created on first call; not synchronized.
     */
    public static TLSService getInstance() {
        if (instance == null) {
            instance = new TLSService();
        }
        return instance;
    }

    /**
     * With an empty stored mid nothing changes, so any earlier last user and its sig stay.
     */
    public void initTlsSdk(Context context) {
        String mid = HUtils.getUserMid();
        if (!TextUtils.isEmpty(mid)) {
            lastUserIdentifier = mid;
            userSigs.put(mid, HUtils.getUserSign());
        }
    }

    public String getLastUserIdentifier() {
        return lastUserIdentifier;
    }

    /**
     * Null for an unknown or cleared identifier.
     */
    public String getUserSig(String identifier) {
        return userSigs.get(identifier);
    }

    public void clearUserInfo(String identifier) {
        userSigs.remove(identifier);
        // The last user is forgotten only if it is the one cleared.
        if (identifier != null && identifier.equals(lastUserIdentifier)) {
            lastUserIdentifier = null;
        }
    }
}

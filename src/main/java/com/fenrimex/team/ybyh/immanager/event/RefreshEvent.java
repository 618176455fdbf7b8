package com.fenrimex.team.ybyh.immanager.event;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tells its observers that the IM data was synced (after a login), so lists read it again.
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static RefreshEvent instance;

    private RefreshEvent() {

    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            instance = new RefreshEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        // Returns the config with this set as its refresh listener, so callers can chain it into
        // the login's config.
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Without setChanged the notify does nothing. Observers get null as the argument.
        setChanged();
        notifyObservers();
    }
}

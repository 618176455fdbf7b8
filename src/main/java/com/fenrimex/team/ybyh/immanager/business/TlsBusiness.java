/*
 * Static helpers for the TLS service. init writes the app id, account type and timeout into
 * TLSConfiguration, then initialises the TLS SDK with the given context. logout clears the stored
 * info for one identifier.
 */
package com.fenrimex.team.ybyh.immanager.business;

import android.content.Context;

import com.fenrimex.team.ybyh.immanager.service.TLSConfiguration;
import com.fenrimex.team.ybyh.immanager.service.TLSService;

public class TlsBusiness {

    // IM SDK app id (placeholder)
    private static final long SDK_APP_ID = 0L;
    // IM SDK account type (placeholder)
    private static final int ACCOUNT_TYPE = 0;

    private TlsBusiness() {

    }

    public static void init(Context context) {
        TLSConfiguration.setSdkAppid(SDK_APP_ID);
        TLSConfiguration.setAccountType(ACCOUNT_TYPE);
        TLSConfiguration.setTimeout(200000);

        // Called only after all three configuration setters have run.
        TLSService.getInstance().initTlsSdk(context);
    }

    public static void logout(String identifier) {
        TLSService.getInstance().clearUserInfo(identifier);
    }
}

/*
 * Static wrappers, with no instances, that forward IM login and logout to the SDK's TIMManager
 * singleton and pass the caller's callback straight through.
 */
package com.fenrimex.team.ybyh.immanager.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginBusiness {

    private LoginBusiness() {

    }

    public static void loginIm(String identifier, String userSig, TIMCallBack callBack) {
        // A null identifier or signature returns at once, so the callback is never invoked in that
        // case.
        if (null == identifier || null == userSig)
            return;
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}

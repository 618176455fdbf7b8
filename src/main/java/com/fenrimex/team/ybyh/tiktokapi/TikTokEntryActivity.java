/*
 * Turns the TikTok open SDK's callbacks from a share into a broadcast with action
 * "com.bst.infosys.douyinshare". onCreate hands the launching intent to the SDK, which then calls
 * onResp or onErrorIntent on this activity; each of those sends errCode and errMsg extras and
 * closes the activity.
 */
package com.fenrimex.team.ybyh.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokEntryActivity extends Activity implements TikTokApiEventHandler {

    TiktokOpenApi ttOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = TikTokOpenApiFactory.create(this, 1);
        // The API object must be assigned before this call, because handleIntent dispatches
        // straight back to this handler's methods.
        ttOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: share response
        if(baseResp.getType() == 4){
            // This cast depends on the type check above.
            Share.Response response = (Share.Response) baseResp;
            Intent intent = new Intent();
            intent.setAction("com.bst.infosys.douyinshare");
            intent.putExtra("errCode", response.errorCode);
            intent.putExtra("errMsg", response.errorMsg);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Intent intentnew = new Intent();
        intentnew.setAction("com.bst.infosys.douyinshare");
        // Reuses the same action and extra keys as the share response, with a fixed code of -6.
        intentnew.putExtra("errCode", -6);
        intentnew.putExtra("errMsg", "intent错误");
        sendBroadcast(intentnew);
        finish();
    }
}

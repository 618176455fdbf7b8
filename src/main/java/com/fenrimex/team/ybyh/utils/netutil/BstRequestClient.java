/*
 * Sends form-encoded POST requests through one shared OkHttp client and passes the result to a
 * RequestCallBack through a Handler, always calling finish before onResponse or failed. Bodies
 * come from a string map or a fastjson object and go to Consts.APP_HOST plus a path. postNoFilt
 * and post_request retry a failing call, first to the same URL and then to a fixed backup host,
 * which they also write into Consts.APP_HOST for later requests; the retry counters are fields of
 * the singleton, so every request shares them. post_request signs its body and checks the reply's
 * signature, and both methods treat a code or status from 99 to 199 as a lost login.
 */
package com.fenrimex.team.ybyh.utils.netutil;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ui.bean.RequestBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.Sha1Utils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BstRequestClient {
    /**
     * Created by getInstance on first use; all callers share this one instance and its retry
     * counters.
     */
    private static BstRequestClient mInstance;
    private OkHttpClient mOkHttpClient;
    private Gson mGson;
    private Handler okHttpHandler;
    /**
     * Counts resends to the same URL after a failure; shared by every request and only ever
     * increased here, so once 2 have been spent, later failures go straight to the backup host.
     */
    private int serversLoadTimes = 0;
    /**
     * Counts resends to the backup host; after 4 of them, a failure reaches callBack.failed with
     * no further retry.
     */
    private int serversDLoadTimes = 0;
    /**
     * With both counters at zero, a request that keeps failing is sent 1 + 2 + 4 = 7 times before
     * the callback hears of it.
     */
    private static final int maxLoadTimes = 2;
    private static final int maxDLoadTimes = 4;
    private static final String TAG = "BST.REQUEST==";

    public static BstRequestClient getInstance() {
        if (mInstance == null) {
            synchronized (BstRequestClient.class) {
                if (mInstance == null) {
                    mInstance = new BstRequestClient();
                }
            }
        }
        return mInstance;
    }

    private BstRequestClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // A Handler made with no Looper argument binds to the current thread's Looper, so every
        // callback runs on the thread that first called getInstance.
        okHttpHandler = new Handler();

        mGson = new Gson();
        mOkHttpClient = builder.build();
    }

    /**
     * 修改OkHttpClient 部分设置
     */
    public void setHttpConfig(int connectTime, int readTime, int writeTime) {
        // Builds a new client instead of changing the old one; later calls, including retries
        // started from callbacks of calls already in flight, read mOkHttpClient and so use these
        // timeouts, given in seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(connectTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }

    public Gson getGson() {
        if (mGson == null) {
            synchronized (BstRequestClient.class) {
                if (mGson == null) {
                    mGson = new Gson();
                }
            }
        }
        return mGson;
    }

    /**
     * 不需要filt的接口使用
     */
    public void postNoFilt(final Context mContext, final String requestPath, final String param, final String sign, final RequestCallBack callBack) {
        // Form fields sent with each request: a fixed partner name, the caller's sign and param,
        // the app version, a random string and the current area code.
        HashMap<String, String> map = new HashMap<>();
        map.put("partnerName", "bst-project");
        map.put("sign", sign);
        map.put("param", param);
        map.put("__version", CTools.getVersionCode());
        map.put("rand_string", HUtils.getRandString());
        map.put("area_code", HUtils.getCurAreaCode());

        RequestBody requestBody = setRequestBody(map, requestPath);
        // The host is read when the request is built, so after a backup retry has rewritten
        // Consts.APP_HOST, new requests go to the backup host.
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(Consts.APP_HOST + requestPath)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Resends an identical copy of the request and reuses this callback object, so a
                // further failure comes back through this same method and is counted again.
                if (serversLoadTimes < maxLoadTimes) {
                    serversLoadTimes++;
                    mOkHttpClient.newCall(call.request()).enqueue(this);
                    return;
                } else if (serversDLoadTimes < maxDLoadTimes) {
                    serversDLoadTimes++;
                    Consts.APP_HOST = "https://backup-api.example/";
                    Request.Builder retryBuilder = new Request.Builder();
                    retryBuilder.post(call.request().body()).url("https://backup-api.example/" + requestPath).build();
                    mOkHttpClient.newCall(retryBuilder.build()).enqueue(this);
                    return;
                }
                // Retries exhausted: finish and then failed run on the handler thread; with a null
                // callBack the failure is dropped.
                if (callBack != null) {
                    if (okHttpHandler == null) {
                        okHttpHandler = new Handler();
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.finish();
                            callBack.failed(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads and closes the body; the raw text is what onResponse
                    // receives, and it is parsed here only to read its code.
                    final String respStr = response.body().string();
                    RequestBean requestBean = mGson.fromJson(respStr, RequestBean.class);
                    // Codes 99 through 199 mean the login is no longer valid: for example, code
                    // 100 clears stored login info and opens the login view, and the caller gets
                    // finish but not onResponse, while code 200 passes the text through.
                    if (requestBean.getCode() >= 99 && requestBean.getCode() <= 199) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HUtils.clearLoginInfo();
                                LoginView.showLoginView(mContext);
                                if (callBack != null) {
                                    callBack.finish();
                                }
                            }
                        });
                    } else {
                        if (callBack != null) {
                            if (okHttpHandler == null) {
                                okHttpHandler = new Handler();
                            }
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.finish();
                                    callBack.onResponse(respStr);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * jsonObject must be non-null and is changed in place: sign, create_time, api_version and app
     * are added to it before it is flattened into form fields.
     */
    public void post_request(final Context mContext, final String path, JSONObject jsonObject, final RequestCallBack callBack) {
        //设置必须的参数和数值
        try {
            // One timestamp goes both into the signature and into create_time, so the two sent
            // values stay paired.
            final String createTime = String.valueOf(System.currentTimeMillis());
            jsonObject.put("sign", Sha1Utils.encryptToSha1(Sha1Utils.getOriginalParamString(createTime)));
            jsonObject.put("create_time", createTime);
            jsonObject.put("api_version", CTools.getVersionCode());
            jsonObject.put("app", 1);
            RequestBody requestBody = setRequestBody(jsonObject, path);
            Request request = new Request
                    .Builder()
                    .post(requestBody)
                    .url(Consts.APP_HOST + path)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Same two-stage retry as postNoFilt, with the backup URL built from path.
                    if (serversLoadTimes < maxLoadTimes) {
                        serversLoadTimes++;
                        mOkHttpClient.newCall(call.request()).enqueue(this);
                        return;
                    } else if (serversDLoadTimes < maxDLoadTimes) {
                        serversDLoadTimes++;
                        Consts.APP_HOST = "https://backup-api.example/";
                        Request.Builder retryBuilder = new Request.Builder();
                        retryBuilder.post(call.request().body()).url("https://backup-api.example/" + path).build();
                        mOkHttpClient.newCall(retryBuilder.build()).enqueue(this);
                        return;
                    }
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                                callBack.failed(e);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // HTTP statuses other than 200 spend the same retry budget as network
                        // failures; once it is used up, the body is processed anyway.
                        if (response.code() != 200) {
                            if (serversLoadTimes < maxLoadTimes) {
                                serversLoadTimes++;
                                mOkHttpClient.newCall(call.request()).enqueue(this);
                                // Closes the unread response before retrying so its connection is
                                // released.
                                response.close();
                                return;
                            } else if (serversDLoadTimes < maxDLoadTimes) {
                                serversDLoadTimes++;
                                Consts.APP_HOST = "https://backup-api.example/";
                                Request.Builder retryBuilder = new Request.Builder();
                                retryBuilder.post(call.request().body()).url("https://backup-api.example/" + path).build();
                                mOkHttpClient.newCall(retryBuilder.build()).enqueue(this);
                                response.close();
                                return;
                            }
                        }
                        final String respStr = response.body().string();
                        //返回结果先验证结果
                        final JSONObject respJson = JSONObject.parseObject(respStr);
                        final String sign = respJson.getString("sign");
                        String originalParamString = Sha1Utils.getOriginalResultString(respJson.getString("status"), respJson.getString("create_time"));
                        // On a mismatch, or a missing sign, the user sees a toast even when
                        // callBack is null, and the caller gets finish only.
                        if (!Sha1Utils.encryptToSha1(originalParamString).equals(sign)) {
                            if (okHttpHandler == null) {
                                okHttpHandler = new Handler();
                            }
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast("签名不一致");
                                    if (callBack != null) {
                                        callBack.finish();
                                    }
                                }
                            });
                            return;
                        }
                        // Parsed a second time into BaseDataBean only to read status; 99 to 199
                        // triggers the same login reset as in postNoFilt.
                        final BaseDataBean baseDataBean = mGson.fromJson(respStr, BaseDataBean.class);
                        if (baseDataBean.getStatus() >= 99 && baseDataBean.getStatus() <= 199) {
                            if (okHttpHandler == null) {
                                okHttpHandler = new Handler();
                            }
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HUtils.clearLoginInfo();
                                    LoginView.showLoginView(mContext);
                                    if (callBack != null) {
                                        callBack.finish();
                                    }
                                }
                            });
                        } else {
                            if (callBack != null) {
                                if (okHttpHandler == null) {
                                    okHttpHandler = new Handler();
                                }
                                okHttpHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.finish();
                                        callBack.onResponse(respStr);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            if (okHttpHandler == null) {
                                okHttpHandler = new Handler();
                            }
                            okHttpHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.finish();
                                }
                            });
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same form fields and host as postNoFilt, but with no retries, no backup host and no
     * login-code check: any response body, whatever its HTTP status, goes to onResponse.
     */
    public void postNoFilt_N(final String requestPath, String param, final String sign, final RequestCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("partnerName", "bst-project");
        map.put("sign", sign);
        map.put("param", param);
        map.put("__version", CTools.getVersionCode());
        map.put("rand_string", HUtils.getRandString());
        map.put("area_code", HUtils.getCurAreaCode());

        RequestBody requestBody = setRequestBody(map, requestPath);
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(Consts.APP_HOST + requestPath)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure goes straight to finish and then failed.
                if (callBack != null) {
                    if (okHttpHandler == null) {
                        okHttpHandler = new Handler();
                    }
                    okHttpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.finish();
                            callBack.failed(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String respStr = response.body().string();
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                                callBack.onResponse(respStr);
                            }
                        });
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        if (okHttpHandler == null) {
                            okHttpHandler = new Handler();
                        }
                        okHttpHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.finish();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null map gives an empty form body; fields are added in the map's iteration order, which
     * for a HashMap need not match insertion order.
     */
    private RequestBody setRequestBody(Map<String, String> param, String path) {
        RequestBody body;
        FormBody.Builder builder = new FormBody.Builder();
        if (param != null) {
            for (String key : param.keySet()) {
                builder.add(key, param.get(key));
            }
        }
        body = builder.build();
        return body;
    }

    /**
     * fastjson getString turns each value into its string form, so the integer app 1 is sent as
     * "1".
     */
    private RequestBody setRequestBody(JSONObject jsonObject, String path) {
        RequestBody body;
        FormBody.Builder builder = new FormBody.Builder();
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                String value = jsonObject.getString(key);
                builder.add(key, value);
            }
        }
        body = builder.build();
        return body;
    }
}

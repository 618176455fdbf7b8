/*
 * Shows one mall item fetched from /goods/getone by its id: its name, its point price, an image
 * banner and, when the item has rich text, a WebView loading that address. The item's price is
 * compared with the user's balance from HUtils.getPoint to set the exchange button to 立即兑换 or
 * 积分不足. That label is what the exchange click later checks. Cart, add-to-cart and exchange clicks
 * all require a login first. Exchange packs the item as a one-entry cart list and opens
 * GoodsOrderActivity for a result, after which the button state is checked again.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageZoom;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created only when the item has rich text and null otherwise; getGoodInfo's finish and
     * onDestroy both test it.
     */
    private WebView mWebView;
    private FrameLayout fl_web;
    private TextView tv_goods_name, tv_integral, tv_exchange;
    private Banner b_goods;
    /**
     * Item id from the intent. It is sent as a string in requests and parsed as an int for the
     * exchange cart entry, so it must be numeric there.
     */
    private String good_id;
    /**
     * Point price and cover image saved by setGoodsData, used to build the exchange cart entry.
     */
    private int goodsPoint;
    private String cover_middle_image;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_info;
    }

    /**
     * 入口
     *
     * @param context
     */
    public static void getInstance(Context context, String good_id) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("good_id", good_id);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Must be read before getGoodInfo, which sends it as the id.
        good_id = getIntent().getStringExtra("good_id");
        initView();
        getGoodInfo();
    }

    private void initWeb() {
        // The WebView is built in code rather than taken from the layout; setGoodsData adds it to
        // fl_web after starting the load.
        mWebView = new WebView(this);
        initWeb(mWebView);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("商品详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        fl_web = findViewById(R.id.fl_web);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_integral = findViewById(R.id.tv_integral);
        b_goods = findViewById(R.id.b_goods);
        findViewById(R.id.tv_cache).setOnClickListener(this);
        findViewById(R.id.tv_add_cache).setOnClickListener(this);
        tv_exchange = findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//允许加载js
        // 关闭应用缓存和数据库
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDatabaseEnabled(false);
        // 开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        // 缩放至屏幕大小
        mWebSettings.setLoadWithOverviewMode(true);
        // 设置自适应屏幕，两者合用
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不允许访问本地文件
        mWebSettings.setAllowFileAccess(false);
        // 支持缩放控件 支持缩放手势
        mWebSettings.setSupportZoom(true);
        // 设置内置的缩放控件
        mWebSettings.setBuiltInZoomControls(true);
        // 支持 viewport
        mWebSettings.setUseWideViewPort(true);
        // 不支持多窗口
        mWebSettings.setSupportMultipleWindows(false);
        // 启用地理定位
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Storage paths sit in the app's private directories returned by getDir with mode 0.
        mWebSettings.setAppCachePath(getDir("appcache", 0).getPath());
        mWebSettings.setDatabasePath(getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress closes the dialog opened in getGoodInfo, so the spinner stays up
                // until the rich text page has loaded.
                if(newProgress == 100){
                    //网页加载完毕，关闭ProDialog
                    closeProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        }
                );
        //允许JS自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 混合内容采用兼容模式（允许图片等被动内容，不加载脚本等主动内容）
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_cache:
                // Each of the three actions needs a login; without one the login view is shown and
                // nothing else runs for that click.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                GoodsCartActivity.getInstance(this);
                break;
            case R.id.tv_add_cache:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                addCache();
                break;
            case R.id.tv_exchange:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // The button label acts as the state flag. It reads 立即兑换 only when the balance
                // covered the price at the last check, so a 积分不足 button does nothing when tapped.
                if ("立即兑换".equals(tv_exchange.getText().toString())) {
                    List<GoodsCartBean> cartData = new ArrayList<>();
                    GoodsCartBean cartBean = new GoodsCartBean();
                    // The order screen gets a list holding one GoodsCartBean with amount 1. The
                    // list is cast to Serializable so it can travel as an extra.
                    cartBean.setGoods_id(Integer.parseInt(good_id));
                    cartBean.setAmount(1);
                    cartBean.setGoods_name(tv_goods_name.getText().toString());
                    cartBean.setPoint(goodsPoint);
                    cartBean.setCover_middle_image(cover_middle_image);
                    cartData.add(cartBean);
                    Intent intent = new Intent(this, GoodsOrderActivity.class);
                    intent.putExtra("goods_cart", (Serializable) cartData);
                    // The request code lets onActivityResult recheck the balance after the order
                    // screen returns.
                    startActivityForResult(intent, REQUEST_EXCHANGE_GOODS);
                }
                break;
        }
    }

    private void addCache() {
        // Closed in finish once the /cart/add request ends.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("goods_id", good_id);
            // Each tap adds one unit of the item.
            jsonObject.put("amount", 1);
            BstRequestClient.getInstance().post_request(this, "/cart/add", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean data = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        // Status 1 means the item was added; any other status shows the server's
                        // message.
                        if (data.getStatus() == 1) {
                            ToastUtil.showShortToast("添加成功");
                        } else {
                            ToastUtil.showShortToast(data.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGoodInfo() {
        // The matching closeProgress comes from the web page reaching 100%, or from finish below
        // when no web content is loaded.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", good_id);
            BstRequestClient.getInstance().post_request(this, "/goods/getone", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean data = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (data.getStatus() == 1) {
                            // The first untyped parse only checks status; this TypeToken lets Gson
                            // build a MallGoodsBean for the data field.
                            Type type = new TypeToken<BaseDataBean<MallGoodsBean>>() {
                            }.getType();
                            BaseDataBean<MallGoodsBean> allData = BstRequestClient.getInstance().getGson().fromJson(result, type);
                            MallGoodsBean bean_data = allData.getData();
                            setGoodsData(bean_data);
                        } else {
                            ToastUtil.showShortToast(data.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    if (null == mWebView) {
                        closeProgress();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(MallGoodsBean bean) {
        tv_goods_name.setText(bean.getName());
        // The last two characters, 积分, are drawn at 13dp. For a price of 500 the text is "500积分"
        // with length 5, so the span covers indexes 3 to 5 and the number keeps the view's own
        // size.
        String poingStr = bean.getPoint() + "积分";
        SpannableString spannableString = new SpannableString(poingStr);
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsInfoActivity.this, 13.0));
            }
        }, poingStr.length() - 2, poingStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(spannableString);
        initBanner(bean.getList_images());
        goodsPoint = bean.getPoint();
        cover_middle_image = bean.getCover_middle_image();
        // The balance text is parsed as an int. A non-numeric value throws here, and the exception
        // is caught in onResponse after the name, price and banner are already set. For example, a
        // balance of 800 against a price of 500 gives 立即兑换, and a balance of 300 gives 积分不足.
        if (Integer.parseInt(HUtils.getPoint()) >= bean.getPoint()) {
            tv_exchange.setText("立即兑换");
            tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_exchange);
        } else {
            tv_exchange.setText("积分不足");
            tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_no_integral);
        }
        // The rich text field is loaded as a URL. With an empty value no WebView is created, and
        // getGoodInfo's finish closes the dialog.
        if (!TextUtils.isEmpty(bean.getRichText())) {
            initWeb();
            mWebView.loadUrl(bean.getRichText());
            fl_web.addView(mWebView);
        }
    }

    /**
     * 初始化轮播图
     *
     * @param urlList
     */
    private void initBanner(List<String> urlList) {
        b_goods.setImages(urlList)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(4000)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Tapping an image opens the zoom viewer at that position with the whole
                        // image list.
                        ImageZoom.show(ApplicationUtil.getContext(), position, urlList);
                    }
                })
                .start();
    }

    /**
     * Request code matched in onActivityResult for the order screen.
     */
    private static final int REQUEST_EXCHANGE_GOODS = 1020;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order screen leaves the button as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EXCHANGE_GOODS) {
            // The balance is read again after a completed order and the same rule as setGoodsData
            // is applied. For example, a price of 500 and a remaining balance of 200 turns the
            // button to 积分不足.
            if (Integer.parseInt(HUtils.getPoint()) >= goodsPoint) {
                tv_exchange.setText("立即兑换");
                tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_exchange);
            } else {
                tv_exchange.setText("积分不足");
                tv_exchange.setBackgroundResource(R.drawable.bg_goods_info_no_integral);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebView) {
            // The WebView is cleared and detached from fl_web before destroy. The field is then
            // nulled so later code sees no page.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            fl_web.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}

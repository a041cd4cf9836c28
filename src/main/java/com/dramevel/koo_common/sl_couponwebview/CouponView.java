/*
 * Hosts a WebView that shows a coupon page and passes the page's JavaScript messages to a
 * CouponListener. setConfig must run first, because it derives baseUrl and sets up the WebView,
 * and the setup reads config. showCoupons then appends the comma-joined ids to baseUrl and loads
 * the page, keeping the WebView hidden until loading reaches 100 percent. The page calls the
 * AndroidInterface bridge either to close the view or to post JSON messages that report claimed
 * coupons or resize the WebView's height. The sid cookie is written before requests to the
 * configured host, and navigation to any other host is dropped.
 */
package com.dramevel.koo_common.sl_couponwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CouponView extends RelativeLayout {

    private WebView webView;
    private CouponConfig config;
    private String baseUrl;
    /**
     * Main-looper handler that moves bridge callbacks and the delayed reveal onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CouponListener listener;
    /**
     * Default WebView size in pixels, converted from 308dp by 320dp. The width is the base for
     * hwRatio resizing, and the height is restored on every load.
     */
    private int width;
    private int height;
    /**
     * The WebView's own layout params, kept and changed in place for each height change.
     */
    private ViewGroup.LayoutParams layoutParams;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view, so the WebView looked up below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.sl_view_coupon, this);
        setClickable(true);
        width = DensityUtils.dp2px(getContext(), 308.0F);
        height = DensityUtils.dp2px(getContext(), 320.0F);
        webView = (WebView) findViewById(AppResources.IdRes.slCouponWeb);
        layoutParams = webView.getLayoutParams();
    }

    /**
     * Normalises url so ids can be appended: "…/p?" becomes "…/p?ids=", "…/p?a=1" becomes
     * "…/p?a=1&ids=", and "…/p" becomes "…/p?ids=".
     */
    public void setConfig(CouponConfig config) {
        this.config = config;
        baseUrl = config.url;
        if (baseUrl.endsWith("?")) {
            baseUrl += "ids=";
        } else if (baseUrl.contains("?")) {
            baseUrl += "&ids=";
        } else {
            baseUrl += "?ids=";
        }
        // Runs after config is assigned because setupWebView reads config.userAgentSuffix. An
        // empty url still becomes "?ids=".
        setupWebView();
    }

    /**
     * Joins the ids with commas after baseUrl. For example, a baseUrl ending in "?ids=" with ids
     * [3, 7] gives "…?ids=3,7". An empty list returns without showing the view.
     */
    public void showCoupons(List couponIds) {
        if (couponIds.size() == 0) {
            return;
        }
        String url = baseUrl;
        for (int i = 0; i < couponIds.size(); i++) {
            if (i != (couponIds.size() - 1)) {
                url += couponIds.get(i) + ",";
            } else {
                url += couponIds.get(i);
            }
        }
        setVisibility(VISIBLE);
        loadPage(url);
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // Fully transparent, so the host layout shows through until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setClickable(true);
        //设置userAgent
        StringBuffer stringBuffer = new StringBuffer(webView.getSettings().getUserAgentString());
        // Splices the suffix in just before the first ")", so it lands inside the parenthesised
        // part. For example, "A (B)" with the suffix "; C" becomes "A (B; C)".
        String userAgent = new StringBuffer(stringBuffer).insert(stringBuffer.indexOf(")"), config.userAgentSuffix).toString();
        //防止保存密码
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // Never uses the cache, so each load fetches the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes JsBridge to the page as window.AndroidInterface. Its methods may be called off
        // the UI thread, which is why they hop through mainHandler.
        webView.addJavascriptInterface(new JsBridge(), "AndroidInterface");
        NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Re-applies the sid cookie at each page start, resource request and allowed
                // navigation. setCookie returns early once the cookie string already holds the
                // sid.
                setCookie(s);
                super.onPageStarted(webView, s, bitmap);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // The request URL is read only on API 21 and later. Older versions go through the
                // String overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setCookie(webResourceRequest.getUrl().toString());
                }

                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                setCookie(s);
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true. Off-host URLs are swallowed without loading, and on-host
                // URLs are loaded here after the cookie is set.
                if (!isConfigHost(url)) {
                    return true;
                }
                setCookie(url);
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }

        });
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // Reveals the WebView 200 ms after progress reaches 100, undoing the INVISIBLE set
                // in loadPage. Each report of 100 posts its own reveal.
                if (newProgress == 100) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.setVisibility(VISIBLE);
                            VdsAgent.onSetViewVisibility(webView, VISIBLE);
                        }
                    }, 200);
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按事件
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
    }

    private void loadPage(final String url) {
        if (webView != null) {
            // Hides the WebView and restores the default height, so the previous page and any
            // hwRatio height do not show while the new page loads.
            webView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(webView, INVISIBLE);
            layoutParams.height = height;
            webView.setLayoutParams(layoutParams);
            // Writes the cookie before loading so the first request carries the sid.
            setCookie(url);
            // Posted to the WebView's queue, so the load runs on the UI thread after this call
            // returns.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }
            });
        }
    }

    private void setCookie(String url) {
        // Needs setConfig to have run, because config is read directly. Does nothing when there is
        // no sid, for other hosts, or when the host's cookie string already contains the sid.
        if (TextUtils.isEmpty(config.sid)) {
            return;
        }
        if (!isConfigHost(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        //如果cookie已经被设置过了那就不要再次设置
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains(config.sid)) {
            return;
        }

        try {
            String sid = "sid=" + config.sid;
            cookieManager.setCookie(url, sid);
            // Persists the cookie with CookieSyncManager.sync before API 21 and with
            // CookieManager.flush from API 21 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only the hosts, ignoring letter case, scheme, path and port. Returns false for an
     * empty url, a missing config, an empty config url, or a url with no host.
     */
    private boolean isConfigHost(String url) {
        if (TextUtils.isEmpty(url) || config == null || TextUtils.isEmpty(config.url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String configHost = Uri.parse(config.url).getHost();
        return host != null && host.equalsIgnoreCase(configHost);
    }

    public void setOnCouponJsListener(CouponListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        // Any GONE notifies onClose, whether it comes from goFinish or from outside. INVISIBLE
        // does not.
        if (visibility == GONE) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public interface CouponListener {
        void onGetCoupon(CouponResult coupons);

        void onClose();
    }

    public class JsBridge {
        @JavascriptInterface
        public void goFinish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CouponView.this.setVisibility(GONE);
                }
            });
        }

        @JavascriptInterface
        public void aboutGk(final String jsonObject) {
            //ui线程中被直接调用
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handleJsMessage(jsonObject);
            }
            //回调方式不在ui线程
            else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleJsMessage(jsonObject);
                    }
                });
            }
        }
    }

    private void handleJsMessage(String message) {
        // Messages are JSON objects whose "method" chooses the action. Unknown or unparseable
        // messages are ignored, because parseMethod returns "" for them.
        String name = parseMethod(message);
        if (name.equals("couponReceive")) {
            CouponResult couponResult = parseCouponReceive(message);
            if (listener != null) {
                listener.onGetCoupon(couponResult);
            }
        } else if (name.equals("hwRatio")) {
            double ratio = parseRatio(message);
            // The height is the ratio times the default width. For example, a ratio of 1.2 with a
            // width of 924 px gives 1108.8, which truncates to 1108 px.
            layoutParams.height = (int) (ratio * width);
            webView.setLayoutParams(layoutParams);
        }
    }

    private String parseMethod(String s) {
        String method = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
            // optString gives "" for a missing key, so the result is never null.
            method = jsonObject.optString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return method;
    }

    private double parseRatio(String s) {
        double ratio = 0;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
            JSONObject data = jsonObject.getJSONObject("data");
            // optDouble returns NaN when "ratio" is absent, and the int cast in handleJsMessage
            // turns NaN into 0. A missing "data" object throws instead and leaves the ratio at 0.
            ratio = data.optDouble("ratio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ratio;
    }

    private CouponResult parseCouponReceive(String s) {
        CouponResult couponResult = new CouponResult();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
            couponResult.setMethod(jsonObject.optString("method"));
            // Throws if "data" is absent or is not an array, leaving coupons null. A bad entry
            // partway through the array also discards the items read before it.
            JSONArray data = jsonObject.getJSONArray("data");
            List<CouponResult.CouponItem> arr = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                CouponResult.CouponItem item = new CouponResult.CouponItem();
                // Missing fields fall back to 0, false and "" through the opt getters.
                item.setCouponId(object.optInt("couponId"));
                item.setSuccess(object.optBoolean("success"));
                item.setItemId(object.optString("id"));
                arr.add(item);
            }
            couponResult.setCoupons(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponResult;
    }
}

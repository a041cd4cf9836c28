/*
 * Hosts a web app document in a WebView and bridges it to the classroom. Setting a file URL
 * requests the file through RequestManager with this view as callback; onSuccess stores its
 * content, and onComplete loads the web app page and registers the classInApp JavaScript bridge,
 * whose getters give that content, the URLs and user data to the page. Foot-path strings from the
 * classroom are queued under this object's lock and pulled by the page one at a time, while data
 * the page sends back goes to the WebAppListener after a size and rate check. Load failures show
 * the error layout and retry through handler messages 1 and 2.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;
import cn.galsalor.classinsdk.classroom.transfer.DocumentCallback;
import cn.galsalor.classinsdk.classroom.transfer.RequestManager;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;
import cn.galsalor.classinsdk.classroom.util.StringBytes;
import cn.galsalor.classinsdk.ClassroomSession;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@NBSInstrumented
public class DocumentWebApp extends DocumentView implements DocumentCallback {
    /**
     * Receives data sent by the page; onPaletteIndexed carries index 0 for data from sendFootpath
     * and 1 for the empty data sent by clearContent.
     */
    public interface WebAppListener {
        void onPaletteIndexed(DocumentWebApp webApp, String data, boolean clear, int index);
        void onPalette(DocumentWebApp webApp, String data, boolean clear);
    }

    private WebAppListener webAppListener;
    /**
     * Points to this object once initViews has run; the bridge uses it as its lock and as the view
     * passed to listeners.
     */
    private DocumentWebApp webApp;
    private EOWebView webView;

    // Shows the error layout and schedules a reload of the web app.
    final void checkLoadTimeout() {
        // The message is posted even when the error layout is already visible, so each call queues
        // another reload three seconds later.
        if (!isErrorLayoutShown()) {
            View errorLyt = getErrorLayout();
            errorLyt.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(errorLyt, VISIBLE);
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Created lazily, and release sets it back to null; each caller in this class holds this
     * object's lock.
     */
    private List<String> getFootPathDatas() {
        if (footPathDatas == null) {
            footPathDatas = new ArrayList<>();
        }
        return footPathDatas;
    }
    public DocumentWebApp(Context context) {
        super(context);
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getResolution() {
        return resolution;
    }

    public String getWebAppUrl() {
        return webAppUrl;
    }

    /**
     * Callback for the file request started in setFileUrl: hides a shown error layout, then loads
     * the page at the home page URL plus webAppUrl and exposes the bridge to page scripts as
     * classInApp.
     */
    @Override
    public void onComplete() {
        if (isErrorLayoutShown()) {
            View errorLyt = getErrorLayout();
            errorLyt.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(errorLyt, GONE);
        }
        EOLogger.i("document", "webApp Download finish");
        String url = ClassroomSession.getHomePageUrl().concat(webAppUrl);
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);

        webView.addJavascriptInterface(new WebAppJsBridge(), "classInApp");
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    /**
     * Also starts fetching the file at the home page URL joined with this path, with this view as
     * callback; onError calls it again to retry.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        RequestManager.getInstance().requestFile(ClassroomSession.getHomePageUrl().concat(fileUrl), this);
    }

    /**
     * The entry is queued before the page is told, so it is already present when the page calls
     * footpathData. Before loadFinish the data is only queued, and pushFootpaths later delivers
     * the backlog.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setFootPathData(String footPathData) {
        synchronized (this) {
            getFootPathDatas().add(footPathData);
        }
        if (getLoad()) {
            EOLogger.i("document", "classInApp.onFootpath===" + footPathData);
            webView.evaluateJavascript("classInApp.onFootpath(classInApp.footpathData())", null);
        }
    }

    public void setInitiativeSide(boolean initiativeSide) {
        this.initiative = initiativeSide;
    }

    public void setLoginId(long loginId) {
        this.loginId = String.valueOf(loginId);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Touch moving is set from hasPermission once the base class has handled the change.
     */
    @Override
    public void setPermissions(boolean permission) {
        super.setPermissions(permission);
        setTouchMove(hasPermission());
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setWebAppListener(WebAppListener webAppListener) {
        this.webAppListener = webAppListener;
    }

    public void setWebAppUrl(String webAppUrl) {
        this.webAppUrl = webAppUrl;
    }

    /**
     * Sends empty data with index 1 to the listener instead of touching the page; nothing happens
     * without a listener.
     */
    public void clearContent() {
        if (webAppListener != null) {
            webAppListener.onPaletteIndexed(webApp, "", false, 1);
        }
    }

    /**
     * Pending retries are removed first so no reload or file request runs after teardown. The file
     * request is cancelled by the same URL used in setFileUrl, and the page is blanked before the
     * web view is destroyed and set to null. With webView null, the reload in handleMessage,
     * pushFootpaths and dispatchFootpath all return early.
     */
    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();

        synchronized (this) {
            if (footPathDatas != null) {
                footPathDatas.clear();
                footPathDatas = null;
            }
            footpathIndex = 0;
        }
        if (sendTimestamps != null) {
            sendTimestamps.clear();
            sendTimestamps = null;
        }
        RequestManager.getInstance().cancelRequest(ClassroomSession.getHomePageUrl().concat(fileUrl));
        if (webView != null) {
            webView.loadUrl("about:blank");
            VdsAgent.loadUrl(webView, "about:blank");
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Most messages the page may send within one second; set to 10 in initViews.
     */
    private int maxSendCount;
    /**
     * Send times of recently accepted messages, oldest first, holding at most maxSendCount entries
     * after each accepted send.
     */
    private Queue<Long> sendTimestamps;
    /**
     * Accepts data of at most 1 MB (1024 × 1024 bytes from StringBytes.toBytes) and at most
     * maxSendCount messages in any one-second window, logging the reason to the page console on
     * refusal. With 10 allowed and sends at 0, 100, …, 900 ms, a send at 950 ms is refused because
     * the oldest time is within 1000 ms. One at 1001 ms is accepted, and the oldest time is
     * dropped to keep ten. Refused sends are not recorded.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean canSendMessage(String data) {
        boolean canSend = StringBytes.toBytes(data).length <= 1024 * 1024;
        if (canSend) {
            long current = DocumentUtils.getGreenwichTimeMillis();

            if (sendTimestamps.size() >= maxSendCount && sendTimestamps.element() != null
                    && current - sendTimestamps.element() <= 1000) {
                String msg = String.format("console.log('you can only send %s status within one second')", maxSendCount);
                webView.evaluateJavascript(msg, null);
                EOLogger.i("document", msg);
                canSend = false;
            } else {
                sendTimestamps.add(current);
                if (sendTimestamps.size() > maxSendCount) {
                    // 删除头元素
                    sendTimestamps.remove();
                }
            }
        } else {
            webView.evaluateJavascript("console.log('message length must less than 1MB')", null);
            EOLogger.i("document", "message length must less than 1MB");
        }
        return canSend;
    }

    private List<String> footPathDatas;

    private String loginId;

    private String nickName;

    private String fileContent;

    private String fileUrl;

    /**
     * When true, pushFootpaths first asks the page to generate data and feed it back to itself.
     */
    private boolean initiative;


    /**
     * Touch moving of the bar starts from the permission held at setup; setPermissions updates it
     * later.
     */
    @Override
    protected void initBottomBar(View rootView) {
        getBottomBarHelper()
                .setBelowLayout(rootView.findViewById(R.id.class_room_document_below_layout), true)
                .setDeleteView(rootView.findViewById(R.id.cm_document_little_delete_iv))
                .setFloatingLayerControl(R.id.cm_document_floating_layer_control)
                .setCutView(rootView.findViewById(R.id.cm_document_cut_iv))
                .setTouchMove(hasPermission());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup documentViewContainer) {
        return inflater.inflate(R.layout.class_room_document_web_app, documentViewContainer);
    }

    /**
     * Base minimum width before scaling, set to 300 in initViews and used by resizeDocumentView.
     */
    private int minWidth;

    /**
     * Must run before canSendMessage and the bridge, since it creates the send-time queue and sets
     * webApp. The client is installed through NBSWebLoadInstrument when the view is a WebView,
     * otherwise directly.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews(View rootView) {

        webView = rootView.findViewById(R.id.cm_document_web_ap_webView);

        DocumentWebViewClient webViewClient = new DocumentWebViewClient(this, webView);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView) webView, webViewClient);
        }

        maxSendCount = 10;
        sendTimestamps = new ArrayDeque<>(maxSendCount);

        webApp = this;

        minWidth = 300;
    }

    /**
     * Shows the error layout and posts message 2, which calls setFileUrl again three seconds later
     * to request the file once more.
     */
    @Override
    public void onError(String error) {
        EOLogger.i("document", error);
        if (!isErrorLayoutShown()) {
            View errorLyt = getErrorLayout();
            errorLyt.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(errorLyt, VISIBLE);
        }
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * Width minimum is minWidth times w; height minimum is minWidth divided by getAspectRatio,
     * plus 35 dp, both times h. With w and h of 1 and an aspect ratio of 1.5, that gives 300 wide
     * and 200 px plus 35 dp high, with int casts truncating.
     */
    @Override
    public void resizeDocumentView(float w, float h) {
        super.resizeDocumentView(w, h);

        setDocumentViewMinimumWidth((int) (minWidth * w));
        setDocumentViewMinimumHeight((int) (minWidth / getAspectRatio() * h +
                DensityUtils.dp2px(context, 35.0F) * h));
    }

    /**
     * Message 1 comes from checkLoadTimeout and reloads the page, but is skipped once release has
     * dropped the web view; message 2 comes from onError and re-requests the file.
     */
    @Override
    public void handleMessage(Message m) {
        super.handleMessage(m);
        if (m.what == 1) {
            if (webView == null) {
                return;
            }
            String url = ClassroomSession.getHomePageUrl().concat(webAppUrl);
            webView.loadUrl(url);
            VdsAgent.loadUrl(webView, url);
        } else if (m.what == 2) {
            setFileUrl(fileUrl);
        }
    }

    /**
     * Stores the downloaded text; the page reads it through the bridge's fileContent.
     */
    @Override
    public void onSuccess(String content) {
        setFileContent(content);
    }

    /**
     * Position of the next entry footpathData returns; set back to 0 when the queue empties and in
     * release.
     */
    private int footpathIndex;

    /**
     * Exposed to page scripts as classInApp. Its methods run on the WebView's bridge thread rather
     * than the UI thread, so work that touches views or evaluateJavascript is posted to the web
     * view.
     */
    private class WebAppJsBridge {
        @JavascriptInterface
        public String appId() {
            return webApp.getFileID();
        }

        @JavascriptInterface
        public String appUrl() {
            return ClassroomSession.getHomePageUrl().concat(webAppUrl);
        }

        @JavascriptInterface
        public String fileContent() {
            return fileContent;
        }

        @JavascriptInterface
        public String fileUrl() {
            return ClassroomSession.getHomePageUrl().concat(fileUrl);
        }

        /**
         * Hands out queued entries in order under the lock and returns null when none are left;
         * once the last one is taken, the queue is cleared and the index reset. With a and b
         * queued, calls return a, then b (emptying the queue), then null.
         */
        @JavascriptInterface
        public String footpathData() {
            synchronized (webApp) {
                if (webApp.footpathIndex >= webApp.getFootPathDatas().size()) {
                    return null;
                }
                String result = webApp.getFootPathDatas().get(footpathIndex);
                EOLogger.i("document", "send data to js" + result);
                webApp.footpathIndex++;
                if (webApp.footpathIndex == getFootPathDatas().size()) {
                    webApp.footpathIndex = 0;
                    getFootPathDatas().clear();
                }
                return result;
            }
        }

        /**
         * Marks the page as loaded first, so later setFootPathData calls notify the page at once.
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void loadFinish() {
            setLoad(true);
            // Posted because view changes and evaluateJavascript must run on the UI thread.
            webApp.webView.post(() -> {
                if (isErrorLayoutShown()) {
                    View errorLyt = getErrorLayout();
                    errorLyt.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(errorLyt, GONE);
                }
                pushFootpaths();
            });
        }

        /**
         * Issues one pull script for each entry queued at this moment. Each script makes the page
         * call footpathData, which takes the next entry, so the loop variable itself is unused.
         */
        private void pushFootpaths() {
            if (webView == null) {
                return;
            }
            if (initiative) {
                webView.evaluateJavascript("classInApp.onFootpath(classInApp.generateData())", null);
            }

            synchronized (webApp) {
                for (String footpathData : getFootPathDatas()) {
                    webView.evaluateJavascript("classInApp.onFootpath(classInApp.footpathData())", null);
                }
            }
        }

        @JavascriptInterface
        public String nickname() {
            return nickName;
        }

        /**
         * Posted to the UI thread, where canSendMessage can call evaluateJavascript and the
         * listener runs.
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void sendFootpath(String footpath, boolean send) {
            webView.post(() -> dispatchFootpath(footpath, send));
        }

        /**
         * Returns early after release; data over the size or rate limit is dropped without
         * reaching the listener.
         */
        private void dispatchFootpath(String footpath, boolean send) {
            if (webView == null) {
                return;
            }
            if (webAppListener != null && canSendMessage(footpath)) {
                webAppListener.onPaletteIndexed(webApp, footpath, send, 0);
            }
        }

        /**
         * Empty, so clear requests from the page have no effect; clearPalette below is the same.
         */
        @JavascriptInterface
        public void clearFootpath(String footpath) {

        }

        /**
         * Palette data goes straight to the listener without the size or rate check used for
         * sendFootpath, and on the bridge thread rather than the UI thread.
         */
        @JavascriptInterface
        public void sendPalette(String palette, boolean send) {
            EOLogger.i(palette + " sendWebAppPalette " + send);
            if (webAppListener != null) {
                webAppListener.onPalette(webApp, palette, send);
            }
        }

        @JavascriptInterface
        public void clearPalette(String palette) {

        }

        @JavascriptInterface
        public String paletteData() {
            return "";
        }

        /**
         * String form of the id given to setLoginId; null until that is called.
         */
        @JavascriptInterface
        public String uid() {
            return loginId;
        }

        /**
         * The language is fixed to zh whatever the device settings.
         */
        @JavascriptInterface
        public String language() {
            return "zh";
        }

        @JavascriptInterface
        public String languageSupported() {
            return "zh";
        }

    }

    private String resolution;

    /**
     * Path joined to the home page URL for loading and reloading the page and for appUrl.
     */
    private String webAppUrl;
}

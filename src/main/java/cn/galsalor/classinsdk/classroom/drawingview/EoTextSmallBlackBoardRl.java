/*
 * Hosts one code-editor web page per user on a small blackboard. contents maps each user id to a
 * PageState holding that user's web view and the queued palette and bluepath strings. loadPage
 * creates the state and a hidden web view on first use, and setCurrentShowUser shows only the
 * chosen user's page. Each page gets a JsBridge exposed as window.classInApp: the page calls
 * indexLoadFinish to have the decrypted init script injected, then loadFinish, after which
 * initPage replays the queued entries by having the page pull them one at a time. Data the page
 * sends back is posted to the UI thread and handed to a CodeListener with that page's user id.
 */
package cn.galsalor.classinsdk.classroom.drawingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classin.eosecurity.Security;
import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.CommonPopupWindow;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;
import cn.galsalor.classinsdk.classroom.control.CodeEditorPopup;
import cn.galsalor.classinsdk.classroom.document.DocumentPPTView;
import cn.galsalor.logic.DataDepot;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EoTextSmallBlackBoardRl extends RelativeLayout implements View.OnClickListener, CodeEditorPopup.CodeEditorListener {
    /**
     * One PageState per user id, created lazily by getContent and filled by loadPage; release sets
     * it back to null, after which getContent starts a new empty map.
     */
    private HashMap<Long, PageState> contents;
    private CommonPopupWindow popupWindow;
    private String initScript;
    /**
     * Set true by initPage when any page reports loadFinish; nothing shown resets it.
     */
    private boolean loaded = false;
    /**
     * Default listener handed to each new JsBridge; see getOnCodeListener.
     */
    private CodeListener codeListener;
    /**
     * Returned by onInterceptTouchEvent, so while true this layout takes every touch before the
     * web views see it.
     */
    private boolean touchEnabled = true;
    /**
     * Read once at construction; setEditorMode and the code-operator click look up this user's
     * entry in contents, so it has to be loaded first.
     */
    private long loginId;
    private android.content.Context context;

    private ImageView upIcon;
    private TextView stateText;
    private TextView nameText;
    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;
    TextView languageText;
    private LinearLayout codeOperator;
    /**
     * -1 until setCurrentState runs; 1 shows the answering text and allows the code popup, 2
     * switches to the review display.
     */
    int currentState;
    long currentUserId;


    public EoTextSmallBlackBoardRl(Context context) {
        this(context, null);
    }

    public EoTextSmallBlackBoardRl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EoTextSmallBlackBoardRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        currentState = -1;
        LayoutInflater.from(context).inflate(R.layout.cm_text_small_black_board_layout, this);
        upIcon = (ImageView) findViewById(R.id.cm_text_small_black_up_iv);
        stateText = (TextView) findViewById(R.id.cm_text_small_black_state_tv);
        nameText = (TextView) findViewById(R.id.cm_text_small_black_name_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.cm_text_small_black_title);
        contentLayout = (FrameLayout) findViewById(R.id.cm_text_small_black_content);
        languageText = (TextView) findViewById(R.id.cm_text_small_black_language);
        codeOperator = (LinearLayout) findViewById(R.id.cm_text_small_black_code_operator);
        setBackgroundColor(Color.parseColor("#333740"));
        codeOperator.setOnClickListener(this);
        loginId = DataDepot.INSTANCE.getLoginId();

        // The bundled editor script is read from assets and run through the RC4 routine of
        // Security into a buffer of equal length, as a stream cipher keeps the length; any failure
        // is printed and leaves initScript null.
        try {
            byte[] asset = DocumentPPTView.readFully(context.getAssets().open("codeEditorBundle.crypt"));
            byte[] init = new byte[asset.length];
            Security.getInstance().Rc4Decrypt(asset, init, asset.length);
            initScript = new String(init, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Long, PageState> getContent() {
        if (contents == null) {
            contents = new HashMap<>();
        }

        return contents;
    }

    public CommonPopupWindow getCommonPopupWindow() {
        if (popupWindow == null) {
            // The board passes itself to CodeEditorPopup; setEditorMode is the board's
            // CodeEditorListener callback.
            popupWindow = new CommonPopupWindow(context, new CodeEditorPopup(context, this));
        }

        return popupWindow;
    }

    public void setCurrentUserName(String name) {
        nameText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(nameText, VISIBLE);
        nameText.setText(name);
    }

    public void hideUserName() {
        nameText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(nameText, GONE);
    }

    /**
     * Shows the up icon and language label; the label takes the user's stored language only when a
     * page state exists, otherwise it keeps its previous text.
     */
    public void showPage(long user) {
        upIcon.setVisibility(VISIBLE);
        languageText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(languageText, VISIBLE);
        PageState pageState = getContent().get(user);
        if (pageState != null) {
            languageText.setText(pageState.getLanguage());
        }
    }

    /**
     * Values other than 1 and 2 are stored with no change to the display.
     */
    public void setCurrentState(int state) {
        currentState = state;
        if (currentState == 1) {
            stateText.setText(context.getString(R.string.small_blackboard_answering_state));
        } else if (currentState == 2) {
            // Review mode closes the code popup and the keyboard so editing stops, reuses the
            // language label for the recycle text and hides the up icon.
            if (getCommonPopupWindow().isShowing())
                getCommonPopupWindow().dismiss();
            hideKeyboard();
            stateText.setText(context.getString(R.string.small_blackboard_reviewing_state));
            languageText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(languageText, VISIBLE);
            languageText.setText(context.getString(R.string.small_blackboard_recycle_state));
            upIcon.setVisibility(GONE);
        }
    }

    /**
     * Shows only the given user's web view and hides the rest; entries without a web view are
     * skipped, and an id with no entry leaves every web view hidden.
     */
    public void setCurrentShowUser(long userId) {
        currentUserId = userId;
        for (Map.Entry<Long, PageState> entry : getContent().entrySet()) {
            if (entry.getValue() != null && entry.getValue().getWebView() != null) {
                if (userId == entry.getKey()) {
                    entry.getValue().getWebView().setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(entry.getValue().getWebView(), VISIBLE);
                } else {
                    entry.getValue().getWebView().setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(entry.getValue().getWebView(), GONE);
                }
            }
        }
    }

    /**
     * Idempotent per user: the state and the web view are each created only when missing, so the
     * nickname is used only on the first call. The new web view starts hidden, so
     * setCurrentShowUser is needed to show it.
     */
    public void loadPage(long userId, String nickname) {
        if (getContent().get(userId) == null) {
            PageState pageState = new PageState();
            getContent().put(userId, pageState);
        }
        if (getContent().get(userId).getWebView() == null) {
            PageState pageState = getContent().get(userId);
            EOWebView webView = createWebView(userId, nickname);
            pageState.setWebView(webView);

            contentLayout.addView(webView);
        }
    }

    /**
     * Stops each page loading, drops its web view and empties its queued palette and bluepath
     * lists, then clears the map.
     */
    public void release() {
        if (contents != null) {
            for (Map.Entry<Long, PageState> entry : contents.entrySet()) {
                if (entry != null) {
                    if (entry.getValue().getWebView() != null) {
                        entry.getValue().getWebView().stopLoading();
                        entry.getValue().setWebView(null);
                    }
                    if (entry.getValue().getBluepathList() != null) {
                        entry.getValue().getBluepathList().clear();
                        entry.getValue().setBluepathList(null);
                    }
                    if (entry.getValue().getPaletteList() != null) {
                        entry.getValue().getPaletteList().clear();
                        entry.getValue().setPaletteList(null);
                    }
                }
            }
            contents.clear();
            contents = null;
        }

        if (contentLayout != null)
            contentLayout.removeAllViews();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Detaches every child, including the inflated title and content layouts, so the board is
        // blank afterwards.
        this.removeAllViews();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void hideLanguageAndUpIcon() {
        upIcon.setVisibility(GONE);
        languageText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(languageText, GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public EOWebView createWebView(long userId, final String nickname) {

        EOWebView webView = new EOWebView(context);

        // A fixed desktop browser user-agent string is sent with the page request.
        webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 "
                        + "(KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
        String mCodeEditorUrl = ClassroomSession.getHomePageUrl().concat("client/player/codeeditor/index.html?ln=zh");
        webView.loadUrl(mCodeEditorUrl);
        VdsAgent.loadUrl((View) webView, mCodeEditorUrl);
        // The bridge keeps the listener it receives here, so a later setOnCodeListener does not
        // reach pages already created.
        webView.addJavascriptInterface(new JsBridge(webView, userId, getOnCodeListener(), nickname), "classInApp");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setLayoutParams(params);

        webView.setOnTouchListener(new TouchPassListener(this));
        // Stays hidden until setCurrentShowUser picks this user.
        webView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) webView, GONE);

        return webView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void updateBluepath(long userId, List<String> points) {
        WebView webView = getContent().get(userId).getWebView();
        if (webView == null) {
            return;
        }
        for (String item : points) {
            webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void refreshPalette(long userId, final String pageName) {
        WebView webView = getContent().get(userId).getWebView();
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
    }

    /**
     * Lazily defaults to a ContentTouchListener bound to this board.
     */
    public CodeListener getOnCodeListener() {
        if (codeListener == null) {
            codeListener = new ContentTouchListener(this);
        }

        return codeListener;
    }

    public void setOnCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setEditorMode(final String mode, String language) {
        languageText.setText(language);
        WebView webView = getContent().get(loginId).getWebView();
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("window.classInApp.setEditorMode('" + mode + "')", null);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // The popup toggles only for the code-operator view, only in state 1 and only when the
        // login user's page has a web view.
        if (view.getId() == R.id.cm_text_small_black_code_operator
                && getContent().get(loginId).getWebView() != null && currentState == 1) {
            if (getCommonPopupWindow().isShowing())
                getCommonPopupWindow().dismiss();
            else
                getCommonPopupWindow().showOnAnchor(codeOperator, 1, 0, 0, 0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled;
    }

    public void setTouch(boolean isTouch) {
        this.touchEnabled = isTouch;
    }

    private void hideKeyboard() {
        // Uses this view's window token, so it only takes effect while the board is attached.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * One bridge per web view; its JavascriptInterface methods run on the WebView's background
     * thread, so those that touch views or the listener post their work to the web view's UI
     * thread.
     */
    class JsBridge {
        final EoTextSmallBlackBoardRl board = EoTextSmallBlackBoardRl.this;
        private WebView webView;
        private String nickname;
        private CodeListener listener;
        /**
         * User id of the page, used as the key into contents and as the id reported to the
         * listener.
         */
        long pageId;
        /**
         * Read cursors into the page's palette and bluepath lists, advanced by paletteData and
         * antMoveData.
         */
        private int paletteIndex = 0;
        private int antIndex = 0;

        JsBridge(WebView webView, long pageId, CodeListener listener, String nickname) {
            this.webView = webView;
            this.pageId = pageId;
            paletteIndex = 0;
            antIndex = 0;
            this.nickname = nickname;
            setListener(listener);
        }

        @JavascriptInterface
        public void sendBluepath(String text, boolean eof) {
            webView.post(() -> notifyBluepath(text));
        }

        @JavascriptInterface
        public void sendPalette(String text, boolean eof) {
            webView.post(() -> notifyPalette(text));
        }

        @JavascriptInterface
        public void onClearAntCave() {

        }

        @JavascriptInterface
        public void onClearPalette() {

        }

        @JavascriptInterface
        public void langChangeNotify(String language) {
            webView.post(new LanguageChangeTask(this, language));
        }

        @JavascriptInterface
        public void syncChangeNotify(boolean status) {

        }

        @JavascriptInterface
        public String antMoveData() {
            List<String> points = getContent().get(pageId).getBluepathList();
            String point = points.get(antIndex);
            antIndex++;
            if (antIndex == points.size()) {
                antIndex = 0;
                points.clear();
            }
            return point;
        }

        @JavascriptInterface
        public String paletteData() {
            List<String> data = getContent().get(pageId).getPaletteList();
            String point = data.get(paletteIndex);
            paletteIndex++;
            if (paletteIndex == data.size()) {
                paletteIndex = 0;
                data.clear();
            }
            return point;
        }

        @JavascriptInterface
        public String fileContent() {
            return "";
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @JavascriptInterface
        public void indexLoadFinish() {
            webView.post(() -> runInitScript());
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @JavascriptInterface
        public void loadFinish() {
            webView.post(() -> initPage());
        }

        @JavascriptInterface
        public String nickname() {
            return nickname;
        }

        /**
         * Order matters: appDataGen runs first, then one palette pull per stored entry (or a
         * palette clear when there are none), then one bluepath pull per stored entry (or a
         * clear), and last the author is set from nickname. Each pull comes back through
         * paletteData or antMoveData, so n entries arrive in list order.
         */
        private void initPage() {
            loaded = true;
            webView.evaluateJavascript("window.classInApp.appDataGen()", null);

            List<String> paletteList = getContent().get(pageId).getPaletteList();
            if (paletteList != null && paletteList.size() > 0) {
                for (int i = 0; i < paletteList.size(); i++) {
                    webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
                }
            } else {
                webView.evaluateJavascript("window.classInApp.onClearPalette()", null);
            }

            List<String> bluepathList = getContent().get(pageId).getBluepathList();
            if (bluepathList != null && bluepathList.size() > 0) {
                for (int i = 0; i < bluepathList.size(); i++) {
                    webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
                }
            } else {
                webView.evaluateJavascript("window.classInApp.onClearAntCave()", null);
            }
            webView.evaluateJavascript("window.classInApp.setAuthor(window.classInApp.nickname())", null);
        }

        private void runInitScript() {
            webView.evaluateJavascript(initScript, null);
        }

        /**
         * Falls back to a CodeListenerAdapter wrapping this bridge when no listener was given.
         */
        CodeListener getListener() {
            if (listener == null) {
                listener = new CodeListenerAdapter(this);
            }

            return listener;
        }

        void setListener(CodeListener listener) {
            this.listener = listener;
        }

        /**
         * Null payloads are dropped, here and in notifyPalette; the listener receives the data
         * with the page's user id.
         */
        private void notifyBluepath(String dataUrl) {
            if (dataUrl != null) {
                getListener().onBluepath(dataUrl, pageId);
            }
        }

        private void notifyPalette(String dataUrl) {
            if (dataUrl != null) {
                getListener().onPalette(dataUrl, pageId);
            }
        }
    }

    /**
     * Receives palette and bluepath data produced in a user's editor page, tagged with that user's
     * id.
     */
    public interface CodeListener {
        void onPalette(String dataUrl, long userId);

        void onBluepath(String dataUrl, long userId);
    }
}

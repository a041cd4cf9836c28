/*
 * Hosts a web-based code editor inside a classroom document window and relays edits between it and
 * the rest of the classroom. File content is fetched through RequestManager with this view as the
 * callback. Completion triggers a single load of the editor page, which calls back through the
 * classInApp bridge: first to have the decrypted editor script injected, then to report that it is
 * ready. Palette and ant-move strings arriving from the server are queued in two lists and pulled
 * one at a time by the page, so anything that arrives before readiness is replayed by
 * onEditorReady. Output from the page comes back through sendPalette and sendBluepath and goes to
 * the EditorListener, while failures show an error layout and retry through handler messages after
 * three seconds.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsalor.classin.eosecurity.Security;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.CommonPopupWindow;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;
import cn.galsalor.classinsdk.classroom.control.CodeEditorPopup;
import cn.galsalor.classinsdk.classroom.transfer.DocumentCallback;
import cn.galsalor.classinsdk.classroom.transfer.RequestManager;
import cn.galsalor.classinsdk.classroom.util.CodeLanguageUtils;
import cn.galsalor.classinsdk.classroom.util.StringBytes;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;
import cn.galsalor.classinsdk.classroom.util.ToastPresenter;
import cn.galsalor.classinsdk.ClassroomSession;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本小黑板
 */
@NBSInstrumented
public class DocumentCoderView extends DocumentView implements CodeEditorPopup.CodeEditorListener, DocumentCallback {
    /**
     * Set to null by release(); the posted injection and readiness steps check for null before
     * touching it.
     */
    EOWebView webView;
    DocumentFloatingLayerView floatingLayer;
    CheckBox syncCheckBox;
    private LinearLayout bottomOperatorLayout;
    TextView languageView;
    TextView saveView;
    /**
     * Decrypted editor script read in initViews; it is evaluated once when the page reports
     * indexLoadFinish and then cleared so the text is not kept.
     */
    private String editorBundle;
    /**
     * Body stored by onSuccess; it reaches the page only when the page's script calls
     * fileContent() on the bridge.
     */
    private String fileContent;
    long loginId;
    private String nickName;
    /**
     * Set at the end of onEditorReady; until then new palette and ant-move entries are only
     * queued, not pushed to the page.
     */
    private boolean editorReady;
    private boolean openModeSelf;
    /**
     * Guards loadEditor so the page is loaded and the bridge registered at most once for this
     * view.
     */
    private boolean editorLoadStarted;
    /**
     * Read positions into antMovesList and palettesList; each resets to 0 when its list is drained
     * and cleared.
     */
    private int antMoveIndex;
    private int paletteIndex;
    private List<String> antMovesList;
    private List<String> palettesList;
    /**
     * Last string the page passed to sendPalette, stored even when it is null.
     */
    private String status;
    private EditorListener listener;
    private String fileUrl;
    private String fullFileUrl;
    /**
     * Design width in pixels that resizeDocumentView scales; set to 600 in initViews.
     */
    private int baseWidth;
    Disposable disposable;

    public DocumentCoderView(Context context) {
        super(context);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Click handler for the bottom sync box: copies its checked state onto the floating layer's
     * box and tells the page, e.g. checking it evaluates setSyncMode(true).
     */
    void onSyncToggled(View v) {
        VdsAgent.lambdaOnClick(v);
        boolean isChecked = ((CheckBox) v).isChecked();
        syncCheckBox.setChecked(isChecked);
        floatingLayer.setCheckState(isChecked);
        webView.evaluateJavascript("window.classInApp.setSyncMode(" + isChecked + ")", null);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Clicks from both the floating layer and the bottom bar land here; apart from the edit-right
     * delete case, every id requires hasPermission().
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // With edit right, the delete controls skip the hasPermission() check. Without it, they fall
        // through to the toast branch further down.
        if ((v.getId() == R.id.document_delete || v.getId() == R.id.cm_document_little_delete_iv) && hasEditRight()) {
            super.onClick(v);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (!hasPermission()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ll_code_operator) {
            floatingLayer.showLanguageMenu();
        } else if (viewId == R.id.ll_bottom_code_operator || viewId == R.id.tv_language) {
            // Opens the mode and language picker anchored to the bottom bar, with this view as its
            // listener, so a choice comes back through setEditorMode.
            CommonPopupWindow popupWindow = new CommonPopupWindow(context, new CodeEditorPopup(context, this));
            popupWindow.showOnAnchor(bottomOperatorLayout, 1, 0, 0, 0);
        } else if (viewId == R.id.tv_float_code_save || viewId == R.id.tv_bottom_code_save) {
            // Asks the page for its current text; CodeSaveCallback receives the result
            // asynchronously.
            webView.evaluateJavascript("window.classInApp.getContent()", new CodeSaveCallback(this));
        } else if (viewId == R.id.cm_document_little_delete_iv || viewId == R.id.document_delete) {
            // Delete ids reach this branch only for a user with permission but without edit right,
            // so the close is refused with a toast.
            ToastPresenter.show(getResources().getString(R.string.class_room_close_code_edit));
        } else if (viewId == R.id.document_minimize) {
            super.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shows the error layout and sends message 1 after three seconds, which repeats the file
     * request; each further failure schedules one more retry.
     */
    @Override
    public void onError(String url) {
        if (!isErrorLayoutShown()) {
            View errLayout = getErrorLayout();
            errLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errLayout, View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Hides any error layout left by earlier failures and starts the editor page; repeat calls do
     * not reload it because of the editorLoadStarted guard.
     */
    @Override
    public void onComplete() {
        if (isErrorLayoutShown()) {
            View errLayout = getErrorLayout();
            errLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errLayout, View.GONE);
        }
        loadEditor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Sets the save controls in both the floating layer and the bottom bar. Identity 1 hides them;
     * 3 or 4 with empty status hides them; 3 otherwise shows them; 4 shows them only when the
     * second dash-separated part of uid equals loginId, e.g. uid "x-1001" with loginId 1001. A uid
     * without a dash, or any other identity, leaves the visibility as it was.
     */
    public void updateSaveButton(String uid, String status) {
        int identity = getIdentity();
        if (identity == 1) {
            floatingLayer.setSaveLogin(View.GONE);
            saveView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(saveView, View.GONE);
        } else if (identity == 4 || identity == 3) {
            if (StringBytes.isEmpty(status)) {
                floatingLayer.setSaveLogin(View.GONE);
                saveView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(saveView, View.GONE);
            } else {
                if (identity == 3) {
                    floatingLayer.setSaveLogin(View.VISIBLE);
                    saveView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(saveView, View.VISIBLE);
                } else {
                    String[] ids = uid.split("-");
                    if (ids != null && ids.length > 1) {
                        if (ids[1].equals(String.valueOf(loginId))) {
                            floatingLayer.setSaveLogin(View.VISIBLE);
                            saveView.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(saveView, View.VISIBLE);
                        } else {
                            floatingLayer.setSaveLogin(View.GONE);
                            saveView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(saveView, View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the error layout and sends message 2 after three seconds, which calls loadEditor; that
     * call returns without reloading once a load has started.
     */
    final void showErrorDelayed() {
        if (!isErrorLayoutShown()) {
            View errLayout = getErrorLayout();
            errLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errLayout, View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    /**
     * Edit right holds when the second dash-separated part of the file ID equals loginId, e.g.
     * "f-1001" with loginId 1001, or when the identity is 3 or 4.
     */
    private boolean hasEditRight() {
        long uid = loginId;
        String[] ids = getFileID().split("-");
        if (ids != null && ids.length > 1) {
            if (ids[1].equals(String.valueOf(uid))) {
                return true;
            }
        }
        return (getIdentity() == 3 || getIdentity() == 4);
    }

    /**
     * Besides updating touch-move, a false value hides the soft keyboard, and the floating layer
     * receives the same flag through setSuspended.
     */
    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        setTouchMove(hasPermission());
        hideKeyboard(permissions);
        floatingLayer.setSuspended(permissions);
    }

    @Override
    protected void onMaximized() {
        super.onMaximized();
        EOLogger.d("---->>documentViewMaximum");
        // A maximized window hides the floating layer.
        floatingLayer.setVisibleAnimated(false, false);
    }

    /**
     * Passes an empty palette string with the file ID to the listener; without a listener nothing
     * happens.
     */
    public void onSaveRequested() {
        if (listener != null) {
            listener.onBluepath("", documentView.getFileID());
        }
    }

    @Override
    public void onZoomed() {
        super.onZoomed();
        EOLogger.d("---->>documentViewZoomSize");
        // Shows the floating layer again only when the window is not full size and its size type
        // is not 19.
        if (!isFullSize() && getDocumentSizeType() != 19) {
            floatingLayer.setVisibleWithAnimation(true);
        }
    }

    /**
     * Order matters here: the subscription and pending handler messages are stopped first so no
     * delayed retry reloads into a released view, then the WebView is blanked and dropped, the
     * in-flight file request is cancelled by its full URL, and the children are detached.
     */
    @Override
    public void release() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.loadUrl("about:blank");
            VdsAgent.loadUrl(webView, "about:blank");
            webView = null;
        }
        floatingLayer.release();
        RequestManager.getInstance().cancelRequest(fullFileUrl);
        removeAllViews();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            loadFileUrl(getFileUrl());
        } else if (msg.what == 2) {
            loadEditor();
        }
    }

    /**
     * Prefixes the session home-page URL and appends the current time in milliseconds as the
     * query, so each retry uses a distinct URL, e.g. "doc/a.txt" becomes home + "doc/a.txt?" +
     * millis. The full URL is kept so release can cancel the request.
     */
    public void loadFileUrl(String fileUrl) {
        StringBuilder url = new StringBuilder(ClassroomSession.getHomePageUrl());
        url.append(fileUrl);
        url.append("?");
        url.append(System.currentTimeMillis());
        fullFileUrl = url.toString();
        // Results arrive on this view through onSuccess, onComplete or onError.
        RequestManager.getInstance().requestFile(url.toString(), this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_code, parent);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void initViews(View root) {
        webView = root.findViewById(R.id.cm_document_web_ap_webView);
        floatingLayer = root.findViewById(R.id.class_room_document_pdf_supernatant);
        // The floating layer and the bottom bar both send their clicks to onClick.
        floatingLayer.setViewOnClick(this);

        floatingLayer.setOnCheckListener(new CoderSyncCheckListener(this));
        floatingLayer.setLanguageOnClick(this);

        // Hides the generic document header and page info and shows the code-editor bar in their
        // place.
        View topView = contentView.findViewById(R.id.cm_document_default_top_or_down_rl);
        topView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topView, View.GONE);

        View rlPageInfo = contentView.findViewById(R.id.rl_page_info);
        rlPageInfo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlPageInfo, View.GONE);
        View coderView = contentView.findViewById(R.id.cm_document_default_coder_rl);
        coderView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(coderView, View.VISIBLE);
        syncCheckBox = contentView.findViewById(R.id.cb_bottom_syn);
        syncCheckBox.setOnClickListener(v -> onSyncToggled(v));
        bottomOperatorLayout = contentView.findViewById(R.id.ll_bottom_code_operator);
        languageView = bottomOperatorLayout.findViewById(R.id.tv_language);
        saveView = contentView.findViewById(R.id.tv_bottom_code_save);
        saveView.setOnClickListener(this);
        bottomOperatorLayout.setOnClickListener(this);
        languageView.setOnClickListener(this);

        // onSaveRequested and the bridge read the file ID through documentView.
        documentView = this;
        baseWidth = 600;

        // The editor script ships RC4-encrypted in the assets
        try {
            InputStream inputStream = context.getAssets().open("codeEditorBundle.crypt");
            byte[] inputBytes = DocumentPPTView.readFully(inputStream);
            // RC4 is a stream cipher, so the plaintext has the same length as the input buffer.
            byte[] outputBytes = new byte[inputBytes.length];
            Security.getInstance().Rc4Decrypt(inputBytes, outputBytes, inputBytes.length);
            editorBundle = new String(outputBytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The client is installed through NBSWebLoadInstrument when the view is a WebView, and
        // directly otherwise.
        CoderWebErrorClient webViewClient = new CoderWebErrorClient(this, webView);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView) webView, webViewClient);
        }
        webView.setOnTouchListener(new CoderTouchFocusListener(this));
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
    }

    @Override
    protected void initBottomBar(View root) {
        getBottomBarHelper().setBelowLayout(root.findViewById(R.id.class_room_document_below_layout), true).setDeleteView(root.findViewById(R.id.cm_document_little_delete_iv)).setMinimizeView(root.findViewById(R.id.document_minimize)).setCutView(root.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermission());
    }

    @Override
    public void resizeDocumentView(float scaleX, float scaleY) {
        // The minimum size follows the scale: width is 600 × scaleX, height is 600 ÷ aspect ratio
        // × scaleY plus 24dp. Example: scaleX 1.5 gives 900 px; aspect ratio 1.5 with scaleY 1
        // gives 400 px plus 24dp.
        super.resizeDocumentView(scaleX, scaleY);
        setDocumentViewMinimumWidth((int) ((baseWidth) * scaleX));
        setDocumentViewMinimumHeight((int) ((baseWidth / getAspectRatio()) * scaleY + DensityUtils.dp2px(context, 24f)));
    }

    /**
     * Only stores the body; the page reads it later through the bridge's fileContent().
     */
    @Override
    public void onSuccess(String content) {
        fileContent = content;
    }

    /**
     * Bridge callbacks run on a WebView thread rather than the UI thread, so both readiness steps
     * are posted to the WebView before they touch it.
     */
    private void loadFinish() {
        webView.post(this::onEditorReady);
    }

    private void indexLoadFinish() {
        webView.post(this::injectEditorBundle);
    }

    private String fileContent() {
        return fileContent;
    }

    /**
     * Dequeues the next palette string: returns the entry at paletteIndex and advances; when the
     * index reaches the size, the list is cleared and the index reset. Example: with [a, b], two
     * calls return a then b and leave an empty list at index 0. Calling it with nothing queued
     * throws IndexOutOfBoundsException. It is synchronized because the bridge thread reads while
     * setPalette adds.
     */
    private synchronized String paletteData() {
        String result = getPalettesList().get(paletteIndex);
        paletteIndex++;
        if (paletteIndex == getPalettesList().size()) {
            paletteIndex = 0;
            getPalettesList().clear();
        }
        return result;
    }

    /**
     * Queues a server ant-move string; once the editor is ready the page is told to fetch it
     * through antMoveData, otherwise it waits for onEditorReady to replay it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setAntCaveData(String antMove) {
        synchronized (this) {
            getAntMoves().add(antMove);
        }
        if (editorReady) {
            webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
        } else {
            EOLogger.i("document", "D---->setAntCaveD还未加载好");
        }
    }

    /**
     * The same drain-and-clear queue as paletteData, over antMovesList.
     */
    private synchronized String antMoveData() {
        String result = getAntMoves().get(antMoveIndex);
        antMoveIndex++;
        if (antMoveIndex == getAntMoves().size()) {
            antMoveIndex = 0;
            getAntMoves().clear();
        }
        return result;
    }

    /**
     * Queues a server palette string, makes sure the editor load has begun, and pushes the string
     * to the page if it is ready; otherwise the entry waits for onEditorReady. Each call also
     * restarts the floating layer's auto-hide timer.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setPalette(String palette) {
        EOLogger.i("document", "D---->setPalette数据：服务器" + palette);
        synchronized (this) {
            getPalettesList().add(palette);
        }

        loadEditor();
        if (editorReady) {
            webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
        } else {
            EOLogger.i("document", "D---->还未加载好");
        }
        floatingLayer.resetAutoHideTimer();
    }

    /**
     * The keyboard is hidden only when the argument is false; true does nothing.
     */
    public void hideKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }

    /**
     * Replays state into the loaded page in this order: appDataGen in self-open mode, queued
     * palettes or a clear, the language derived from the title's file name, the author, then
     * queued ant moves or a clear. Only after that is editorReady set, so later setPalette and
     * setAntCaveData calls push directly.
     */
    private void onEditorReady() {
        if (webView == null) {
            return;
        }
        if (openModeSelf) {
            webView.evaluateJavascript("window.classInApp.appDataGen()", null);
        }
        if (getPalettesList().size() > 0) {
            // One onPalette evaluation per queued entry; each makes the page pull one entry
            // through paletteData, so the number of calls matches the queue.
            for (int i = 0; i < getPalettesList().size(); i++) {
                webView.evaluateJavascript("window.classInApp.onPalette(window.classInApp.paletteData())", null);
            }
        } else {
            webView.evaluateJavascript("window.classInApp.onClearPalette()", null);
        }
        webView.evaluateJavascript("window.classInApp.setEditorLang('" + CodeLanguageUtils.fromFileName(getTitleStr()) + "')", null);
        // The nickname is user input, so it is passed as an escaped JS string literal
        webView.evaluateJavascript("window.classInApp.setAuthor(" + JSONObject.quote(String.valueOf(nickName)) + ")", null);

        if (getAntMoves().size() > 0) {
            for (int i = 0; i < getAntMoves().size(); i++) {
                webView.evaluateJavascript("window.classInApp.onBluepath(window.classInApp.antMoveData())", null);
            }
        } else {
            webView.evaluateJavascript("window.classInApp.onClearAntCave()", null);
        }
        editorReady = true;
        if (isErrorLayoutShown()) {
            View errLayout = getErrorLayout();
            errLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errLayout, View.GONE);
        }
        EOLogger.d("document", "D---->onLoadFinish=true");
    }

    /**
     * Runs the decrypted editor script inside the page, then drops the reference.
     */
    private void injectEditorBundle() {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(editorBundle, null);
        editorBundle = null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setEditorMode(String mode, String language) {
        floatingLayer.setLanguage(language);
        languageView.setText(language);
        webView.evaluateJavascript("window.classInApp.setEditorMode('" + mode + "')", null);
    }

    /**
     * onPalette carries strings from the page's sendPalette with the svgData flag and this view;
     * onBluepath carries sendBluepath strings, or an empty one from onSaveRequested, with the file
     * ID.
     */
    public interface EditorListener {
        void onPalette(String paletteString, boolean svgData, DocumentView view);

        void onBluepath(String paletteString, String fileID);
    }

    /**
     * Registered as window.classInApp. Its methods run on a WebView thread, so UI changes are
     * posted through syncCheckBox and the shared queues go through synchronized methods.
     */
    class EditorJsBridge {
        final DocumentCoderView coderView = DocumentCoderView.this;

        private EditorJsBridge() {
        }

        /**
         * The clear calls evaluated by onEditorReady land on these two methods, which do nothing
         * on the Java side.
         */
        @JavascriptInterface
        public void onClearAntCave() {
        }

        @JavascriptInterface
        public void onClearPalette() {
        }

        @JavascriptInterface
        public void langChangeNotify(String language) {
            // Updates the language labels on the UI thread through CodeLanguageUpdater.
            syncCheckBox.post(new CodeLanguageUpdater(this, language));
        }

        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void loadFinish() {
            DocumentCoderView.this.loadFinish();
        }

        @JavascriptInterface
        public void indexLoadFinish() {
            DocumentCoderView.this.indexLoadFinish();
        }

        @JavascriptInterface
        public void syncChangeNotify(final boolean sync) {
            syncCheckBox.post(() -> applySyncState(sync));
        }

        private void applySyncState(boolean sync) {
            EOLogger.d("--->>js==" + sync);
            syncCheckBox.setChecked(sync);
            floatingLayer.setCheckState(sync);
        }

        /**
         * Serves the expression onPalette(window.classInApp.paletteData()) that setPalette and
         * onEditorReady evaluate.
         */
        @JavascriptInterface
        public String paletteData() {
            return DocumentCoderView.this.paletteData();
        }

        @JavascriptInterface
        public String antMoveData() {
            return DocumentCoderView.this.antMoveData();
        }

        @JavascriptInterface
        public String fileContent() {
            return DocumentCoderView.this.fileContent();
        }

        @JavascriptInterface
        public String nickname() {
            return DocumentCoderView.this.nickName;
        }

        /**
         * flag is ignored; the string is forwarded with the file ID.
         */
        @JavascriptInterface
        public void sendBluepath(String paletteString, boolean flag) {
            EOLogger.w("文本小黑板", "sendBluepath" + paletteString);
            if (listener != null) {
                listener.onBluepath(paletteString, documentView.getFileID());
            }
        }

        @JavascriptInterface
        public void sendPalette(String paletteString, boolean svgData) {
            // Stored before the null check, so getStatus reflects the page's last call even when
            // it sent null.
            status = paletteString;
            EOLogger.w("文本小黑板", "sendPalette" + paletteString);
            if (paletteString != null) {
                if (listener != null) {
                    listener.onPalette(paletteString, svgData, documentView);
                }
            }
        }

    }

    /**
     * Loads the editor entry page under the home-page URL and registers the bridge as classInApp;
     * the guard stops repeat calls from onComplete, setPalette and message 2 from loading again.
     */
    public void loadEditor() {
        if (!editorLoadStarted && webView != null) {
            String entry = ClassroomSession.getHomePageUrl().concat("client/player/codeeditor/index.html?ln=zh");
            webView.loadUrl(entry);
            VdsAgent.loadUrl(webView, entry);
            webView.addJavascriptInterface(new EditorJsBridge(), "classInApp");
            editorLoadStarted = true;
        }
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * When true, onEditorReady also calls appDataGen in the page.
     */
    public void setOpenModeSelf(boolean openModeSelf) {
        this.openModeSelf = openModeSelf;
    }

    /**
     * Created lazily; paletteData clears it in place once it is drained.
     */
    private List<String> getPalettesList() {
        if (palettesList == null) {
            palettesList = new ArrayList<>();
        }
        return palettesList;
    }

    private List<String> getAntMoves() {
        if (antMovesList == null) {
            antMovesList = new ArrayList<>();
        }
        return antMovesList;
    }
}

/*
 * Hosts a PPT in a container holding a web view, a drawing view centred over it and two image
 * views. load opens the player page under the session's home URL. The page calls back through a
 * JavaScript bridge whose methods each post a task to this view, so the work runs on the UI
 * thread. A load error shows the base class's error text and retries through the handler 3 s
 * later. Size changes requested before the document is loaded are only remembered in
 * pendingSizeState.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.classroom.callback.DocumentSendListener;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;
import cn.galsalor.classinsdk.classroom.drawingview.EoDrawingView;
import cn.galsalor.classinsdk.classroom.drawingview.layer.DrawLayer;

/**
 * A PPT shown by the CDN's edp player page, with a drawing view over it. The page calls back through the
 * "classInApp" bridge (PPTViewHandler), whose calls run as tasks on the view.
 */
public class DocumentPPTView extends DocumentView {
    /**
     * Assigned from the base constructor through createContentView and initViews, before this
     * class's field initializers run. Fields without an initializer, like these, keep those
     * values; a field with one, such as drawLayers, is assigned afterwards.
     */
    RelativeLayout contentContainer;
    EOWebView webView;
    EoDrawingView drawingView;
    View activeView;
    View inactiveView;
    /**
     * A do-nothing default, so the indicator is not null before setMediaStateIndicator is called.
     */
    MediaStateIndicator mediaStateIndicator = new MediaStateIndicator() {
        @Override
        public void onActive() {
        }

        @Override
        public void onInactive() {
        }
    };
    DocumentSendListener drawingSyncListener;
    long paletteKey;
    /**
     * Starts empty rather than null.
     */
    String loadScript = "";
    int brushType;
    int brushColor;
    float brushWidth;
    int lastDrawWidth;
    float brushScale;
    float containerScale;
    /** 1 full size, 2 small size, 3 floating layer: asked for before the page had loaded. */
    int pendingSizeState;
    final List<DrawLayer> drawLayers = new ArrayList<>();

    /** Told whether the PPT's media plays. */
    public interface MediaStateIndicator {
        void onActive();

        void onInactive();
    }

    public DocumentPPTView(android.content.Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Built in code and added to this frame at full size; initViews then fills the returned
        // container.
        contentContainer = new RelativeLayout(context);
        parent.addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return contentContainer;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void initViews(View view) {
        webView = new EOWebView(context);
        contentContainer.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        drawingView = new EoDrawingView(context);
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the web view, so strokes draw above the page.
        contentContainer.addView(drawingView, drawParams);
        activeView = new ImageView(context);
        inactiveView = new ImageView(context);
        contentContainer.addView(activeView);
        contentContainer.addView(inactiveView);
        // Of the two image views, only the inactive one starts visible.
        activeView.setVisibility(GONE);
        webView.setWebViewClient(new DocumentPPTWebViewClient(this, webView));
        // The page reaches PPTViewHandler as the global object classInApp. Its methods run off the
        // UI thread, hence each one posts a task.
        webView.addJavascriptInterface(new PPTViewHandler(this), "classInApp");
        // One configurator chain binds the drawing, data and state callbacks to this view, and
        // apply() commits them.
        drawingView.getConfigurator()
                .setDrawingCallback(new DocumentPPTDrawListener(this))
                .setDataListener(new DocumentPPTFootPathListener(this))
                .setStateListener(new DocumentPPTDrawingStateListener(this))
                .apply();
    }

    /** Opens the player page; it asks for the file through the bridge once ready. */
    public void load() {
        // The player path is appended with no separator, so the home page URL must end with a
        // slash.
        webView.loadUrl(ClassroomSession.getHomePageUrl().concat("client/player/edp/edpplayer.html"));
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // Only onLoadError sends message 1. The null check skips a reload once release has cleared
        // the web view.
        if (msg.what == 1 && webView != null) {
            load();
        }
    }

    /** The page failed: the error layout shows and the page loads again after 3 s. */
    void onLoadError() {
        // getErrorLayout creates the error text on its first call.
        if (!isErrorLayoutShown()) {
            getErrorLayout().setVisibility(VISIBLE);
        }
        // Each error queues another retry, so repeated failures keep reloading every 3 s until
        // release removes pending messages.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    void onPptLoaded() {
        // The resize runs on a later pass using the container's measured width, which is 0 if it
        // has not been measured yet.
        documentReady = true;
        post(new DocumentPPTResizeTask(this, contentContainer.getMeasuredWidth()));
    }

    public EoDrawingView getDrawView() {
        return drawingView;
    }

    void addDrawLayer(DrawLayer layer) {
        drawLayers.add(layer);
    }

    public void showFullSize() {
        // Before load, only the request is stored. Each of the three size calls overwrites
        // pendingSizeState, so the last one made wins.
        if (!getLoad()) {
            pendingSizeState = 1;
            return;
        }
        // 19 is the base class's full size type; refreshSizeType then maximizes and tells the
        // listener.
        setDocumentSizeType(19);
        refreshSizeType();
    }

    public void showSmallSize() {
        if (!getLoad()) {
            pendingSizeState = 2;
            return;
        }
        setDocumentSizeType(18);
        refreshSizeType();
    }

    @Override
    public void showFloatingLayer() {
        if (!getLoad()) {
            pendingSizeState = 3;
            return;
        }
        super.showFloatingLayer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped while the touching flag is set, so the page is not resized on each step of a
        // drag.
        if (contentContainer != null && !isSizeChanging()) {
            post(new DocumentPPTResizeTask(this, w));
        }
    }

    public void setDrawingSyncListener(DocumentSendListener listener) {
        drawingSyncListener = listener;
    }

    public void setPaletteKey(long paletteKey) {
        this.paletteKey = paletteKey;
    }

    public void setLoadScript(String loadScript) {
        this.loadScript = loadScript;
    }

    public void setMediaStateIndicator(MediaStateIndicator indicator) {
        mediaStateIndicator = indicator;
    }

    @Override
    public void release() {
        // The base release first clears pending handler messages, so no reload retry fires after
        // the web view is gone.
        super.release();
        if (webView != null) {
            // A blank page is loaded before destroy to unload the player page.
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        // drawingView is not null-checked, so release assumes initViews has run.
        drawingView.release();
        removeAllViews();
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it whether or not reading fails; an
     * empty stream gives an empty array.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The page's calls: each is posted as a task to the view. */
    static class PPTViewHandler {
        final DocumentPPTView pptView;

        PPTViewHandler(DocumentPPTView pptView) {
            this.pptView = pptView;
        }

        @JavascriptInterface
        public void playerReady() {
            // playerReady signals that the page can take the file, which PPTFileLoadTask handles
            // on the UI thread.
            pptView.post(new PPTFileLoadTask(this));
        }

        @JavascriptInterface
        public void loadSuccess() {
            pptView.post(new PPTLoadSuccessTask(this));
        }

        @JavascriptInterface
        public void loadFinish() {
            pptView.post(new PPTLoadFinishTask(this));
        }

        @JavascriptInterface
        public void mediaActive(String flag) {
            // The flag is passed through as the page sends it.
            pptView.post(new PPTVisibilityTask(this, flag));
        }

        @JavascriptInterface
        public void webAppReady() {
            pptView.post(new PPTWebAppLoadTask(this));
        }
    }
}

/*
 * Displays a downloaded PDF with a drawing layer on top, inside the document window framework of
 * `DocumentView`. `setFileID` starts the download with `PdfDownloader`. Progress and completion
 * are passed to the inherited handler as messages 1 and 2, and message 2 builds and loads the
 * `PDFView` with the listener objects held in fields. Pen, eraser and footprint calls are
 * forwarded to `EoDrawingView`, scaled by factors recomputed in `onSizeChanged`. Page buttons, on
 * the floating layer or bottom bar, route to `onClick`, which steps `pageIndex` and tells the
 * document listener. `release` disposes the download, recycles the PDF view and clears the drawing
 * view, handler and floating layer.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.callback.DocumentSendListener;
import cn.galsalor.classinsdk.classroom.callback.DocumentViewCallback;
import cn.galsalor.classinsdk.classroom.drawingview.EoDrawingView;
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.BrushSettings;
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.DrawingBrush;
import cn.galsalor.classinsdk.classroom.drawingview.layer.DrawLayer;
import cn.galsalor.classinsdk.classroom.drawingview.listener.DrawLayerListener;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;
import cn.galsalor.classinsdk.classroom.model.SendFootPathModel;
import cn.galsalor.classinsdk.classroom.transfer.DownloadListener;
import cn.galsalor.classinsdk.classroom.transfer.PdfDownloader;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;
import cn.galsalor.protocol.model.FootPrint;

import com.eeoa.eopdf.PDFView;
import com.eeoa.eopdf.listener.OnErrorListener;
import com.eeoa.eopdf.listener.OnLoadCompleteListener;
import com.eeoa.eopdf.listener.OnNativePageScrollListener;
import com.eeoa.eopdf.listener.OnPageChangeListener;
import com.eeoa.eopdf.listener.OnPageErrorListener;
import com.eeoa.eopdf.listener.OnPdfScrollListener;
import com.eeoa.eopdf.listener.OnPdfSizeChangeListener;
import com.eeoa.eopdf.listener.OnRenderListener;
import com.eeoa.eopdf.listener.PdfCallBackType;
import com.eeoa.eopdf.util.FitPolicy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * PDF view.
 */
@NBSInstrumented
public class DocumentPDFView extends DocumentView implements DownloadListener, DocumentViewCallback {

    /**
     * PDF loading progress display.
     */
    private ProgressBar progressBar;

    /**
     * PDF view.
     */
    PDFView pdfView;

    /**
     * Floating layer view.
     */
    DocumentFloatingLayerView floatingLayer;

    /**
     * Set by `onDownloadSuccess`; the load in `handleMessage` uses the file carried in the message
     * instead.
     */
    File pdfFile;

    private String pdfUrl;

    public int currentPage;

    private OnNativePageScrollListener scrollListener = new PdfPageScrollListener(this);

    /**
     * Page change.
     */
    private OnPageChangeListener pageChangeListener = new PdfPageChangeListener(this);

    private OnLoadCompleteListener loadCompleteListener = new PdfLoadCompleteListener(this);

    private OnErrorListener errorListener = new PdfErrorListener(this);

    private OnPageErrorListener pageErrorListener = new PdfPageErrorListener(this);

    /**
     * Brush scale on the whiteboard.
     */
    private float brushScale;

    /**
     * Base width for scaling.
     */
    private int baseWidth;

    /**
     * Container width divided by 1280, recomputed in `onSizeChanged` and used again there for text
     * scale.
     */
    private float containerScale;

    /**
     * Held so `release` can dispose an unfinished download. Each call to `loadPdf` replaces it.
     */
    private Disposable pdfLoadSubscription;

    long cid;

    /**
     * Only stored by `setCurrentDrawState`; no code here reads it.
     */
    int currentDrawState;

    /**
     * Whether the progress maximum has been set.
     */
    private boolean maxProgressSet;

    private PdfDownloader pdfLoader = new PdfDownloader();

    /**
     * Page number.
     */
    int pageIndex;

    /**
     * Pager display position.
     */
    TextView pagerPositionText;

    /**
     * Pager display duration time.
     */
    TextView pagerDurationText;

    private OnRenderListener renderListener = new PdfRenderListener(this);

    private OnPdfScrollListener pdfScrollListener = new PdfScrollListener(this);

    private OnPdfSizeChangeListener sizeChangeListener = new PdfSizeChangeListener(this);

    DrawLayerListener drawingCallback = new PdfDrawLayerListener(this);

    DrawingColorListener drawingStateListener = new PdfDrawingCallback(this);

    DrawingStateListener drawingPenListener = new PdfPagerIndexListener(this);

    private int penSize;
    /**
     * A pen size of -1 makes `applyPenSettings` switch to the scale-only pen mode instead of size
     * and colour.
     */
    private int penColor;

    /**
     * Set from `getPageOriginalHeight` of the page reached by the page buttons, or by
     * `setPageTop`.
     */
    int pageTop;

    EoDrawingView drawView;

    DocumentSendListener documentSendListener;

    /**
     * Send path model.
     */
    private void sendFootPath(){
        // Uses the same `WhiteBoard-` plus file id path that `setFileID` gives the drawing view,
        // so the sent path matches its strokes.
        String endPath = "WhiteBoard-".concat(getFileID());
        SendFootPathModel sendFootPathModel = new SendFootPathModel.Builder()
            .crumb((byte)1)
            .path(endPath)
            .data(new byte[0])
            .build();
        // Read into a local once, so a concurrent `release` nulling the field cannot cause a null
        // dereference between the check and the call.
        DocumentSendListener listener = documentSendListener;
        if (listener != null) {
            listener.sendFootPath((byte) 0,cid, sendFootPathModel);
        }
    }

    /**
     * Get the top of the current page.
     */
    public int getPageTop() {
        return pageTop;
    }

    /**
     * Get the pdf draw view.
     */
    public EoDrawingView getDrawView(){
        return drawView;
    }

    /**
     * Get the current pdf page number.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    /**
     * @param view clicked view
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        // Each return path below calls `onClickEventExit` to pair with this enter call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Paging is ignored without permission or before the document has loaded.
        if (!hasPermission() || !getLoad()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = view.getId();
        if (id == R.id.cm_document_pager_right || id == R.id.cm_document_default_text_right) {
            // No paging happens when the total document length is shorter than the view's height.
            if (pdfView == null || pdfView.getDocLen() < pdfView.getMeasuredHeight()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The incremented index is passed through `determineValidPageNumberFrom` before the
            // jump. Example: on the first click, -1 becomes 0 and then goes through that check.
            pageIndex++;
            pageIndex = pdfView.determineValidPageNumberFrom(pageIndex);
            pdfView.jumpTo(pageIndex, true, PdfCallBackType.SERVER);
            pageTop = pdfView.getPageOriginalHeight(pageIndex);
            // The document listener is told after `pageIndex` and `pageTop` are updated, so it
            // reads the new position.
            getDocumentViewListener().onPositionChanged(documentView);
        } else if (id == R.id.cm_document_pager_left || id == R.id.cm_document_default_text_left) {
            if (pdfView == null || pdfView.getDocLen() < pdfView.getMeasuredHeight()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            pageIndex--;
            pageIndex = pdfView.determineValidPageNumberFrom(pageIndex);
            pdfView.jumpTo(pageIndex, true, PdfCallBackType.SERVER);
            pageTop = pdfView.getPageOriginalHeight(pageIndex);
            getDocumentViewListener().onPositionChanged(documentView);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // `msg.obj` is the boxed `long` from `onProgress`, in KB. Dividing by 1024 matches
                // the maximum, which is also total KB / 1024. Example: 3072 KB gives 3.
                long progress = (long) msg.obj;
                progressBar.setProgress((int)(progress/1024));
                break;
            }
            case 2: {
                // The progress bar is hidden before the load starts, so it also stays hidden if
                // loading fails.
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
                // This local shadows the `pdfFile` field. The file comes from the message sent by
                // `onDownloadSuccess`.
                File pdfFile = (File) msg.obj;
                // The page-change, load, scroll, size, error and render listener fields are
                // attached here. After `release` sets them to null, a later load would attach
                // nulls.
                pdfView.fromFile(pdfFile)
                    .defaultPage(0)
                    .onPageChange(pageChangeListener)
                    .enableAnnotationRendering(true)
                    .onLoad(loadCompleteListener)
                    .onNativePageScroll(scrollListener)
                    .onPdfScroll(pdfScrollListener)
                    .onPdfSizeChange(sizeChangeListener)
                    .spacing(1)
                    .onError(errorListener)
                    .enableDoubletap(false)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .onRender(renderListener)
                    .onPageError(pageErrorListener)
                    .load();
                break;
            }
            case 3:{
                // Restarts the download for the file id currently held by the base class.
                loadPdf(fileId);
                break;
            }
        }
    }


    /**
     * Construction
     * @param context context
     */
    public DocumentPDFView(Context context) {
        super(context);
    }

    /**
     * Set fileId.
     * @param fileId
     */
    @Override
    public void setFileID(String fileId) {
        // `drawView` is dereferenced here, so `initViews` must have run first. `setPDFUrl` must
        // also be called before this, since the download begins at once with the current URL.
        super.setFileID(fileId);
        drawView.setSendMessagePath("WhiteBoard-".concat(getFileID()));
        loadPdf(fileId);
    }

    @Override
    public void onError(Throwable error) {
        EOLogger.i("document", error.getMessage());
        // Only the message is logged. The user-facing feedback is posted to run on the UI thread.
        post(new PdfErrorToastRunnable(DocumentPDFView.this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pdfView != null) {
            // The PDF view is told about an ongoing resize even though rescaling below is skipped
            // until the resize ends.
            pdfView.setSizeChanging(isSizeChanging());
        }
        if (isSizeChanging()) return;

        if (getContainerWidth() != 0) {
            // Scales are relative to a 1280-wide container and the client width. Example:
            // container width 640 gives 0.5; `w` 800 with client width 400 gives 2, so
            // `brushScale` is 1.0.
            float containerWidth = getContainerWidth() / 1280f;
            float mean = w/(getClientOWidth() * 1F);

            containerScale = containerWidth;

            brushScale = mean * containerWidth;

            EOLogger.i("document",  brushScale+"pdf 白板上画笔的缩放比"+containerScale);

            // An active pen is re-applied so the new `brushScale` takes effect straight away.
            if (drawView.isPenActive()) {

                applyPenSettings();
            }

            if (drawView != null) {
                // Uses the measured width rather than `w`, multiplied by the container scale just
                // computed.
                float scale = ((getMeasuredWidth()/(getClientOWidth() * 1F)) * containerScale);
                drawView.setTextScale(scale);
                drawView.setClassRoomWidthScale(scale);
                drawView.setDrawingViewTextScale(1.3f);
            }
        }
    }


    /**
     * Set the cid.
     */
    public void setCid(long cid) {
        this.cid = cid;
    }

    @Override
    public void setCurrentDrawState(int currentDrawState) {
        this.currentDrawState = currentDrawState;
    }

    public void setDocumentSendListener(DocumentSendListener documentSendListener) {
        this.documentSendListener = documentSendListener;
    }

    @Override
    public void setDrawPenColor(int penColor) {
        // The colour is stored even when not applied. It is used at the next `applyPenSettings`
        // once the pen is active and the document has loaded.
        if (getDrawView() == null) return;
        this.penColor = penColor;
        if (getDrawView().isPenActive() && getLoad()) {
            applyPenSettings();
        }
    }

    @Override
    public void setDrawPenSize(int penSize) {
        if (getDrawView() == null) return;
        this.penSize = penSize;
        if (getDrawView().isPenActive() && getLoad()) {
            applyPenSettings();
        }
    }

    public void setLoginId(long loginId) {
        if (drawView != null) {
            drawView.setLoginId(loginId);
        }
    }

    public void setPDFUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageTop(int pageTop) {
        this.pageTop = pageTop;
    }

    /**
     * Init subView.
     * @param view View
     */
    @Override
    protected void initViews(View view){
        // `documentView` points to this instance; `onClick` passes it to `onPositionChanged`.
        documentView = this;
        //初始化画布
        drawView = findViewById(R.id.class_room_document_pdf_draw);
        drawView.setDisableTouchDraw(false);
        drawView.setDrawScaleMode(0);
        drawView.setSendDrawIndex(false);

        //初始化翻页器
        pagerPositionText = view.findViewById(R.id.cm_document_default_pager_position);
        pagerDurationText = view.findViewById(R.id.cm_document_default_pager_duration);

        //初始化PdfView
        pdfView = view.findViewById(R.id.class_room_document_pdf_view);
        pdfView.setBackgroundColor(Color.LTGRAY);

        //初始化浮层
        floatingLayer = view.findViewById(R.id.class_room_document_pdf_supernatant);
        // Stop and play are hidden, leaving only left/right paging on the floating layer. Its
        // clicks come back to `onClick`.
        floatingLayer.setPagerButtonsVisible(false);
        floatingLayer.setViewOnClick(this);

        //初始化底部栏
        findViewById(R.id.cm_document_default_text_left).setOnClickListener(this);
        findViewById(R.id.cm_document_default_text_right).setOnClickListener(this);

        //加载组件
        progressBar = findViewById(R.id.class_in_document_pdf_pb);
        progressBar.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
        //初始化pageIndex
        pageIndex = -1;
        baseWidth = 360;
    }


    @Override
    public void setPermissions(boolean permission) {
        super.setPermissions(permission);
        setTouchMove(hasPermission());
        // With permission, the floating layer is suspended: it fades in if enabled and its delayed
        // timer message is cleared.
        floatingLayer.setSuspended(permission);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates into `parent` and attaches to it, so the returned view is `parent`, not the
        // layout root.
        return inflater.inflate(R.layout.class_room_document_pdf, parent);
    }

    /**
     * Registers the drag, delete, minimize and cut controls.
     */
    @Override
    protected void initBottomBar(View view) {
        getBottomBarHelper().setBelowLayout(
            view.findViewById(R.id.class_room_document_below_layout),
            true
        ).setDeleteView(
            view.findViewById(R.id.cm_document_little_delete_iv)
        ).setMinimizeView(
            view.findViewById(R.id.document_minimize)
        ).setCutView(
            view.findViewById(R.id.cm_document_cut_iv)
        ).setTouchMove(hasPermission());
    }



    /**
     * Release.
     */
    @Override
    public void release() {
        scrollListener = null;
        pageChangeListener = null;
        loadCompleteListener = null;
        errorListener = null;
        pageErrorListener = null;
        renderListener = null;
        pdfScrollListener = null;
        sizeChangeListener = null;
        drawingCallback = null;
        drawingStateListener = null;
        drawingPenListener = null;

        // Touch drawing is turned off before the drawing view is released, so no new strokes start
        // during teardown.
        getDrawView().setDisableTouchDraw(true);
        getDrawView().release();

        if (pdfLoadSubscription != null) {
            pdfLoadSubscription.dispose();
        }

        if (pdfView != null) {
            pdfView.recycle();
            pdfView = null;
        }
        documentSendListener = null;

        // Drops queued progress, load and reload messages so none runs against the released views.
        handler.removeCallbacksAndMessages(null);

        floatingLayer.release();

        removeAllViews();
    }

    @Override
    public void onProgress(long downloadKB, long totalKB, boolean finish) {
        if (!maxProgressSet) {
            // `totalKB` is divided by 1024 here and in message 1, so the bar counts in those
            // units. Example: 10240 KB gives a maximum of 10.
            progressBar.setMax((int) (totalKB / 1024));
            maxProgressSet = true;
        }
        // The progress value goes to the handler rather than straight to the bar, so the update
        // runs on the handler's thread.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = downloadKB;
        handler.sendMessage(message);
    }

    /**
     * Load pdf from server, an asynchronous task.
     * @param fileId pdf file id
     */
    private void loadPdf(String fileId) {
        // Uses the URL from `setPDFUrl` with the `.pdf` extension; this view receives the progress
        // and success callbacks.
        pdfLoadSubscription = pdfLoader.downloadPdf(pdfUrl, fileId, this,".pdf");
    }

    @Override
    public void onDownloadSuccess(File pdfFile) {
        this.pdfFile = pdfFile;
        // Passed to handler as message 2, in the same way as progress.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = pdfFile;
        handler.sendMessage(message);
    }

    @Override
    public void useEraser(){
        getDrawView().useEraser();
    }

    /**
     * 应用画笔属性.
     */
    @Override
    public void applyPenSettings(){
        if (!getLoad()) return;
        getDrawView().resetTouchState();
        // With size -1, only the brush scale is applied through pen mode. Otherwise size and
        // colour are applied at that scale.
        if (penSize != -1){
            getDrawView().applyPenSettings(brushScale, penSize,penColor);
        }else {
            getDrawView().setDrawPenMode(brushScale);
        }
    }

    /**
     * 关闭画笔.
     */
    @Override
    public void stopDraw(){
        if (!getLoad()) return;
        // Only touch drawing is disabled; strokes already drawn and pen settings stay.
        // `enableDraw` turns drawing back on after resetting touch state.
        getDrawView().setDisableTouchDraw(true);
    }

    /**
     * Close floating layer.
     */
    @Override
    protected void hideFloatingLayer() {
        // Hides at once without a fade, and also marks the layer disabled, so its timer is not
        // re-armed.
        floatingLayer.setVisibleAnimated(false,false);
    }

    /**
     * 显示浮层.
     */
    @Override
    public void showFloatingLayer() {
        super.showFloatingLayer();
        if (isMinimized()) return;
        // The layer is not shown while minimised or when the document size type is 19.
        if (getDocumentSizeType() != 19) {
            floatingLayer.setVisibleWithAnimation(true);
        }
    }

    /**
     * Send all foot path.
     */
    @Override
    public void syncFootPath() {
        super.syncFootPath();
        if (getDrawView() != null) {
            sendFootPath();
        }
    }

    /**
     * Handle foot path.
     */
    @Override
    public void onFootPrints(List<FootPrint> footPrints) {
        if (drawView != null) {
            drawView.drawFootPrints(footPrints);
        }
    }

    @Override
    public void clearDraw() {
        getDrawView().clear();
    }

    public void jumpToPage(int page,int originH) {
        // Ignored until the document is ready, and for a negative page or offset.
        if (! documentReady) return;
        if (page < 0 || originH < 0) return;
        //刷新定时消失时间
        if (floatingLayer != null) {
            // Restarts the floating layer's four-second timer.
            floatingLayer.resetAutoHideTimer();
        }

        if (pdfView != null) {
            pdfView.jumpTo(page, originH, true,PdfCallBackType.SERVER);
        }
    }

    /**
     * Measure by document view with width and height scale.
     * @param widthScale width scale factor
     * @param heightScale height scale factor
     */
    @Override
    public void resizeDocumentView(float widthScale, float heightScale) {
        super.resizeDocumentView(widthScale, heightScale);
        // Minimum width is 360 times `widthScale`. Minimum height is 360 divided by the aspect
        // ratio, times `heightScale`, plus 24dp, matching the floating layer's height. Example:
        // scales of 2 and an aspect ratio of 1.5 give 720 wide and 480 plus 24dp high.
        setDocumentViewMinimumWidth((int) (baseWidth * widthScale));
        setDocumentViewMinimumHeight(
            (int) (baseWidth/getAspectRatio()*heightScale +
            DensityUtils.dp2px(context,24))
        );
    }

    @Override
    public void enableDraw() {
        if (!getLoad()) return;
        getDrawView().resetTouchState();
        getDrawView().setDisableTouchDraw(false);
    }

    @Override
    protected void onModeChanged(int mode) {
        super.onModeChanged(mode);
    }

    @Override
    public void resetDrawTool() {
    }

    /**
     * Recomputes the layer's page and in-page offset from its stored original top and left.
     */
    public void relocateLayer(DrawLayer layer){
        updateLayerPosition(layer,
            layer.getOriginalTop(),layer.getOriginalLeft());
    }

    private void updateLayerPosition(DrawLayer layer,float originTop,float originLeft) {
        if (!documentReady) return;

        // `topInfo[0]` is a page number and `topInfo[1]` is a top position. The layer's offset is
        // its original top minus that top, clamped at 0. Example: an original top of 1500 with {2,
        // 1200} gives page 2 and offset 300.
        float[] topInfo = pdfView.getRecentlyTopAndPage(originTop);
        float offsetH = originTop - topInfo[1];
        offsetH = offsetH < 0 ? 0 : offsetH;

        layer.setAtPresentPage((int)topInfo[0]);
        layer.setFinalTop(topInfo[1]);
        layer.setRecentlyTop(offsetH);
        layer.setOriginalLeft(originLeft);
    }
}

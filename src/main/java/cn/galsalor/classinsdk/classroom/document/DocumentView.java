/*
 * Abstract frame for classroom documents. The constructor runs createContentView, adds a full-size
 * drag overlay above it, then calls initViews and initBottomBar, so subclasses build views before
 * their own field initializers run. Bottom-bar clicks go to onClick, which closes, minimizes, or
 * toggles between window (18) and full size (19). refreshSizeType either saves the window bounds
 * and fills the parent, or restores them. Every bounds change goes through updateBounds, which
 * reports the new size to the listener. A main-looper handler forwards messages to handleMessage,
 * and release drops everything queued.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;

/**
 * Base of the documents shown in the classroom: a frame that inflates its content (createContentView, then
 * initViews and initBottomBar), holds the file id, title, identity, permission and load state, the size type
 * (17 smallest, 18 window, 19 full size), the bottom bar controls (close, minimize, full size) and the drag
 * overlay, and reports to a DocumentViewContract.Listener. Messages of its handler go to handleMessage.
 */
public abstract class DocumentView extends FrameLayout implements View.OnClickListener {
    protected final Context context;
    protected View contentView;
    /**
     * Set to this in the constructor and passed to listeners and the move view.
     */
    protected DocumentView documentView;
    protected String fileId = "";
    protected boolean documentReady;
    boolean clickEnabled = true;
    private String titleStr = "";
    private int identity;
    private boolean permission;
    private boolean load;
    private boolean touching;
    private boolean minimized;
    /**
     * Starts as 18, the window size, so the first cut click goes to full size.
     */
    private int documentSizeType = 18;
    private int containerWidth;
    /**
     * Stays 1280x720 until setClientSize is called, which gives an aspect ratio of 1280/720 ≈
     * 1.78.
     */
    private int clientOWidth = 1280;
    private int clientOHeight = 720;
    /**
     * Left, top, right and bottom of the window while full size is shown, null otherwise;
     * onMaximized checks for null to tell whether they are already saved.
     */
    private int[] windowBounds;
    private TextView errorLayout;
    private final EODocumentMoveView moveView;
    private final BottomBarHelper bottomBarHelper = new BottomBarHelper();
    /**
     * Starts as an empty listener, so listener calls work before setDocumentViewListener.
     */
    private DocumentViewContract.Listener documentViewListener = new DocumentViewEmptyListener(this);
    private DocumentViewContract.TemporaryListener temporaryListener;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends.
     * Subclasses override the outer handleMessage, not this one.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DocumentView.this.handleMessage(msg);
        }
    };

    public DocumentView(Context context) {
        super(context);
        this.context = context;
        documentView = this;
        // Runs before subclass field initializers, so overrides must not rely on those fields.
        contentView = createContentView(LayoutInflater.from(context), this);
        moveView = new EODocumentMoveView(context, this);
        // The overlay spans the whole frame and sits above the content added before it.
        addView(moveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initViews(contentView);
        initBottomBar(contentView);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    protected void initViews(View view) {
    }

    protected void initBottomBar(View view) {
    }

    public void handleMessage(Message msg) {
    }

    /** Close, minimize and full-size clicks of the bottom bar. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both delete ids close the document through the listener.
        if (id == R.id.cm_document_little_delete_iv || id == R.id.document_delete) {
            documentViewListener.onDocumentClosed(documentView);
        } else if (id == R.id.document_minimize) {
            // The view is hidden with GONE, not removed, and stays minimized until restore.
            minimized = true;
            setVisibility(GONE);
            documentViewListener.onDocumentMinimized(documentView);
        } else if (id == R.id.cm_document_cut_iv) {
            // Full size (19) goes back to window (18); any other type, including 17, goes to full
            // size.
            setDocumentSizeType(documentSizeType == 19 ? 18 : 19);
            refreshSizeType();
        }
    }

    /** Applies the size type: full size maximizes, the others zoom back to a window. */
    public void refreshSizeType() {
        if (documentSizeType == 19) {
            onMaximized();
            documentViewListener.onDocumentMaximized(documentView);
        } else {
            onZoomed();
            documentViewListener.onDocumentRestored(documentView);
        }
    }

    /** Full size fills the document area; the window's bounds are kept for leaving it. */
    protected void onMaximized() {
        hideFloatingLayer();
        // Assumes the parent gives MarginLayoutParams; otherwise the cast throws.
        ViewGroup.MarginLayoutParams window = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Bounds are saved only once, so maximizing twice keeps the first window. For example,
        // margins 100,50 with size 640x360 store 100, 50, 740, 410.
        if (windowBounds == null) windowBounds = new int[] {window.leftMargin, window.topMargin, window.leftMargin + window.width, window.topMargin + window.height};
        // Fills the parent from its top-left corner, using the parent's current size.
        updateBounds(0, 0, ((View) getParent()).getWidth(), ((View) getParent()).getHeight());
    }

    /** Leaving full size puts the document back at its window's bounds. */
    public void onZoomed() {
        // The saved bounds are then dropped so the next maximize saves fresh ones; if none were
        // saved, nothing moves.
        if (windowBounds != null) updateBounds(windowBounds[0], windowBounds[1], windowBounds[2], windowBounds[3]);
        windowBounds = null;
    }

    /** Shows the document again after it was minimized. */
    public void restore() {
        // Only reverses minimize; the size type is left as it was.
        minimized = false;
        setVisibility(VISIBLE);
        documentViewListener.onDocumentRestored(documentView);
    }

    /**
     * Does nothing here; subclasses with a floating layer override it.
     */
    public void showFloatingLayer() {
    }

    protected void hideFloatingLayer() {
    }

    public void syncFootPath() {
    }

    protected void onModeChanged(int mode) {
    }

    public void resizeDocumentView(float widthScale, float heightScale) {
    }

    public void release() {
        // Drops every pending message and callback, delayed ones included, so nothing queued runs
        // after release.
        handler.removeCallbacksAndMessages(null);
    }

    /** Moves and resizes the document within its parent. */
    public void updateBounds(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Before the view has layout params, the call does nothing and the listener is not told.
        if (params == null) return;
        params.leftMargin = left;
        params.topMargin = top;
        // Right and bottom become a size; for example, left 100 and right 740 give width 640.
        params.width = right - left;
        params.height = bottom - top;
        setLayoutParams(params);
        // The listener gets the new size at once, before the relayout that setLayoutParams
        // requests has run.
        documentViewListener.onSizeChanged(documentView, params.width, params.height);
    }

    public BottomBarHelper getBottomBarHelper() {
        return bottomBarHelper;
    }

    public View getErrorLayout() {
        // Created on first request, centred, hidden and added above the other children;
        // isErrorLayoutShown never creates it.
        if (errorLayout == null) {
            errorLayout = new TextView(context);
            errorLayout.setText(R.string.document_parsing_error);
            errorLayout.setVisibility(GONE);
            addView(errorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        return errorLayout;
    }

    public boolean isErrorLayoutShown() {
        return errorLayout != null && errorLayout.getVisibility() == VISIBLE;
    }

    public void setTouchMove(boolean touchMove) {
        moveView.setDragTouch(touchMove);
    }

    public void setDocumentViewMinimumWidth(int minWidth) {
        moveView.setDocumentViewMinimumWidth(minWidth);
    }

    public void setDocumentViewMinimumHeight(int minHeight) {
        moveView.setDocumentViewMinimumHeight(minHeight);
    }

    public void setTopMargin(int topMargin) {
        moveView.setTopMargin(topMargin);
    }

    public void setFileID(String fileId) {
        this.fileId = fileId;
    }

    public String getFileID() {
        return fileId;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIdentity() {
        return identity;
    }

    public void setPermissions(boolean permission) {
        this.permission = permission;
    }

    public boolean hasPermission() {
        return permission;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean getLoad() {
        return load;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /**
     * Reports the touching flag set through setTouching.
     */
    public boolean isSizeChanging() {
        return touching;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void setDocumentSizeType(int documentSizeType) {
        this.documentSizeType = documentSizeType;
    }

    public int getDocumentSizeType() {
        return documentSizeType;
    }

    public boolean isFullSize() {
        return documentSizeType == 19;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    /** The document's size on the teacher's client, which strokes and scales refer to. */
    public void setClientSize(int width, int height) {
        clientOWidth = width;
        clientOHeight = height;
    }

    public int getClientOWidth() {
        return clientOWidth;
    }

    public int getClientOHeight() {
        return clientOHeight;
    }

    /**
     * Width over height, 1280/720 ≈ 1.78 by default; a height of 0 gives infinity or NaN.
     */
    public float getAspectRatio() {
        return clientOWidth / (float) clientOHeight;
    }

    public void setDocumentViewListener(DocumentViewContract.Listener listener) {
        documentViewListener = listener;
    }

    public DocumentViewContract.Listener getDocumentViewListener() {
        return documentViewListener;
    }

    public void setDocumentTemporaryListener(DocumentViewContract.TemporaryListener listener) {
        temporaryListener = listener;
    }

    public DocumentViewContract.TemporaryListener getDocumentTemporaryListener() {
        return temporaryListener;
    }

    /**
     * Wires the bottom bar: its buttons click into the document, the bar itself drags the document, and the
     * given ids report clicks to the listener.
     */
    public class BottomBarHelper {
        /**
         * Raw screen coordinates of the previous touch event, so each move applies only the step
         * since then.
         */
        private int downRawX;
        private int downRawY;

        @SuppressLint("ClickableViewAccessibility")
        public BottomBarHelper setBelowLayout(View belowLayout, boolean dragEnabled) {
            if (belowLayout != null && dragEnabled) {
                belowLayout.setOnTouchListener((v, event) -> {
                    // Without permission, or on finger up, the event is left unconsumed.
                    if (!permission || event.getAction() == MotionEvent.ACTION_UP) return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // On down, the document's current edges become the move view's starting
                        // bounds for the drag.
                        moveView.left = getLeft();
                        moveView.top = getTop();
                        moveView.right = getRight();
                        moveView.bottom = getBottom();
                    } else {
                        // Shifts by the delta since the previous event; a move from x 200 to 215
                        // shifts 15 px right.
                        moveView.moveDocumentView(documentView, (int) event.getRawX() - downRawX, (int) event.getRawY() - downRawY);
                    }
                    // Updated after every handled event, down included, so the first move measures
                    // from where the finger went down.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    return true;
                });
            }
            // Each setter returns the helper so calls can be chained.
            return this;
        }

        public BottomBarHelper setDeleteView(View view) {
            // The delete, minimize and cut setters all route to DocumentView.onClick, which tells
            // them apart by view id, so the views must carry the ids it checks.
            if (view != null) view.setOnClickListener(DocumentView.this);
            return this;
        }

        public BottomBarHelper setMinimizeView(View view) {
            if (view != null) view.setOnClickListener(DocumentView.this);
            return this;
        }

        public BottomBarHelper setCutView(View view) {
            if (view != null) view.setOnClickListener(DocumentView.this);
            return this;
        }

        public BottomBarHelper setClickableIds(int[] ids) {
            for (int id : ids) {
                // Looks each id up in this document's view tree; ids that are not found are
                // skipped.
                View child = findViewById(id);
                if (child != null) child.setOnClickListener(new DocumentViewClickListener(documentView, child));
            }
            return this;
        }

        public BottomBarHelper setFloatingLayerControl(int id) {
            View control = findViewById(id);
            // The call is virtual, so a subclass override such as DocumentPPTView's, which defers
            // until load, is the one that runs.
            if (control != null) control.setOnClickListener(v -> showFloatingLayer());
            return this;
        }

        public BottomBarHelper setTouchMove(boolean touchMove) {
            DocumentView.this.setTouchMove(touchMove);
            return this;
        }
    }
}

/*
 * Shows a 24dp control strip along the bottom of its parent for a classroom document window, with
 * page, media or code controls and a microphone checkbox. The `documentType` attribute read in the
 * constructor decides which group of controls is made visible. Showing and hiding go through
 * `animateVisibility`, which fades the strip's alpha over one second. A handler is sent message 1
 * four seconds after construction. `resetAutoHideTimer` re-arms that message unless the strip is
 * disabled or suspended. After `release`, the handler and root are null, and every later
 * visibility or timer call returns early.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.CommonPopupWindow;
import cn.galsalor.classinsdk.classroom.control.CodeEditorPopup;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 课件浮层
 */

public class DocumentFloatingLayerView extends RelativeLayout{
    /**
     * Kept so `showLanguageMenu` can build popups; `release` clears it to null.
     */
    private Context context;
    private Handler handler;
    /**
     * While true, `resetAutoHideTimer` leaves no delayed message pending.
     */
    private boolean suspended;
    /**
     * Set by `setVisibleAnimated` and `initViews`. When false, `setSuspended` does not fade the
     * strip in, and no timer is re-armed.
     */
    private boolean enabled;
    private ObjectAnimator visibilityAnimator;
    /**
     * The visibility the running `visibilityAnimator` is heading toward. It lets a repeated
     * request for the same target be ignored.
     */
    private int animatingVisibility;

    /**
     * The inflated strip. All visibility and fade changes act on this view, not on the outer
     * layout.
     */
    View layoutRoot;

    private RelativeLayout pdfOrPptLayout;
    private RelativeLayout mediaLayout;
    private RelativeLayout coderLayout;
    private RelativeLayout controlLayout;
    private LinearLayout codeOperatorLayout;

    private TextView languageText;
    private CodeEditorPopup.CodeEditorListener languageListener;

    private ImageButton stopButton;
    private ImageButton playButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView durationText;
    private TextView positionText;
    private TextView pageCountText;
    private TextView spanText;
    private CheckBox micCheckBox;
    private TextView saveText;

    private String documentType;

    public  DocumentFloatingLayerView(Context context) {
        this(context,null);
    }

    public  DocumentFloatingLayerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    @SuppressLint("HandlerLeak")
    public DocumentFloatingLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();

        handler = new FloatingLayerHandler(DocumentFloatingLayerView.this);

        // Arms the first 4000 ms delayed message, the same delay that `resetAutoHideTimer` uses.
        handler.sendEmptyMessageDelayed(1,4*1000);

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs,R.styleable.DocumentFloatingLayerView);

        // Attribute is read as a string and parsed with `Integer.valueOf`, so a non-numeric value
        // throws `NumberFormatException`. If the attribute is absent, no group is shown.
        documentType = typedArray.getString(R.styleable.DocumentFloatingLayerView_documentType);

        if (documentType != null ) {
            Integer type = Integer.valueOf(documentType);
            switch (type) {
                // Cases 1 and 2 end in the same state: page/PPT group and stop/play buttons shown,
                // with a translucent control background.
                case 1:
                    pdfOrPptLayout.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(pdfOrPptLayout, VISIBLE);
                    setPagerButtonsVisible(true);
                    controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
                    break;
                case 2:
                    setPagerButtonsVisible(true);
                    controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
                    pdfOrPptLayout.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(pdfOrPptLayout, VISIBLE);
                    break;
                case 3:
                    coderLayout.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(coderLayout, VISIBLE);
                    controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
                    break;
                case 4:
                    mediaLayout.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(mediaLayout, VISIBLE);
                    controlLayout.setBackgroundColor(Color.parseColor("#90000000"));
                    break;
                // Unlike case 4, this shows the media group but keeps the control layout's default
                // background.
                case 5:
                    mediaLayout.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(mediaLayout, VISIBLE);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * Writes into the same TextView that `pageCountText` refers to.
     */
    public void setNumberTotalPages(int num) {
        durationText.setText(String.valueOf(num));
    }

    public void setPositionPages(int position) {
        positionText.setText(String.valueOf(position));
    }

    private boolean isFloatingViewVisible() {
        return layoutRoot.getVisibility() == VISIBLE;
    }

    public void setVisibleWithAnimation(boolean visible) {
     setVisibleAnimated(visible, true);
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        // Inflated with no parent, so the layout params are built by hand: full width, 24dp high,
        // aligned to the parent's bottom.
        layoutRoot = LayoutInflater.from(context).inflate(R.layout.class_room_document_suspended, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(context, 24));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutRoot.setLayoutParams(layoutParams);
        addView(layoutRoot);

        controlLayout = layoutRoot.findViewById(R.id.cm_document_floating_layer_control);

        pdfOrPptLayout = layoutRoot.findViewById(R.id.cm_document_pdf_or_ppt_rl);

        coderLayout = layoutRoot.findViewById(R.id.cm_document_coder_rl);

        mediaLayout = layoutRoot.findViewById(R.id.cm_document_video_or_audio_rl);

        stopButton = layoutRoot.findViewById(R.id.cm_document_pager_stop);
        playButton = layoutRoot.findViewById(R.id.cm_document_pager_play);
        leftButton = layoutRoot.findViewById(R.id.cm_document_pager_left);
        rightButton = layoutRoot.findViewById(R.id.cm_document_pager_right);
        // Both fields point at one view, so a write through either shows in both.
        pageCountText   = durationText = layoutRoot.findViewById(R.id.cm_document_pager_duration);
        positionText = layoutRoot.findViewById(R.id.cm_document_pager_position);
        spanText = layoutRoot.findViewById(R.id.cm_document_pager_span);
        codeOperatorLayout = (LinearLayout) layoutRoot.findViewById(R.id.ll_code_operator);
        languageText = (TextView) codeOperatorLayout.findViewById(R.id.tv_language);
        // Looked up on this view rather than `layoutRoot`, which works because `addView` has
        // already attached the inflated tree.
        saveText = (TextView) findViewById(R.id.tv_float_code_save);
        micCheckBox = layoutRoot.findViewById(R.id.cb_mic);

        enabled = true;
    }

    /**
     * A true value fades the strip in if it is enabled. `resetAutoHideTimer` then clears pending
     * messages and, because `suspended` is set, returns without re-arming.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!this.suspended) {
        } else {
            if (enabled) {
                animateVisibility(layoutRoot, VISIBLE);
            }
        }
        resetAutoHideTimer();
    }

    /**
     * `enabled` is updated even when the root is gone. With `animated` false, visibility changes
     * at once, with no fade.
     */
    public void setVisibleAnimated(boolean visible, boolean animated) {
        enabled = visible;
        if (layoutRoot == null) return;
        if (animated) {
            boolean shouldDisplay = ! visible ? false : true;
            if (!shouldDisplay) {
                animateVisibility(layoutRoot, GONE);
            } else {
                animateVisibility(layoutRoot, VISIBLE);
            }
        } else {
            if (! visible) {
                layoutRoot.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(layoutRoot, GONE);
            } else {
                layoutRoot.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(layoutRoot, VISIBLE);
            }
        }
        resetAutoHideTimer();
    }

    /**
     * Pending messages are dropped before the handler is nulled, so no queued message reaches this
     * view after release.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();

        handler = null;
        context = null;
        layoutRoot = null;
    }

    /**
     * Returns early when the view is already at the target visibility, or an animation toward it
     * is running. Example: calling `GONE` twice during a fade-out starts only one animation.
     */
    void animateVisibility(final View targetView, final int visibility) {
        if (targetView == null) return;
        // A running animation toward another visibility is cancelled first; otherwise visibility,
        // not alpha, is compared.
        if (visibilityAnimator != null && visibilityAnimator.isRunning()) {
            if (animatingVisibility == visibility) return;
            // Listeners are removed before `cancel`, because `cancel` fires the cancel and end
            // callbacks of the old listener.
            visibilityAnimator.removeAllListeners();
            visibilityAnimator.cancel();
        } else if (targetView.getVisibility() ==  visibility) return;
        ObjectAnimator objectAnimator;
        if (visibility == VISIBLE) {
            // Made visible before the 0 to 1 alpha fade starts, otherwise the fade would not be
            // seen. The hide branch leaves visibility for its listener to handle.
            targetView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(targetView, VISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0,1)
                .setDuration(1000);
            objectAnimator.addListener(new FloatingShowAnimatorListener(DocumentFloatingLayerView.this,targetView));
        } else {
            objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1,0)
                .setDuration(1000);
            objectAnimator.addListener(new FloatingHideAnimatorListener(DocumentFloatingLayerView.this,targetView));
        }
        visibilityAnimator = objectAnimator;
        animatingVisibility = visibility;
        objectAnimator.start();
    }
    /**
     * Clears every pending message first, so after any early return no timer is left pending.
     */
    public void resetAutoHideTimer() {
        if (handler == null || layoutRoot == null) return;
        handler.removeCallbacksAndMessages(null);
        if (! enabled) { return; }
        if (suspended) { return; }
        // When the strip is hidden, a show runnable is posted to the view's own message queue,
        // which the `removeCallbacksAndMessages` call above does not clear.
        if (! isFloatingViewVisible()) {
            post(new FloatingShowRunnable(this));
        }
        handler.sendEmptyMessageDelayed(1,4*1000);
    }

    /**
     * Hides the stop button and shows the play button. `showPlayButton` does the reverse.
     */
    public void showPauseButton() {
        stopButton.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    public void showPlayButton() {
        playButton.setVisibility(INVISIBLE);
        stopButton.setVisibility(VISIBLE);
    }

    /**
     * Only the stop and play buttons are affected; the left and right buttons keep their
     * visibility.
     */
    public void setPagerButtonsVisible(boolean visible) {
        if (!visible) {
            stopButton.setVisibility(INVISIBLE);
            playButton.setVisibility(INVISIBLE);
        } else {
            stopButton.setVisibility(VISIBLE);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * One listener serves all six views, so the receiver must tell them apart by view id.
     */
    public void setViewOnClick(OnClickListener onClick) {
        leftButton.setOnClickListener(onClick);
        playButton.setOnClickListener(onClick);
        stopButton.setOnClickListener(onClick);
        rightButton.setOnClickListener(onClick);
        codeOperatorLayout.setOnClickListener(onClick);
        saveText.setOnClickListener(onClick);
    }

    public void setOnCheckListener(OnClickListener onCheckListener) {
        micCheckBox.setOnClickListener(onCheckListener);
    }

    /**
     * A new popup is built on each call with the listener from `setLanguageOnClick`. If that was
     * never called, the listener passed is null.
     */
    public void showLanguageMenu() {
        CodeEditorPopup popup = new CodeEditorPopup(context, languageListener);
        CommonPopupWindow popupWindow = new CommonPopupWindow(context, popup);
        popupWindow.showOnAnchor(codeOperatorLayout, 1,0,0,0);
    }

    public void setLanguage(String language) {
        languageText.setText(language);
    }

    public void setLanguageOnClick(CodeEditorPopup.CodeEditorListener listener) {
        this.languageListener = listener;
    }

    /**
     * Takes an Android visibility constant (`VISIBLE`, `INVISIBLE` or `GONE`) for the save text.
     */
    public void setSaveLogin(int visibility) {
        saveText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(saveText, visibility);
    }

    public void setCheckState(boolean state) {
        micCheckBox.setChecked(state);
    }

}

/*
 * Presents a modal choice between audio and video interaction plus a close icon, and reports the
 * choice through an InteractListener. onCreate inflates the layout, fills in the fixed texts, and
 * routes all three controls to one shared click listener. Any click dismisses the dialog first;
 * only the audio and video buttons then call the listener, so closing it sends no callback.
 */
package com.dramevel.koo_common.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

public class InteractDialog extends Dialog {

    private TextView contentText;
    private TextView audioButton;
    private TextView videoButton;
    private ImageView closeButton;

    private InteractListener listener;

    /**
     * Fixed texts with no setters; they are applied once in initViews.
     */
    private String connectHint = "请选择连麦方式";
    private String audioLabel = "音频互动";
    private String videoLabel = "视频互动";

    /**
     * Optional: with a null listener every click still dismisses the dialog.
     */
    public InteractDialog setListener(InteractListener listener) {
        this.listener = listener;
        return this;
    }

    public interface InteractListener {
        void onAudio();

        void onVideo();
    }

    public InteractDialog(@NonNull Context context) {
        this(context, AppResources.Style.QrCodeDialog);
    }

    public InteractDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_view_interact);
        initViews();
    }

    private void initViews() {
        contentText = findViewById(AppResources.IdRes.dialog_tv_interact_content);
        contentText.setText(connectHint);

        audioButton = findViewById(AppResources.IdRes.dialog_tv_interact_audio);
        audioButton.setText(audioLabel);

        videoButton = findViewById(AppResources.IdRes.dialog_tv_interact_video);
        videoButton.setText(videoLabel);

        closeButton = findViewById(AppResources.IdRes.dialog_tv_interact_close);

        audioButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // The back key and outside taps are disabled, so the user leaves the dialog only through
        // one of the three controls.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    private ClickLogListener clickListener = new ClickLogListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            super.onClick(v);
            // Dismissing before dispatch means the listener runs with the dialog already closed;
            // the close icon matches neither branch and so gets no callback.
            dismiss();
            if (v == audioButton) {
                if (listener != null) {
                    listener.onAudio();
                }
            } else if (v == videoButton) {
                if (listener != null) {
                    listener.onVideo();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}

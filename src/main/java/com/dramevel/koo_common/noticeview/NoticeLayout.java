/*
 * A fixed-height notice bar that inflates a layout holding a MarqueeView and a close button, and
 * passes text, network state, spacing and speed through to the marquee. setText always makes the
 * bar visible, and the close button hides it with GONE, so a later setText brings it back. The
 * height is 32 dp, turned into pixels when the view is built.
 */
package com.dramevel.koo_common.noticeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NoticeLayout extends RelativeLayout {
    private Context context;
    private MarqueeView marqueeView;
    private ImageView closeButton;
    private int heightDp = 32;

    public NoticeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_marquee_notice, this);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), heightDp));
        setLayoutParams(relativeLayoutParams);
        // The inflated layout must contain a MarqueeView with id marquee_layout and an ImageView
        // with id notice_close_iv, or the casts or later calls fail.
        marqueeView = (MarqueeView) findViewById(R.id.marquee_layout);
        closeButton = (ImageView) findViewById(R.id.notice_close_iv);
        closeButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // ClickLogListener's own handling runs before the bar is hidden.
                super.onClick(v);
                // The listener is not a View, so this calls NoticeLayout's setVisibility, and GONE
                // also frees the bar's layout space.
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility(NoticeLayout.this, GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setText(CharSequence text) {
        // Shows the bar again even if the user closed it before.
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        marqueeView.setText(text);
    }

    public void setNetworkState(boolean isConnected) {
        marqueeView.setNetworkConnect(isConnected);
    }

    public void setSpacing(int v) {
        marqueeView.setSpacing(v);
    }

    public void setSpeed(int v) {
        marqueeView.setSpeed(v);
    }
}

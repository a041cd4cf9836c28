/*
 * A one-time guide image shown over the player in full screen. isFullScreen(true) shows it only
 * while CacheData still reports the first-time flag, and schedules dismissRunnable to hide it
 * after 5 seconds. Leaving full screen cancels that timer, records the flag and hides the image.
 * Tapping the image also hides it and records the flag.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.cache.CacheData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GuidePageView extends BaseLayout {

    private AppCompatImageView guideImageView;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    private Handler handler = new Handler();

    public GuidePageView(Context context) {
        super(context);
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        guideImageView = (AppCompatImageView) bindViewId(R.id.iv_guidepage);
        Glide.with(getContext()).load(R.drawable.guidepage).centerCrop().into(guideImageView);
        guideImageView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) GuidePageView.this, GONE);
                CacheData.getInstance().setGuidPageFlag();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guidepage;
    }

    public void isFullScreen(boolean isFullScreen) {
        if (CacheData.getInstance().isFirstGuidPageFlag() && isFullScreen) {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) this, VISIBLE);
            // 1000*5 = 5000 ms before dismissRunnable hides the guide.
            closeDelayed(1000*5);
        } else {
            // Removing the pending dismiss keeps it from firing after this branch has already
            // hidden the view.
            handler.removeCallbacks(dismissRunnable);
            CacheData.getInstance().setGuidPageFlag();
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) this, GONE);
        }
    }

    private void closeDelayed(long millis) {
        handler.postDelayed(dismissRunnable, millis);
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The timed hide does not call setGuidPageFlag; only a tap or a call with isFullScreen
            // false records it.
            GuidePageView.this.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) GuidePageView.this, GONE);
        }
    };
}

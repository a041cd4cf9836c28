/*
 * Top bar for the live view, built on BaseLayout: getLayoutId supplies the layout, and initViews
 * looks up the back, danmu, more and assent buttons and the title, then wires each button to
 * forward clicks to a single LiveTopBarListener. Until a listener is set, a click runs only the
 * instrumentation and ClickLogListener base handling, and the danmu toggle does not change.
 * updateLayout switches between the full-screen and normal arrangements by hiding buttons and
 * moving the title between centered and left-aligned. setNeedShowAddAssent takes effect only on
 * the next updateLayout(false).
 */
package com.dramevel.koo_common.topbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.base.BaseLayout;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 基于视图化的TopBar.
 */

public class SaleLiveTopBar extends BaseLayout {

    private ImageButton leftButton, danmuButton, moreButton;
    private TextView titleView;
    private LiveTopBarListener listener;
    /**
     * Danmu on/off state, mirrored onto danmuButton's selected state. It starts false and is
     * flipped only while a listener is present.
     */
    private boolean danmuSelected = false;
    /**
     * Read only by updateLayout in the non-full-screen branch, where it chooses between VISIBLE
     * and GONE for the assent button.
     */
    private boolean needShowAssent = false;
    private ImageButton assentButton;

    public SaleLiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleLiveTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedShowAddAssent (boolean needShowAddAssent) {
        this.needShowAssent = needShowAddAssent;
    }

    public void setOnLiveTopBarListener (LiveTopBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        leftButton = (ImageButton) findView(R.id.topBar_left_btn);
        danmuButton = (ImageButton) findView(R.id.danmuSelect_btn);
        moreButton = (ImageButton) findView(R.id.more_btn);
        titleView = (TextView) findView(R.id.title_tv);
        assentButton = (ImageButton) findView(R.id.assent_btn);
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topbar_salelive;
    }

    /**
     * Every handler follows the same order: instrumentation enter, GrowingIO hook,
     * ClickLogListener base onClick, the listener callback if one is set, then instrumentation
     * exit. Keeping the exit call last keeps each enter and exit paired.
     */
    private void bindClickListeners() {
        assentButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.assentsClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        leftButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.onLeftClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        danmuButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    // The toggle sits inside the null check, so without a listener neither the
                    // field nor the button's selected state changes. The listener receives the new
                    // value: starting from false, the first click reports true and the second
                    // reports false.
                    danmuSelected = !danmuSelected;
                    listener.onDanMuClick(danmuSelected);
                    danmuButton.setSelected(danmuSelected);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        moreButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.onMoreClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    protected void onInitComplete() {

    }

    /**
     * In full screen, danmu and assent become INVISIBLE, which keeps their space, and the title is
     * centered. Otherwise the title returns to the left and the buttons are shown again.
     */
    public void updateLayout (boolean isFullScreen) {
        if (isFullScreen) {
            danmuButton.setVisibility(View.INVISIBLE);
            assentButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // removeRule exists only from API 17. On older devices the left-align rule stays in
            // the params alongside the added centering rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(layoutParams);
            // 设置居中
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleView.setLayoutParams(layoutParams);
            danmuButton.setVisibility(View.VISIBLE);
            assentButton.setVisibility(View.VISIBLE);

            // This overrides the VISIBLE set just above, so the assent button ends up VISIBLE only
            // when needShowAssent is true and GONE otherwise.
            if (needShowAssent) {
                assentButton.setVisibility(View.VISIBLE);
            } else {
                assentButton.setVisibility(View.GONE);
            }
        }

    }

    public void setTitle (String title) {
        titleView.setText(title);
    }

    /**
     * Callbacks for the four buttons. onDanMuClick receives the danmu state after it has been
     * toggled by the click.
     */
    public interface LiveTopBarListener {
        void onDanMuClick(boolean selected);
        void onMoreClick();
        void onLeftClick();

        /**
         * 赞按钮点击
         */
        void assentsClick();
    }
}

/*
 * Top bar for on-demand playback, with the same buttons and the same click-forwarding pattern as
 * the live bar, but reporting to a VodTopBarListener. initViews looks up the views, syncs the
 * danmu button's selected state with the field, and binds the handlers; setTitle and the show/hide
 * methods act on the title and the more button. updateLayout is the reverse of the live bar's:
 * full screen shows danmu, left-aligns the title and shows assent only when needShowAssent is set.
 * The normal layout hides both buttons and centers the title.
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

public class SaleVodTopBar extends BaseLayout {

    private ImageButton leftButton, danmuButton, moreButton;
    private TextView titleView;
    private VodTopBarListener listener;
    private boolean danmuSelected = false;
    private ImageButton assentButton;
    private boolean needShowAssent = false;

    public SaleVodTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleVodTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVodToolBarLinstener (VodTopBarListener linstener) {
        this.listener = linstener;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title_tv);
        leftButton = (ImageButton) findView(R.id.topBar_left_btn);
        moreButton = (ImageButton) findView(R.id.more_btn);
        danmuButton = (ImageButton) findView(R.id.danmuSelect_btn);
        assentButton = (ImageButton) findView(R.id.assent_btn);
        // Applies the initial false state so the button's drawable matches danmuSelected before
        // any click.
        danmuButton.setSelected(danmuSelected);
        bindClickListeners();

    }

    /**
     * Each handler runs, in order, the instrumentation enter, the GrowingIO hook, the
     * ClickLogListener base onClick, the listener callback only when a listener is set, and the
     * instrumentation exit.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.onLeftBtnClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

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

        danmuButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    // The flip happens only when a listener exists, so without one both the toggle
                    // and the button's selected state stay as they were. The first click with a
                    // listener reports true.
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
    protected int getLayoutId() {
        return R.layout.view_topbar_salevod;
    }

    @Override
    protected void onInitComplete() {


    }

    public void setTitle (String title) {
        titleView.setText(title);
    }

    /**
     * INVISIBLE keeps the space of the title and the more button, so the other bar views do not
     * shift. Only the title's visibility change is passed to the GrowingIO agent; the more
     * button's change is not.
     */
    public void hideTitleAndMore () {
        titleView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(titleView, INVISIBLE);
        moreButton.setVisibility(INVISIBLE);
    }

    public void showTitleAndMore () {
        titleView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(titleView, VISIBLE);
        moreButton.setVisibility(VISIBLE);
    }

    /**
     * In full screen, assent is first set INVISIBLE and then made VISIBLE if needShowAssent is
     * true. With the flag false it therefore stays INVISIBLE, not GONE as in the live bar.
     */
    public void updateLayout (boolean isFullScreen) {
        if (isFullScreen) {
            danmuButton.setVisibility(View.VISIBLE);
            assentButton.setVisibility(View.INVISIBLE);
            if (needShowAssent) {
                assentButton.setVisibility(VISIBLE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // removeRule needs API 17. Below that level, the opposing rule is not removed before
            // the new one is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleView.setLayoutParams(layoutParams);
        } else {
            danmuButton.setVisibility(View.INVISIBLE);
            assentButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(layoutParams);

        }

    }

    /**
     * Only updateLayout(true) reads this flag, so set it before switching to full screen.
     */
    public void setNeedShowAssent (boolean needShowAssent) {
        this.needShowAssent = needShowAssent;
    }

    public interface VodTopBarListener {
        void onDanMuClick(boolean selected);
        void onMoreClick();
        void onLeftBtnClick();

        //赞按钮点击
        void assentsClick();
    }

}

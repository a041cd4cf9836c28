/*
 * Shows an error screen whose tip text, button label and background image depend on errorType: 0
 * for no network, 1 for a prompt to continue playing, and any other value for a video-network
 * check. Clicks on the reload, back and switch buttons go to an ErrorListener, and the reload
 * button chooses its callback by the same errorType. The layout and view lookup come through
 * BaseLayout's getLayoutId and initViews hooks.
 */
package com.dramevel.koo_common.sl_errorview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.base.BaseLayout;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 默认的错误页面，支持自定义提示信息文字
 */
public class SLErrorView extends BaseLayout {

    private ErrorListener listener;
    private AppCompatButton switchButton;
    private AppCompatTextView tipView;
    private AppCompatButton reloadButton;
    private ImageView reloadBgView;
    private ImageView backView;
    /**
     * Also read when the reload button is clicked, so the callback follows the latest
     * setErrorType.
     */
    private int errorType = 0;
    private boolean fullScreen = false;


    public SLErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Content changes only here. Until this is called, the texts come from the layout, even though
     * errorType starts at 0.
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        updateContent();
    }


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.sl_view_gkerror;
    }

    @Override
    protected void initViews() {
        switchButton = (AppCompatButton) findView(AppResources.IdRes.sl_switchscreenbtn);
        // Starts hidden and selected, and nothing in this class makes it visible again.
        switchButton.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(switchButton, GONE);
        switchButton.setSelected(true);
        tipView = (AppCompatTextView) findView(AppResources.IdRes.sl_tv_msg);
        reloadButton = (AppCompatButton) findView(AppResources.IdRes.sl_reload_btn);
        reloadBgView = (ImageView) findView(AppResources.IdRes.sl_iv_reload_bg);
        backView = (ImageView) findView(AppResources.IdRes.sl_iv_back_btn);
        reloadButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    // Uses the same branching as updateContent, so each label matches its
                    // callback. For example, errorType 1 shows the continue label and calls
                    // onContinuePlayClick.
                    if (errorType == 1) {
                        listener.onContinuePlayClick();
                    } else if (errorType == 0) {
                        listener.onReloadBtnClick();
                    } else {
                        listener.onVideoNetBtnClick();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.onBackBtn();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        switchButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(listener!=null){
                    listener.onSwitchFullScreen();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The no-network image is set once here, and updateContent only toggles its visibility.
        reloadBgView.setBackgroundResource(AppResources.DrawableRes2.bg_nonetwork);
    }

    @Override
    protected void onInitComplete() {

    }

    /**
     * The selected state is the inverse of full screen: true leaves the switch unselected, and
     * false leaves it selected, matching the default from initViews.
     */
    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (fullScreen) {
            switchButton.setSelected(false);
        } else {
            switchButton.setSelected(true);
        }
    }

    /**
     * Holds a single listener. A new call replaces the old one, and null leaves every click
     * without a callback.
     */
    public void setOnReloadViewListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * A later setErrorType overwrites this text, so call this after choosing the type.
     */
    public void setErrorTip(String errorTip) {
        tipView.setText(errorTip);
    }

    private void updateContent() {
        if (errorType == 1) {
            tipView.setText(AppResources.StringRes2.sl_errortip_to4g);
            reloadButton.setText(AppResources.StringRes2.sl_errorbtn_continue);
            // INVISIBLE keeps the image's space in the layout, unlike GONE.
            reloadBgView.setVisibility(INVISIBLE);
        } else if (errorType == 0) {
            tipView.setText(AppResources.StringRes2.sl_errortip_nonetwork);
            reloadButton.setText(AppResources.StringRes2.sl_errorbtn_refresh);
            reloadBgView.setVisibility(VISIBLE);
        } else {
            tipView.setText(AppResources.StringRes2.sl_checkvideoneterr);
            reloadButton.setText(AppResources.StringRes2.sl_netbtn_know);
            reloadBgView.setVisibility(INVISIBLE);
        }

    }

    public interface ErrorListener {
        void onReloadBtnClick();


        void onContinuePlayClick();

        void onSwitchFullScreen();

        void onBackBtn();

        void onVideoNetBtnClick();
    }

}

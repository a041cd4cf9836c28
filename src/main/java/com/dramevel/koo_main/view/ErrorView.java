/*
 * An error overlay for video playback with three modes picked by an int: no network, switch to
 * mobile data (4G), and video network error. setErrorType stores the mode and rewrites the tip
 * text, the button label and the background visibility. The same mode later decides which
 * OnReloadViewListener callback the reload button fires. The back and full-screen buttons forward
 * to the listener, and isFullScreen only updates the full-screen button's selected state. Every
 * click handler sits between the instrumentation enter and exit calls and skips its callback when
 * no listener is set.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ErrorView extends BaseLayout {

    /**
     * 断网
     */
    public final static int ERROR_TYPE_NONENET = 0;
    /**
     * 4G 切换
     */
    public final static int ERROR_TYPE_4G = 1;

    /**
     * 视频网络异常
     */
    public final static int ERROR_TYPE_NET = 2;

    /**
     * The default is no network, but the views show that mode's text only after setErrorType runs
     * updateView.
     */
    private int errorType = ERROR_TYPE_NONENET;  //错误类型
    private AppCompatTextView tipMsgTextView;   //提示信息
    private AppCompatButton reloadButton;   //重新加载按钮
    private AppCompatImageView reloadBGImageView;      //重新加载背景图片
    private AppCompatButton switchScreenBtn;    //全屏切换按钮
    private boolean isFullScreen = false;
    private ImageView backImageView;


    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        switchScreenBtn = (AppCompatButton) bindViewId(R.id.switchscreenbtn);
        // Starts unselected, the same state that isFullScreen(false) sets.
        switchScreenBtn.setSelected(false);
        tipMsgTextView = (AppCompatTextView) bindViewId(R.id.tv_msg);
        reloadButton = (AppCompatButton) bindViewId(R.id.reload_btn);
        reloadBGImageView = (AppCompatImageView) bindViewId(R.id.iv_reload_bg);
        backImageView = (ImageView) bindViewId(R.id.iv_back_btn);
        reloadButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (onReloadViewListener != null) {
                    // Maps the current mode to a callback: ERROR_TYPE_4G continues playback,
                    // ERROR_TYPE_NONENET reloads, and any other value, ERROR_TYPE_NET included,
                    // goes to onVideoNetBtnClick.
                    if (errorType == ERROR_TYPE_4G) {
                        onReloadViewListener.onContinuePlayClick();
                    } else if(errorType == ERROR_TYPE_NONENET) {
                        onReloadViewListener.onReloadBtnClick();
                    } else {
                        onReloadViewListener.onVideoNetBtnClick();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backImageView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (onReloadViewListener != null) {
                    onReloadViewListener.onBackBtn();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        switchScreenBtn.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (onReloadViewListener != null) {
                    onReloadViewListener.onSwitchFullScreen();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The background image is loaded with Glide; updateView hides it only in the 4G mode.
        Glide.with(getContext()).load(R.drawable.reloaderrbg).into(reloadBGImageView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gkerror;
    }

    /**
     * 设置错误信息提示
     */
    public void setErrorTip(String message) {
        // Sets free text as the tip; setErrorType rewrites the tip, so call this after it to keep
        // a custom message.
        tipMsgTextView.setText(message);
    }

    /**
     * 设置错误类型
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        updateView();
    }

    /**
     * 根据模式进行更新提示文字
     */
    private void updateView() {
        // Same branching as the reload click: 4G, then no network, then everything else as a video
        // network error, so a value outside the three constants shows the video network text.
        if (errorType == ERROR_TYPE_4G) {
            tipMsgTextView.setText(R.string.errortip_to4g);
            reloadButton.setText(R.string.errorbtn_continue);
            reloadBGImageView.setVisibility(INVISIBLE);
        } else if (errorType == ERROR_TYPE_NONENET){
            tipMsgTextView.setText(R.string.errortip_nonetwork);
            reloadButton.setText(R.string.errorbtn_refresh);
            reloadBGImageView.setVisibility(VISIBLE);
        } else {
            tipMsgTextView.setText(R.string.checkvideoneterr);
            reloadButton.setText(R.string.netbtn_know);
            reloadBGImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否是全屏
     *
     * @param isFullScreen true全屏，false 不是全屏
     */
    public void isFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            switchScreenBtn.setSelected(true);
        } else {
            switchScreenBtn.setSelected(false);
        }
    }

    public interface OnReloadViewListener {
        void onReloadBtnClick();

        void onContinuePlayClick();

        void onVideoNetBtnClick();

        void onSwitchFullScreen();

        void onBackBtn();
    }

    private OnReloadViewListener onReloadViewListener;

    /**
     * 重新加载按钮监听
     */
    public void setOnReloadViewListener(OnReloadViewListener onReloadViewListener) {
        // Only one listener is held; a later call replaces it, and null turns the callbacks off.
        this.onReloadViewListener = onReloadViewListener;
    }

}

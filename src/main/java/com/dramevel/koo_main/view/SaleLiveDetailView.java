/*
 * Shows a live class status label and a full-screen button, and places itself vertically by
 * setting its top margin from the screen size. initView binds the views and wires the button's
 * click, which goes to an OnLiveDetailListener if one is set. setClassType maps each listed
 * LiveStatusEnum case to a string resource. updateLayout shows or hides the button and moves the
 * view for full-screen or portrait mode.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SaleLiveDetailView extends BaseLayout {

    private ImageView mLiveIconImageView;
    private TextView mClassTypeTextView;

    public void setOnLiveDetailListener(OnLiveDetailListener mOnLiveDetailListener) {
        this.mOnLiveDetailListener = mOnLiveDetailListener;
    }

    public interface OnLiveDetailListener {
        void onFullScreenClick();
    }

    /**
     * Null until setOnLiveDetailListener is called; the click handler checks it before calling.
     */
    private OnLiveDetailListener mOnLiveDetailListener;

    private ImageView fullScreenBtn;

    public SaleLiveDetailView(Context context) {
        super(context);
    }

    public SaleLiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleLiveDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        mLiveIconImageView = (ImageView) bindViewId(R.id.liveicon);
        mClassTypeTextView = (TextView) bindViewId(R.id.classtype);
        fullScreenBtn = (ImageView) bindViewId(R.id.fullScreen_btn);
        // Must follow the bindViewId calls, since it registers a listener on fullScreenBtn.
        initEvent();
    }

    private void initEvent() {
        // The instrumentation enter and exit calls wrap the whole handler, and super.onClick runs
        // ClickLogListener's own handling before the listener is notified.
        fullScreenBtn.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnLiveDetailListener != null) {
                    mOnLiveDetailListener.onFullScreenClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_salelivedetail;
    }

    public void setClassType(LiveStatusEnum liveStatus) {
        // Any enum value not listed leaves the text as it was, and a null liveStatus throws
        // NullPointerException at the switch.
        switch (liveStatus) {
            case NOLIVE:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusnostart));
                break;
            case LIVING:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusliving));
                break;
            case PAUSE:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatuspasue));
                break;
            case OVER:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusover));
                break;
        }
    }


    /**
     * 更新布局
     *
     * @param isFullScreen 是否全屏, 全屏有全屏按钮,竖屏没有
     */
    public void updateLayout(boolean isFullScreen) {
        int w = DensityUtil.getScreenWidth(getContext());
        int h = DensityUtil.getScreenHeight(getContext());
        // The video area is taken as three quarters of the screen width, a 4:3 box, so a width of
        // 1080 gives 810.
        int videoHeight = (int) (w * 0.75);

        //统一处理
        if (!isFullScreen) {
            fullScreenBtn.setVisibility(GONE);
            // Casts the current params, so the view must already sit under a RelativeLayout with
            // params set, or the cast or the setMargins call fails.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.setMargins(0, h - DensityUtil.dp2px(getContext(), 60.0F), 0, 0);
            setLayoutParams(lp);
        } else {
            fullScreenBtn.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Example: with a width of 1080 and 60 dp converting to 180 px, the top margin is 810
            // - 180 = 630.
            lp.setMargins(0, videoHeight - DensityUtil.dp2px(getContext(), 60.0F), 0, 0);
            setLayoutParams(lp);
        }
    }
}

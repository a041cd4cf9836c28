/*
 * Shows a praise count and reports taps anywhere on the view to an OnPariseClickListener unless
 * praise is disabled. The disabled state exists only as the visibility of the praise_disable_rl
 * overlay: disable makes it VISIBLE and enable makes it INVISIBLE. The click handler reads that
 * visibility to decide whether to notify.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.utils.UIUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 直播点赞
 */

public class PraiseView extends RelativeLayout {
    private Context mContent;
    private TextView mPraiseTextView;
    private RelativeLayout mPraiseDisableBK;

    public void setOnPariseClickListener(OnPariseClickListener mOnPariseClickListener) {
        this.mOnPariseClickListener = mOnPariseClickListener;
    }

    public interface OnPariseClickListener {
        void onPariseClick();
    }

    private OnPariseClickListener mOnPariseClickListener;


    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PraiseView(Context context) {
        super(context);
        this.init(context);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }


    private void init(Context context) {
        this.mContent = context;
        LayoutInflater.from(context).inflate(R.layout.view_praise, this);
        mPraiseTextView = findViewById(R.id.praise_num_tv);
        mPraiseDisableBK = findViewById(R.id.praise_disable_rl);
        // Starts enabled. The overlay is made INVISIBLE rather than GONE, and the click check
        // below compares against INVISIBLE specifically.
        mPraiseDisableBK.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility((View) mPraiseDisableBK, INVISIBLE);
        initEvent();
    }

    private void initEvent() {
        // The listener is set on this view itself, so a tap on any part of it lands here. The
        // instrumentation enter call is matched by an exit call on both return paths.
        setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                // While the overlay is showing, the click ends here without notifying the
                // listener.
                if (UIUtils.isVisable(mPraiseDisableBK)) {//已经禁用便食用return
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Notifies only when a listener is set and the overlay is exactly INVISIBLE, so a
                // GONE overlay would also block the callback.
                if (mOnPariseClickListener != null && mPraiseDisableBK.getVisibility() == INVISIBLE) {
                    mOnPariseClickListener.onPariseClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 禁用点赞
     */
    public void disable() {
        mPraiseDisableBK.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mPraiseDisableBK, VISIBLE);
    }

    /**
     * 是能点赞
     */
    public void enable() {
        mPraiseDisableBK.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility((View) mPraiseDisableBK, INVISIBLE);
    }

    /**
     * 更换点赞数量
     *
     * @param pariseNum 点赞数量
     */
    public void setPariseNum(int pariseNum) {
        // String concatenation turns the int into its decimal text, so 12 becomes "12".
        // TextView.setText(int) would instead treat the number as a string resource id.
        mPraiseTextView.setText("" + pariseNum);
    }


}

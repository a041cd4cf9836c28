/*
 * Shows a confirmation dialog fragment with a "top" option and a "hide" option, takes their labels
 * from the fragment arguments, and passes a tap to a listener set by the caller. initView finds
 * the views that initData fills and initEvent binds, so it has to run before both. The top option
 * and its divider line appear only when a top label is given. With no network a tap only shows a
 * toast. Otherwise the matching listener method runs and the dialog closes.
 */
package com.ixleria.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.ui.AbsDialogFragment;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * "置顶"/"移除课程"确认弹窗
 */
@NBSInstrumented
public class TopHideDialog extends AbsDialogFragment implements View.OnClickListener {


    private TextView mTvTop;
    private TextView mTvHide;
    private View mLine;

    /**
     * Receives tap callbacks. It stays null unless setOnTopHideClickListener is called, and then a
     * tap only closes the dialog.
     */
    private OnTopHideClickListener mListener;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_top_hide;
    }

    @Override
    protected void initView() {
        mTvTop = (TextView) getmView().findViewById(R.id.tv_top);
        mTvHide = (TextView) getmView().findViewById(R.id.tv_hide);
        mLine = getmView().findViewById(R.id.line);
    }

    /**
     * Arguments must be set before the dialog is shown. A null or empty top label hides the top
     * row and its divider together, while the hide label is applied even when it is null.
     */
    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        String topText = arguments.getString("COURSE_TOP_TEXT");
        String hideText = arguments.getString("COURSE_HIDE_TEXT");

        mTvHide.setText(hideText);

        if (!TextUtils.isEmpty(topText)) {
            mTvTop.setVisibility(View.VISIBLE);
            // Each visibility change is reported to the tracking agent right after it is applied
            // to the view.
            VdsAgent.onSetViewVisibility(mTvTop, View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLine, View.VISIBLE);
            mTvTop.setText(topText);
        } else {
            mTvTop.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTvTop, View.GONE);
            mLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLine, View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        mTvTop.setOnClickListener(this);
        mTvHide.setOnClickListener(this);
    }

    /**
     * Takes 80% of the screen width, for example 864 px on a 1080 px wide screen.
     */
    @Override
    protected float getDialogWidth() {
        return mScreenWidth * 0.8f;
    }

    /**
     * Commits a removal of this fragment before showing it, so an instance that is already
     * attached is detached first. Any exception from the transaction or from show is printed and
     * swallowed, and the dialog then stays unshown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
            VdsAgent.showDialogFragment(this, manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The network check runs before the tap is dispatched, so with no connection neither
        // listener method runs and the dialog stays open.
        if (!AppUtils.isNetworkAvailable()) {// 无法连接，弹toast提醒
            IxleriaApp.toast(R.string.net_error);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (v == mTvHide) {
            if (mListener != null) {
                mListener.onHideClick(v);
            }
        } else if (v == mTvTop) {
            if (mListener != null) {
                mListener.onTopClick(v);
            }
        }
        // Dismisses after either option, also when no listener is set.
        dismiss();
        // The exit hook has to be called on both return paths, which is why it also appears before
        // the early return above.
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnTopHideClickListener(OnTopHideClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for the two options; each method receives the view that was tapped.
     */
    public interface OnTopHideClickListener {
        void onTopClick(View v);

        void onHideClick(View v);
    }


}

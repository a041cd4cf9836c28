/*
 * A DialogFragment base that turns the dialog window into a titleless, transparent-backed window
 * sized by subclass hooks, and that reports lifecycle stages to the NBS tracing agent.
 * onCreateView sets up the window, inflates getLayoutId() and then runs initView, initData and
 * initEvent in that order. onStart then measures the screen and sets the window width from
 * getDialogWidth() with a wrap-content height.
 */
package com.ixleria.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 利用DialogFragment 对Dialog的重新定制
 */
@NBSInstrumented
public abstract class AbsDialogFragment extends DialogFragment {
    public NBSTraceUnit _nbs_trace;
    private View mView;
    /**
     * Zero until the first onStart, so a getDialogWidth override that reads it during onCreateView
     * gets 0.
     */
    protected int mScreenWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.ui.AbsDialogFragment",
                container);
        //没有标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // setGravity and setAlpha are override hooks that return values, not setters.
        window.setGravity(setGravity());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = setAlpha();//透明度
        window.setAttributes(lp);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        // mView is assigned before init runs, so the init hooks can already reach it through
        // getmView().
        init();
        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.ui.AbsDialogFragment");
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.ixleria.android.ui.AbsDialogFragment");
        super.onStart();
        // The width is measured again on every start. The float from getDialogWidth is truncated;
        // for example, an override returning 0.8f times 1080 gives 864 pixels.
        mScreenWidth = AppUtils.getScreenWidth((Context) getActivity());
        getDialog().getWindow().setLayout((int) getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.ui.AbsDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.ui.AbsDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.ui.AbsDialogFragment");
    }

    /**
     * The order is fixed: views first, then data, then listeners.
     */
    private void init() {
        initView();
        initData();
        initEvent();
    }

    protected float getDialogWidth() {
        return mScreenWidth;
    }

    protected int setGravity() {
        return Gravity.CENTER;
    }

    protected float setAlpha() {
        return 1f;
    }

    public View getmView() {
        return mView;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    @LayoutRes
    protected abstract int getLayoutId();
}

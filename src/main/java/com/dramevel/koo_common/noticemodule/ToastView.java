/*
 * A banner view that shows one line of text and hides itself after a delay. setToastText sets the
 * text, and showFor makes the view visible and posts a hide runnable to its Handler; show uses a
 * fixed 2000 ms delay.
 */
package com.dramevel.koo_common.noticemodule;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class ToastView extends RelativeLayout{

    private Context context;
    private TextView textView;
    /**
     * Created along with the view, so it posts to the looper of the thread that constructed the
     * view.
     */
    private Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) ToastView.this, GONE);
        }
    };

    public ToastView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public ToastView(Context context, AttributeSet attributeSet, int resId) {
        super(context, attributeSet, resId);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_toast,this);
        textView = (TextView) findViewById(AppResources.IdRes.toastText);
    }

    public void setToastText(String text){
        textView.setText(text);
    }

    public void showFor(long delayTime){
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) this, VISIBLE);
        // Hides that are already pending stay queued, so if show is called again within the delay,
        // the earlier hide can end the new display sooner.
        handler.postDelayed(hideRunnable,delayTime);
    }

    public void show(){
        showFor(2000);
    }
}

/*
 * Provides an inline status panel that swaps between three sub-layouts: a loading animation, an
 * empty message, and a failure view with an optional reload button. Each visibility change is also
 * reported to a tracking hook. The loading path drives a staged animation through the nested
 * handler. Stage one plays once, its total frame time decides when stage two starts, and stage
 * three follows 3000 ms later. showLoadingAnimView, hideLoadingAnimView and showLoadFailView clear
 * the handler queue, so a stage queued by an earlier run cannot overwrite the new state.
 */
package com.ixleria.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class LoadingAnimView extends FrameLayout implements View.OnClickListener{


    private LinearLayout mLayoutEmpty,mLayoutError,mLayoutLoading;
    private Button mBtnReload;
    private TextView mTxtEmptyMessage,mLoadText;
    private ImageView mImgEmptyIcon,mImageLoading,mImgFail;
    private RelativeLayout mContainer;

    private LoadingAnimViewCallBack mLoadingAnimViewCallBack;
    private AnimationDrawable  animationDrawable;
    private String emptyMessage="";
    private Drawable emptyIconRes;
    private CharSequence mLoadCaption;

    public interface LoadingAnimViewCallBack{
        void onReLoad();
    }


    /**
     * Stage codes shared with MyHandler as Message.what values; LOADING_FAIL reaches only an empty
     * branch in the handler.
     */
    private int LOADING_ONE = 1;
    private int LOADING_SECOND =2;
    private int LOADING_THIRD =3;
    private int LOADING_FAIL =4;

    private MyHandler mHandler;

    public LoadingAnimView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Reads the empty-state icon and message before init so initView can apply them. A missing
     * lav_message leaves emptyMessage null. The one-argument constructor keeps the empty string
     * and a null icon.
     */
    public LoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingAnimView);
        emptyIconRes = typedArray.getDrawable(R.styleable.LoadingAnimView_lav_icon);
        emptyMessage  = typedArray.getString(R.styleable.LoadingAnimView_lav_message);
        typedArray.recycle();
        init();
    }

    private void init(){
        mHandler = new MyHandler(this);
        // Inflates with no parent and adds the tree as a child that fills this layout; initView's
        // lookups only find views after this addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_anim_loading_dialog,null);
        addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
    }


    private void initView(){
        mLayoutLoading = (LinearLayout)findViewById(R.id.layout_loading);
        mBtnReload = (Button)findViewById(R.id.btn_reload);
        mBtnReload.setOnClickListener(this);

        mImageLoading = (ImageView) findViewById(R.id.img_loading);
        mLoadText = (TextView) findViewById(R.id.tv_loading);
        // Keeps the layout's original caption so stage one can restore it after stage three has
        // replaced the text.
        mLoadCaption = mLoadText.getText();
        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        mTxtEmptyMessage = (TextView)findViewById(R.id.txt_empty_message);
        mImgEmptyIcon = (ImageView) findViewById(R.id.img_empty_icon);
        mTxtEmptyMessage.setText(emptyMessage);
        mImgEmptyIcon.setImageDrawable(emptyIconRes);
        mImgFail = (ImageView) findViewById(R.id.img_fail);
        mLayoutError=(LinearLayout)findViewById(R.id.layout_error);
        mContainer = (RelativeLayout) findViewById(R.id.rl_loading_anim_bg);
    }

    /**
     * Takes a color rather than a Drawable and paints the inner container, not this view.
     */
    public void setBackground(@ColorInt int color) {
        this.mContainer.setBackgroundColor(color);
    }

    /**
     * Unhides this view only when it is GONE, not when it is INVISIBLE, and leaves the empty
     * layout as the only visible state. The handler queue and the animation are not touched.
     */
    public void showEmptyView(){
        if(this.getVisibility() == GONE){
            this.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) this, VISIBLE);
        }
        mLayoutError.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutError, GONE);
        mLayoutLoading.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutLoading, GONE);
        mLayoutEmpty.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mLayoutEmpty, VISIBLE);
    }

    /**
     * Swaps the empty layout for the loading layout without starting the animation or changing the
     * error layout or this view's visibility.
     */
    public void hideEmptyView(){
        mLayoutLoading.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mLayoutLoading, VISIBLE);
        mLayoutEmpty.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutEmpty, GONE);
    }

    /**
     * Clears queued stages before restarting at stage one; otherwise a stage queued by an earlier
     * run would jump the new run ahead. This view's own visibility is left as it is, so after
     * hideLoadingAnimView it stays GONE.
     */
    public void showLoadingAnimView(){
        mLayoutError.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutError, GONE);
        mLayoutLoading.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mLayoutLoading, VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        startAnim(LOADING_ONE);
    }

    public void hideLoadingAnimView(){
        try {
            mHandler.removeCallbacksAndMessages(null);
            if(animationDrawable != null) {
                animationDrawable.stop();
            }
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) this, GONE);
        }catch (Exception e){

        }
    }

    public void showLoadFailView(){
        showLoadFailView(null);
    }

    /**
     * A null listener hides the reload button. A non-null listener replaces this view's own click
     * listener on the button, so onClick and the reload callback no longer run for that button,
     * even after a later call with null.
     */
    public void showLoadFailView(OnClickListener mOnClickListener){
        if(this.getVisibility() == GONE){
            this.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) this, VISIBLE);
        }
        mLayoutError.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mLayoutError, VISIBLE);
        mLayoutLoading.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutLoading, GONE);
        mLayoutEmpty.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mLayoutEmpty, GONE);
        mHandler.removeCallbacksAndMessages(null);
        if(animationDrawable != null) {
            animationDrawable.stop();
        }
        if(mOnClickListener==null) {
            mBtnReload.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) mBtnReload, GONE);
        } else{
            mBtnReload.setOnClickListener(mOnClickListener);
            mBtnReload.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) mBtnReload, VISIBLE);
        }
    }

    /**
     * Stage one resets the caption and plays once. The stage-two message is delayed by the sum of
     * its frame durations: 12 frames of 80 ms give 960 ms, so stage two follows stage one and
     * stage three comes at 3960 ms. Any other code only restarts the current drawable.
     */
    public void startAnim(int what){
        if(what==LOADING_ONE){
            mLoadText.setText(mLoadCaption);
            mImageLoading.setImageResource(R.drawable.loading_one);
        }else if (what == LOADING_SECOND) {
            mImageLoading.setImageResource(R.drawable.loading_second);
        }else if (what == LOADING_THIRD) {
            mLoadText.setText("努力加载...");
            mImageLoading.setImageResource(R.drawable.loading_third);
        }
        animationDrawable = (AnimationDrawable) mImageLoading.getDrawable();

        if(what==LOADING_ONE){
            // One-shot makes stage one stop on its last frame instead of looping while the delayed
            // message is pending.
            animationDrawable.setOneShot(true);
            int duration = 0;
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                duration = duration + animationDrawable.getDuration(i);
            }
            mHandler.sendEmptyMessageDelayed(LOADING_SECOND,duration);
        }
        animationDrawable.start();

    }



    static class MyHandler extends Handler {

        WeakReference<LoadingAnimView> mWeakReference;
        public MyHandler(LoadingAnimView mLoadingAnimView){
            mWeakReference = new WeakReference<>(mLoadingAnimView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without action once the view is collected; the weak reference keeps queued
            // messages from holding the view alive.
            LoadingAnimView loadingAnimDialog =  mWeakReference.get();
            if(loadingAnimDialog == null){
                return;
            }
            // Stage two queues stage three itself, so the chain needs only the single message that
            // startAnim posts for stage one.
            if(msg.what== loadingAnimDialog.LOADING_SECOND){
                loadingAnimDialog.startAnim(loadingAnimDialog.LOADING_SECOND);
                sendEmptyMessageDelayed(loadingAnimDialog.LOADING_THIRD,3000);
            }else if (msg.what == loadingAnimDialog.LOADING_THIRD){
                loadingAnimDialog.startAnim(loadingAnimDialog.LOADING_THIRD);
            }else if(msg.what==loadingAnimDialog.LOADING_FAIL){
                //加载失败
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Only the reload button is handled, and only while a callback is set; the enter and exit
        // hooks bracket the click for tracking.
        int id = v.getId();
        if(id== R.id.btn_reload){
            if(mLoadingAnimViewCallBack!=null) {
                mLoadingAnimViewCallBack.onReLoad();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setmLoadingAnimViewCallBack(LoadingAnimViewCallBack mLoadingAnimViewCallBack) {
        this.mLoadingAnimViewCallBack = mLoadingAnimViewCallBack;
    }
}

/*
 * Shows a dialog whose frame animation moves through three stages over time. onCreate starts the
 * first image's animation and queues a message. The nested handler then swaps in the second image
 * after 3000 ms, and the third image with a new caption 3000 ms after that. dismiss empties the
 * handler's queue, so no later stage is applied once the dialog is closed.
 */
package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;

import java.lang.ref.WeakReference;

public class LoadingAnimDialog extends Dialog implements DialogInterface.OnDismissListener{

    private TextView mLoadText;
    private ImageView mImageLoading;

    private AnimationDrawable  animationDrawable;

    /**
     * Stage codes used as Message.what values; they must stay distinct, because the handler and
     * startSecondAnim tell the stages apart only by these values.
     */
    private int LAODING_SECOND =2;
    private int LAODING_THIRD =3;

    private MyHandler mHandler;

    /**
     * The Handler is created on the constructing thread's Looper, so the dialog must be built on a
     * thread that has one, normally the main thread.
     */
    public LoadingAnimDialog(Context context) {
        super(context, R.style.LoadingDialog);
        mHandler = new MyHandler(this);
    }

    public LoadingAnimDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anim_loading_dialog);
        mImageLoading = (ImageView) findViewById(R.id.img_loading);
        mLoadText = (TextView) findViewById(R.id.tv_loading);
        // The layout's image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) mImageLoading.getDrawable();
        animationDrawable.start();
        mHandler.sendEmptyMessageDelayed(LAODING_SECOND,3000);

    }

    @Override
    public void dismiss() {
        // Drops pending steps so no image swap runs on a dismissed dialog. Done here, not in a
        // dismiss listener, so that a listener the caller set stays.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }


    /**
     * With LAODING_SECOND or LAODING_THIRD it swaps the image and starts the new drawable; any
     * other code just restarts the current one. The drawable is kept in animationDrawable so
     * onDismiss stops the stage that is actually playing.
     */
    public void startSecondAnim(int what){
        if(what == LAODING_SECOND) {
            mImageLoading.setImageResource(R.drawable.loading_second);
        }else if(what == LAODING_THIRD){
            mLoadText.setText("努力加载...");
            mImageLoading.setImageResource(R.drawable.loading_third);
        }
        animationDrawable = (AnimationDrawable) mImageLoading.getDrawable();
        animationDrawable.start();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }

    static class MyHandler extends Handler{

        WeakReference<LoadingAnimDialog> mWeakReference;
        public MyHandler(LoadingAnimDialog mLoadingAnimDialog){
           mWeakReference = new WeakReference<>(mLoadingAnimDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the dialog is collected the message is dropped; the weak reference keeps queued
            // messages from holding the dialog alive.
            LoadingAnimDialog loadingAnimDialog =  mWeakReference.get();
            if(loadingAnimDialog == null){
                return;
            }
            if(msg.what== loadingAnimDialog.LAODING_SECOND){
                loadingAnimDialog.startSecondAnim(loadingAnimDialog.LAODING_SECOND);
                // Stage two queues stage three itself, so the chain needs only the one message
                // posted in onCreate.
                sendEmptyMessageDelayed(loadingAnimDialog.LAODING_THIRD,3000);
            }else if (msg.what == loadingAnimDialog.LAODING_THIRD){
                loadingAnimDialog.startSecondAnim(loadingAnimDialog.LAODING_THIRD);
            }
        }
    }

}

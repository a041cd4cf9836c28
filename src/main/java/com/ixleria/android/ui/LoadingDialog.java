/*
 * Shows a dialog whose single image animation starts in onCreate and stops in onDismiss, and
 * passes window focus changes on to the owner activity.
 */
package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixleria.android.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener{

    private ImageView mImageLoading;

    private AnimationDrawable  animationDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_loading);
        mImageLoading = (ImageView) findViewById(R.id.img_loading);
        // The layout's image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) mImageLoading.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded only when an owner activity is set; otherwise getOwnerActivity returns null
        // and the call is skipped.
        if (getOwnerActivity() != null) {//on Window Focus Changed
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }
}

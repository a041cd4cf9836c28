/*
 * Provides a dialog fragment with an image, a message, a sub-message and two buttons. The static
 * factory puts all display values into the argument Bundle, shows the fragment and then attaches
 * the two click callbacks. The base class drives the hooks: initData and initEvent use the views
 * that initView finds, so initView has to run before them. Either button first dismisses the
 * dialog and then calls its callback, if one was set. The dialog width is 80% of the screen width.
 */
package com.ixleria.android.ui.dialog;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.ui.AbsDialogFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 图片 + 文字 + 双按钮对话框，自行换图片和文字
 */
@NBSInstrumented
public class ImageNormalDialog extends AbsDialogFragment implements View.OnClickListener {

    /**
     * These are argument Bundle keys. POSITION carries the text for the positive button.
     */
    public static final String TOPIMAGE = "topImage";
    public static final String MESSAGE = "message";
    public static final String SUBMESSAGE = "subMessage";
    public static final String NEGATIVE = "negative";
    public static final String POSITION = "position";

    private ImageView mTopImage;
    private TextView mMessage, mSubMessage, mNegative, mPositive;
    /**
     * These are read only when a button is clicked. A null listener means that button only
     * dismisses.
     */
    public View.OnClickListener negativeListener, positiveListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_image_normal;
    }

    @Override
    protected void initView() {
        mTopImage = (ImageView) getmView().findViewById(R.id.topImage);
        mMessage = (TextView) getmView().findViewById(R.id.message);
        mSubMessage = (TextView) getmView().findViewById(R.id.sub_message);
        mNegative = (TextView) getmView().findViewById(R.id.negative);
        mPositive = (TextView) getmView().findViewById(R.id.positive);
    }


    @Override
    protected void initData() {
        // Arguments are required here. The factory always sets them, but an instance created some
        // other way without arguments would fail on the first get call.
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is missing.
        mTopImage.setImageResource(bundle.getInt(TOPIMAGE));
        mMessage.setText(bundle.getString(MESSAGE));
        mSubMessage.setText(bundle.getString(SUBMESSAGE));
        mNegative.setText(bundle.getString(NEGATIVE));
        mPositive.setText(bundle.getString(POSITION));
    }

    @Override
    protected void initEvent() {
        mNegative.setOnClickListener(this);
        mPositive.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        // Buttons are matched by reference to the views found in initView, not by id.
        if (view == mNegative) {
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog does so after this one has been asked to close.
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
        } else if (view == mPositive) {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setListener(final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
    }


    /**
     * show() queues the fragment transaction, and the listeners are attached afterwards. That
     * works because they are read only on click. For example, a user tapping the positive button
     * later finds positiveListener already set.
     */
    public static ImageNormalDialog imageNormalDialog(FragmentActivity activity,@DrawableRes int topImage, String message, String subMessage, String negative, String position,
                                                      final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        ImageNormalDialog normalDialog = new ImageNormalDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(TOPIMAGE, topImage);
        bundle.putString(MESSAGE, message);
        bundle.putString(SUBMESSAGE, subMessage);
        bundle.putString(NEGATIVE, negative);
        bundle.putString(POSITION, position);
        normalDialog.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        normalDialog.show(fragmentManager, "ImageNormalDialog");
        VdsAgent.showDialogFragment(normalDialog, fragmentManager, "ImageNormalDialog");
        normalDialog.setListener(negativeListener, positiveListener);
        return normalDialog;
    }


    @Override
    protected float getDialogWidth() {
        // For example, with mScreenWidth = 1080 the dialog is 864 wide.
        return mScreenWidth * 0.8f;
    }


}

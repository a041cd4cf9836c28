/*
 * Shows an app update prompt with version, file size, time and description lines, a close icon and
 * up to two bottom buttons. A Builder collects the texts, colors, listeners, layout mode and the
 * cancelable and forced flags. onCreate inflates the layout, finds the views and calls setup to
 * apply the builder. setup fills the texts, binds each button to run its listener and then
 * dismiss, and calls setupMode to hide buttons or gaps for the chosen layout. show, cancel and
 * dismiss swallow exceptions from the platform dialog.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class UpdateNewAppDialog extends Dialog {
    /**
     * Layout modes for setupMode. Any other value falls to the default branch and leaves both
     * buttons visible.
     */
    public static final int NEGATIVE_POSITIVE = 0;// 排版是：底部 确认/取消
    public static final int NEGATIVE = 1;// 排版是：底部 取消
    public static final int POSITIVE = 2;// 排版是：底部 确认
    public static final int ONLY_MESSAGE = 3; //连按钮都没用

    private Builder mBuilder;
    /**
     * Starts as true and is overwritten from the builder in setup. The platform flag is changed
     * only when the builder asks for a non-cancelable dialog.
     */
    private boolean mCancelable = true;

    private UpdateNewAppDialog(Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        mBuilder = builder;
    }

    private TextView mNegative;
    private TextView mPositive;

    private TextView mUpdateVersion;
    private TextView mUpdateAppSize;
    private TextView mUpdateTime;
    private TextView mUpdateDescription;
    private TextView txtSubMessage;

    private View mDialogView;
    private View mHGap;
    private View mVGap;
    private View mBtnContainer;
    private ImageView mImgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_update_new_app);
        mDialogView = findViewById(R.id.ll_content);
        mNegative = (TextView) findViewById(R.id.negative);
        mPositive = (TextView) findViewById(R.id.positive);
        mUpdateVersion = (TextView) findViewById(R.id.tv_update_version);
        mUpdateAppSize = (TextView) findViewById(R.id.tv_update_app_size);
        mUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        mUpdateDescription = (TextView) findViewById(R.id.tv_update_description);
        mVGap = findViewById(R.id.v_gap);
        mHGap = findViewById(R.id.h_gap);
        mBtnContainer = findViewById(R.id.btn_container);
        txtSubMessage = (TextView) findViewById(R.id.sub_message);
        mImgClose = (ImageView) findViewById(R.id.iv_close);
        // The close icon dismisses the dialog without calling either button listener.
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setup();
    }

    /**
     * setupMode can run twice here: once with POSITIVE for a forced update, and again at the end
     * with the builder's mode. The visible buttons therefore come from both calls. With forceable
     * set and the default mode, the second call changes nothing and only the confirm button
     * remains.
     */
    private void setup() {
        mCancelable = mBuilder.cancelable;
        // A cancelable builder leaves the dialog's default behavior untouched instead of setting
        // it explicitly.
        if (!mCancelable) {
            setCancelable(mCancelable);
        }
        if (mBuilder.forceable) {
            setupMode(POSITIVE);
            // Hiding the close icon along with the negative button leaves confirm as the only
            // button of a forced prompt. This alone does not stop the back key, which depends on
            // the cancelable flag.
            mImgClose.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mBuilder.updateVersion)) {
            // Each detail line gets a fixed label in front, meaning "version", "file size" or
            // "time". Null or empty values leave the layout's text.
            mUpdateVersion.setText("版本：" + mBuilder.updateVersion);
        }

        if (!TextUtils.isEmpty(mBuilder.updateAppSize)) {
            mUpdateAppSize.setText("文件大小：" + mBuilder.updateAppSize);
        }
        if (!TextUtils.isEmpty(mBuilder.updateTime)) {
            mUpdateTime.setText("时间：" + mBuilder.updateTime);
        }
        if (!TextUtils.isEmpty(mBuilder.updateDescription)) {
            mUpdateDescription.setText(mBuilder.updateDescription);
        }

        if (mBuilder.negTxt != null) {
            mNegative.setText(mBuilder.negTxt);
        }
        // Both buttons are bound whether or not they end up visible. The listener runs first, and
        // the dialog is dismissed afterwards even when no listener is set.
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (mBuilder.negListener != null) {
                    mBuilder.negListener.onClick(v);
                }
                UpdateNewAppDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (mBuilder.posTxt != null) {
            mPositive.setText(mBuilder.posTxt);
        }
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (mBuilder.posListener != null) {
                    mBuilder.posListener.onClick(v);
                }
                UpdateNewAppDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // These are color resource ids resolved through ContextCompat. Zero or a negative value
        // means no color was set; real resource ids are positive ints and pass the check.
        if (mBuilder.negTxtColor > 0) {
            mNegative.setTextColor(ContextCompat.getColor(getContext(), mBuilder.negTxtColor));
        }
        if (mBuilder.posTxtColor > 0) {
            mPositive.setTextColor(ContextCompat.getColor(getContext(), mBuilder.posTxtColor));
        }

        setupMode(mBuilder.mode);
    }

    /**
     * NEGATIVE and POSITIVE each hide mHGap and the other button, then give the remaining button
     * the white background. ONLY_MESSAGE hides mVGap and the whole button container.
     */
    private void setupMode(int mode) {
        switch (mode) {
            case NEGATIVE:
                mHGap.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mHGap, View.GONE);
                mPositive.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mPositive, View.GONE);
                mNegative.setBackgroundResource(R.drawable.chx_tv_white);
                break;
            case POSITIVE:
                mHGap.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mHGap, View.GONE);
                mNegative.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mNegative, View.GONE);
                mPositive.setBackgroundResource(R.drawable.chx_tv_white);
                break;
            case ONLY_MESSAGE:
                mVGap.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mVGap, View.GONE);
                mBtnContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mBtnContainer, View.GONE);
                break;
            case NEGATIVE_POSITIVE:
            default:
                break;
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            VdsAgent.showDialog((Dialog) this);
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Passes focus changes on to the owning activity. When there is no owning activity, the change
     * stops here.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(focus);
        }
    }

    /**
     * Fields left unset keep Java defaults: null texts and listeners, false flags and zero colors.
     */
    public static class Builder {

        /**
         * Both buttons show by default.
         */
        int mode = NEGATIVE_POSITIVE;
        CharSequence negTxt;
        CharSequence posTxt;
        android.view.View.OnClickListener negListener;
        android.view.View.OnClickListener posListener;
        /**
         * Defaults to false, so a builder that never calls setCancelable produces a dialog that
         * the back key and outside taps cannot close.
         */
        boolean cancelable;
        /**
         * When true, setup forces the confirm-only layout and hides the close icon, whatever the
         * cancelable flag says.
         */
        boolean forceable;
        CharSequence updateVersion;
        CharSequence updateAppSize;
        CharSequence updateTime;
        CharSequence updateDescription;

        /**
         * Both hold color resource ids, not color values; see the check in setup.
         */
        int posTxtColor;
        int negTxtColor;

        int messageGravity = Gravity.CENTER;
        boolean isMsgHtml = false;
        boolean isMidHtml = false;

        /**
         * Expects one of the four mode constants.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setForceable(boolean forceable) {
            this.forceable = forceable;
            return this;
        }

        public Builder setUpdateVersion(CharSequence updateVersion) {
            this.updateVersion = updateVersion;
            return this;
        }

        public Builder setUpdateAppSize(CharSequence updateAppSize) {
            this.updateAppSize = updateAppSize;
            return this;
        }

        public Builder setUpdateTime(CharSequence updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setUpdateDescription(CharSequence updateDescription) {
            this.updateDescription = updateDescription;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negTxt = text;
            return this;
        }

        /**
         * Takes a color resource id, which setup later resolves with ContextCompat.getColor.
         */
        public Builder setNegativeTextColor(int colorRes) {
            this.negTxtColor = colorRes;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.posTxt = text;
            return this;
        }

        public Builder setPositiveTextColor(int colorRes) {
            this.posTxtColor = colorRes;
            return this;
        }

        public Builder setNegativeClickListener(android.view.View.OnClickListener listener) {
            this.negListener = listener;
            return this;
        }

        public Builder setPositiveClickListener(android.view.View.OnClickListener listener) {
            this.posListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog that holds this builder by reference.
         */
        public UpdateNewAppDialog build(Context context) {
            return new UpdateNewAppDialog(this, context);
        }
    }
}

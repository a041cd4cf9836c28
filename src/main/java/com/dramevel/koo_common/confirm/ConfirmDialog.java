/*
 * Shows a two-button confirmation dialog whose title, body and button labels are copied from a
 * ConfirmDialogBuilder when it is constructed. The views are looked up and filled in during
 * onCreate, so the texts are fixed before the dialog first appears. Each button click passes
 * through ClickLogListener's own handling, then dismisses the dialog and finally notifies the
 * OnConfirmListener, if one is set. The listener is read at click time, so it can be set or
 * replaced after the dialog is shown.
 */
package com.dramevel.koo_common.confirm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftView;
    private TextView rightView;

    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * When this stays null, both buttons only dismiss the dialog.
     */
    private OnConfirmListener listener = null;
    private boolean canceledOnTouchOutside = false;

    public interface OnConfirmListener {
        void onLeftClick();
        void onRightClick();
    }


    /**
     * Copies the builder's values once, so changing the builder afterwards does not affect this
     * dialog.
     */
    public ConfirmDialog(@NonNull Context context, ConfirmDialogBuilder builder) {
        super(context, AppResources.Style.MyMessageDialog);
        this.title = builder.title;
        this.content = builder.content;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.confirm_dialog);
        initViews();
        // Sizes the dialog window to wrap the inflated layout in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the builder's flag, which defaults to false, so taps outside the dialog do not
        // cancel it unless this was set.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    /**
     * Must run after setContentView, because findViewById searches the content layout that call
     * installs.
     */
    private void initViews() {
        titleView = findViewById(AppResources.IdRes.confirmTitle);
        titleView.setText(title);

        contentView = findViewById(AppResources.IdRes.confirmContent);
        contentView.setText(content);

        leftView = findViewById(AppResources.IdRes.leftViewTv);
        leftView.setText(leftText);

        rightView = findViewById(AppResources.IdRes.rightViewTv);
        rightView.setText(rightText);

        leftView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                // The base listener handles the click first; then the dialog is dismissed before
                // the callback runs, so the callback sees a dialog that is already closing.
                super.onClick(v);
                dismiss();

                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        rightView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();

                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }


}

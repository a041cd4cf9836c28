/*
 * Shows a centred permission-description dialog on a transparent window, whose body text is built
 * by PolicyTextUtil. Pressing confirm stores a preference that turns the description off and then
 * closes the dialog.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PolicyTextUtil;

/**
 * 权限申请弹窗
 */
public class PermissionDialog extends Dialog {
    private TextView mTvSubMessage;
    private TextView mConfirmBtn;

    public PermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        Window window = getWindow();
        // The window attributes are read, changed and written back, so the centre gravity takes
        // effect only through setAttributes.
        WindowManager.LayoutParams wlp = window.getAttributes();
        setCanceledOnTouchOutside(false); // 点击 Dialog 外部不消失
        wlp.gravity = Gravity.CENTER;
        // A transparent window background lets the layout's own background shape define what is
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wlp);
        initView();
    }

    private void initView() {
        mTvSubMessage = (TextView) findViewById(R.id.tv_sub_message);
        // This id comes from a different generated R class than the layout's other ids.
        mConfirmBtn = (TextView) findViewById(com.ixleria.android.cg.R.id.mConfirmBtn);
        mConfirmBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The preference is saved before dismiss, so it is recorded even if the dialog closes
            // during dismissal.
            AppPreferences.setShowPermissionDescription(false);
            dismiss();
        });
        // The prefix text includes the app name read from the application instance's resources;
        // PolicyTextUtil writes the result into the sub-message view.
        PolicyTextUtil.setPolicyText(getContext(), "欢迎您使用" + IxleriaApp.getInstance().getResources().getString(R.string.app_name) + "，请充分阅读并理解我们的", mTvSubMessage);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }

}

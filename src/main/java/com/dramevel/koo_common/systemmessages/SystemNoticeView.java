/*
 * Shows one of three notices in one inflated layout: an icon, a message and a settings link.
 * setCurType picks the notice, stores it in the static curType, and sets cameraClosed or
 * micClosed. The link's click handler later reads curType to choose which OnSettingClickListener
 * callback to fire. Hiding the view clears both flags, so they mean that the notice was shown
 * since the view was last hidden.
 */
package com.dramevel.koo_common.systemmessages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 系统提示view 1:麦克风关闭   2: 相机权限 关闭 3：麦克风权限关闭
 */
public class SystemNoticeView extends RelativeLayout {

    private Context context;
    private ImageView tipIcon;
    private TextView tipText;
    private TextView permissionSetView;
    /**
     * Static, so all SystemNoticeView instances share it, and the last setCurType call on any
     * instance decides what a settings click does; starts at 1, whose notice hides the link.
     */
    public static int curType = 1;
    /**
     * Set true only by setCurType(2) and reset when the view is set GONE or INVISIBLE;
     * setCurType(1) leaves it unchanged.
     */
    public boolean cameraClosed = false;
    public boolean micClosed = false;
    private OnSettingClickListener goSettingListener;

    public SystemNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Only the callback matching the current type is called: onSettingCameraClick for 2,
     * onSettingMicClick for 3.
     */
    public interface OnSettingClickListener {
        public void onSettingCameraClick();

        public void onSettingMicClick();
    }


    public SystemNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the child lookups below must come after it.
        LayoutInflater.from(this.context).inflate(AppResources.LayoutRes.notice_system, this);
        this.tipIcon = (ImageView) findViewById(AppResources.IdRes.systipicon);
        this.tipText = (TextView) findViewById(AppResources.IdRes.systips);
        this.permissionSetView = (TextView) findViewById(AppResources.IdRes.permissionSet);
        this.permissionSetView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // With no listener, or with curType 1 or any other value, the click only passes
                // through the logging hooks.
                if (SystemNoticeView.this.goSettingListener != null) {
                    if (SystemNoticeView.curType == 2) {
                        SystemNoticeView.this.goSettingListener.onSettingCameraClick();
                    } else if (SystemNoticeView.curType == 3) {
                        SystemNoticeView.this.goSettingListener.onSettingMicClick();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setCurType(int type) {
        curType = type;
        // An unknown type still overwrites curType but leaves icon, text and link visibility as
        // they were.
        switch (type) {
            case 1:
                this.tipIcon.setBackgroundResource(AppResources.DrawableRes2.notice_system_audio);
                this.tipText.setText("你的麦克风已被关闭，如需开启请联系老师!");
                // Type 1 has no settings action, so the link is hidden; each VdsAgent call after a
                // visibility change reports it to analytics.
                this.permissionSetView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.permissionSetView, View.GONE);
                return;
            case 2:
                this.cameraClosed = true;
                this.tipIcon.setBackgroundResource(AppResources.DrawableRes2.notice_system_camera);
                this.tipText.setText("你的相机未开启，请在设置中开启,");
                this.permissionSetView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.permissionSetView, View.VISIBLE);
                return;
            case 3:
                this.micClosed = true;
                this.tipIcon.setBackgroundResource(AppResources.DrawableRes2.notice_system_audio);
                this.tipText.setText("你的麦克风未开启，请在设置中开启，");
                this.permissionSetView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.permissionSetView, View.VISIBLE);
                return;
            default:
                return;
        }
    }

    public int getCurType() {
        return curType;
    }

    public void setGoSettingListener(OnSettingClickListener listener) {
        this.goSettingListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // 4 is View.INVISIBLE, so either way of hiding resets both flags before the change is
        // applied.
        if (View.GONE == visibility || 4 == visibility) {
            this.micClosed = false;
            this.cameraClosed = false;
        }
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }
}

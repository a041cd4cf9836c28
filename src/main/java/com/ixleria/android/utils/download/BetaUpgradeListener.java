/*
 * Customises the upgrade dialog shown by the Bugly Beta SDK by acting as its lifecycle listener.
 * Each callback casts the SDK's Object argument to UpgradeInfo and forwards to a public method. On
 * creation the status and navigation bars are tinted. On each resume the upgrade type decides
 * whether the close controls show, and the close icon is wired to finish the hosting activity. The
 * start, pause, stop and destroy hooks are empty so subclasses can override them.
 */
package com.ixleria.android.utils.download;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.mars.xlog.TrackEventHelper;

public class BetaUpgradeListener implements UILifecycleListener {
    @Override
    public void onCreate(Context context, View view, Object o) {
        // The SDK passes the upgrade info as a plain Object, so any other argument type fails here
        // with ClassCastException.
        applyWindowStyle(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onStart(Context context, View view, Object o) {
        onStartUpgrade(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onResume(Context context, View view, Object o) {
        setupCloseButton(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onPause(Context context, View view, Object o) {
        onPauseUpgrade(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onStop(Context context, View view, Object o) {
        onStopUpgrade(context, view, (UpgradeInfo) o);
    }

    @Override
    public void onDestroy(Context context, View view, Object o) {
        onDestroyUpgrade(context, view, (UpgradeInfo) o);
    }

    public void applyWindowStyle(Context context, View view, UpgradeInfo upgradeInfo) {
        // Bar colours can only be set from API 21, so older devices keep their default bars; the
        // cast below requires the dialog context to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.c_black_cc00));
            window.setNavigationBarColor(context.getResources().getColor(R.color.c_black_cc00));
        }
    }

    public void setupCloseButton(final Context context, View view, UpgradeInfo upgradeInfo) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        TextView closeBtn = (TextView) view.findViewWithTag("beta_cancel_button");
        View view_gap = view.findViewById(R.id.h_gap);
        // Upgrade type 1 shows both the close icon and the cancel button; any other value, such as
        // 2, hides both.
        if (upgradeInfo.upgradeType == 1) {
            imageView.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeBtn, View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(closeBtn, View.GONE);
        }
        // The gap follows the cancel button but uses INVISIBLE rather than GONE, so it keeps its
        // space when hidden.
        int gapVisibility = closeBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE;
        view_gap.setVisibility(gapVisibility);
        VdsAgent.onSetViewVisibility(view_gap, gapVisibility);
        // This runs on every resume, so the listener is set again each time; a tap finishes the
        // hosting activity between the instrumentation enter and exit calls.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                ((Activity) context).finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void onStartUpgrade(Context context, View view, UpgradeInfo upgradeInfo) {
    }

    public void onPauseUpgrade(Context context, View view, UpgradeInfo upgradeInfo) {
    }

    public void onStopUpgrade(Context context, View view, UpgradeInfo upgradeInfo) {
    }

    public void onDestroyUpgrade(Context context, View view, UpgradeInfo upgradeInfo) {
    }
}

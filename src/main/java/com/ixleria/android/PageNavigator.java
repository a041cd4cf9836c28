/*
 * Opens other screens, sets the toolbar title and shows toasts on behalf of one activity. The
 * activity is held through a WeakReference, and every navigation method returns silently when it
 * has been collected or when the target class is null. The replace variants start LoginActivity
 * instead of the requested page when UserManager reports no saved user. openWebPage checks the
 * network before launching WebViewActivity for a result.
 */
package com.ixleria.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.webview.WebViewActivity;

import java.lang.ref.WeakReference;

/**
 * 界面跳转信息
 */
public class PageNavigator implements PageNavigator2 {

    /**
     * Weak so this helper does not keep a finished activity in memory; each method reads it again
     * because get() can turn null at any time.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private Toolbar toolbar;
    public PageNavigator(AppCompatActivity activity, Toolbar toolbar) {
        activityRef = new WeakReference<>(activity);
        this.toolbar = toolbar;
    }

    @Override
    public void showToast(String text) {
        toastWithDuration(text, Toast.LENGTH_SHORT);
    }

    /**
     * Short toasts, and any toast after the activity is gone, go through BaseApplication.toast;
     * only other durations use Toast directly, with the application context.
     */
    public void toastWithDuration(String text, int duration) {
        AppCompatActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || duration == Toast.LENGTH_SHORT) {
            BaseApplication.toast(text);
            return;
        }
        Toast.makeText(activity.getApplicationContext(), text, duration).show();

    }

    @Override
    public void openWebView(String url) {
        BaseApplication.showToast(url);
    }

    @Override
    public void setTitle(String title) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if(title!=null) {
            AppCompatActivity activity = activityRef.get();
            if (activity.getSupportActionBar() != null) {
                // The action bar's own title is blanked and the text is written into the
                // toolbar_title view instead; when that view is absent, no title is shown.
                activity.getSupportActionBar().setTitle("");
                TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
                if (tv == null) {
                    return;
                }
                tv.setTypeface(Typeface.DEFAULT);
                tv.setText(title);
            }
        }
    }

    @Override
    public void openPage(Class<?> dest) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (dest == null) {
            return;
        }
        Intent intent = new Intent(activityRef.get(), dest);
        activityRef.get().startActivity(intent);
    }

    @Override
    public void replacePage(Class<?> cls) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (cls == null) {
            return;
        }
        Intent intent;
        // Without a saved user the request is redirected to LoginActivity, so cls is not opened.
        if (UserManager.hasSavedUser()) {
            intent = new Intent(activityRef.get(), cls);
        } else {
            intent = new Intent(activityRef.get(), LoginActivity.class);
        }
        activityRef.get().startActivity(intent);
    }

    @Override
    public void openPageWithExtras(Class<?> dest, Bundle extras) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (dest == null) {
            return;
        }
        Intent intent = new Intent(activityRef.get(), dest);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activityRef.get().startActivity(intent);
    }

    @Override
    public void replacePageWithExtras(Class<?> cls, Bundle extras) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (cls == null) {
            return;
        }
        Intent intent;
        if (UserManager.hasSavedUser()) {
            intent = new Intent(activityRef.get(), cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
        } else {
            // The extras are only attached to the requested page; the login redirect starts
            // without them.
            intent = new Intent(activityRef.get(), LoginActivity.class);
        }
        activityRef.get().startActivity(intent);
    }


    @Override
    public void openPageForResult(Class<?> dest, int requestCode) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (dest == null) {
            return;
        }
        Intent intent = new Intent(activityRef.get(), dest);
        activityRef.get().startActivityForResult(intent, requestCode);
    }

    @Override
    public void openPageForResultWithExtras(Class<?> dest, int requestCode, Bundle extras) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get() == null || dest == null) {
            return;
        }
        Intent intent = new Intent(activityRef.get(), dest);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activityRef.get().startActivityForResult(intent, requestCode);
    }

    @Override
    public void openWebPage(String url, String title, boolean isShowTitle, int requestCode) {
        // The network check runs first, so the net_error toast appears even when the activity is
        // already gone.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // These keys are the extras the web page is launched with; requestCode is sent both inside
        // the bundle and to startActivityForResult.
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        bundle.putBoolean("intent_key_is_show_toolbar", isShowTitle);
        bundle.putInt("requestCode", requestCode);
        Intent intent = new Intent(activityRef.get(), WebViewActivity.class);
        intent.putExtras(bundle);
        activityRef.get().startActivityForResult(intent, requestCode);
    }
}

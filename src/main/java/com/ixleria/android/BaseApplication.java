/*
 * Keeps the host Application and this delegate in static fields from the moment the base context
 * is attached, so static helpers can reach them anywhere. Toast helpers show messages through
 * CustomToast or the system Toast and resolve string resources through that context; build flags,
 * the download path and user storage are left to the subclass.
 */
package com.ixleria.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.utils.statusbar.CustomToast;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.List;

/**
 * Base of the Tinker delegate IxleriaApp: the shared application context, toasts, the DAO session
 * and the build values that the delegate supplies.
 */
public abstract class BaseApplication extends DefaultApplicationLike {

    public static Application mContext;
    private static BaseApplication baseInstance;
    /**
     * Only read here; getDaoSession returns null until a subclass assigns it.
     */
    protected static DaoSession daoSession;
    /**
     * Nodes handed to the full-screen players.
     */
    public static List<?> playLists;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Set at attach time so the static getters work before onCreate; onCreate sets the same
        // values again.
        mContext = getApplication();
        baseInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplication();
        baseInstance = this;
    }

    public static Application getInstance() {
        return mContext;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static Application getBaseApplication() {
        return mContext;
    }

    public static BaseApplication getBaseInstance() {
        return baseInstance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static void toast(String msg) {
        CustomToast.getInstance().show(msg, Gravity.CENTER);
    }

    public static void toast(int resId) {
        // Resolved through mContext, so this needs the context to be attached first.
        toast(mContext.getString(resId));
    }

    public static void toastBottom(String msg) {
        CustomToast.getInstance().show(msg, Gravity.BOTTOM);
    }

    public static void toastWhenDebug(String msg) {
        // The null check makes debug toasts do nothing before the delegate is attached.
        if (baseInstance != null && baseInstance.getBuildConfigDebug()) {
            toast(msg);
        }
    }

    public static void showToast(String msg) {
        // Null or empty text shows nothing; this path uses the system Toast rather than
        // CustomToast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the message of a failed request, or the network error text when it has none.
     */
    public static void dealWithException(Throwable e) {
        // A null throwable or an empty message falls back to the net_error string.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            toast(e.getMessage());
        } else {
            toast(R.string.net_error);
        }
    }

    public abstract boolean getBuildConfigDebug();

    public abstract int getBuildConfigEnv();

    public abstract String getBuildConfigType();

    public abstract String getDownLoadRootPath();

    public abstract void delteUser();

    public abstract void saveUser(com.ixleria.android.model.User user);

    public abstract boolean isLogin();
}

package com.ixleria.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;

/**
 * Checks for the QQ, WeChat and Weibo apps, joins a QQ group, and opens QQ or Skype.
 */
public class QqGroupUtils {

    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";
    private static final String WEIBO = "com.sina.weibo";
    private static final String SKYPE = "com.skype.raider";
    private static final String JOIN_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    /**
     * Set when a group join hands over to QQ; the page left behind is restarted on return.
     */
    private static boolean leftForQq;

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, QQ);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, WEIBO);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens QQ on the join page of the group with this key; without QQ it shows the error toast.
     */
    public static void joinQqGroup(String key, Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(JOIN_GROUP + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            leftForQq = true;
        } catch (ActivityNotFoundException e) {
            BaseApplication.toast(R.string.qq_group_error);
        }
    }

    /**
     * True once after a group join handed the user over to QQ.
     */
    public static boolean shouldRestartActivity(Activity activity) {
        boolean restart = leftForQq;
        leftForQq = false;
        return restart;
    }

    public static void openQq(Context context) {
        open(context, QQ);
    }

    public static void openSkype(Context context) {
        open(context, SKYPE);
    }

    private static void open(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            BaseApplication.toast(R.string.app_not_installed);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

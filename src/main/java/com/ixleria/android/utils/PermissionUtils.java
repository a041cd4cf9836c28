/*
 * Opens a settings screen where the user can manage this app's permissions, chosen by device
 * manufacturer. jumpToPermissionPage stores the given context in a static field, switches on
 * Build.MANUFACTURER to a vendor-specific opener, and clears the field in a finally block. Every
 * private opener reads that field, so none of them can run outside that call. Each opener either
 * starts an explicit vendor component or launches a vendor package's launcher activity, and most
 * fall back to the standard application details screen when that fails.
 */
package com.ixleria.android.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixleria.android.IxleriaApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 权限管理类
 */

public class PermissionUtils {
    /**
     * Non-null only while jumpToPermissionPage is running.
     */
    private static Context appContext;
    /**
     * Used as the intent action for several vendor screens and as the packageName extra for some
     * of them. The Xiaomi and app-details paths use the context's own package name instead.
     */
    private static String appPackageName = "com.ixleria.android";


    public static void jumpToPermissionPage(Context context) {
        appContext = context;
        try {

        String brand = Build.MANUFACTURER;
        LogUtil.error("PermissionUtils", "jumpPermissionPage --- name : " + brand);

        // This is an exact, case-sensitive match on the manufacturer string, so for example
        // "xiaomi" or "Huawei" falls to the default app details page. Samsung is also sent
        // straight to app details.
        switch (brand) {
            case "Xiaomi":
                openXiaomiPermissionPage();
                break;
            case "HUAWEI":
                openHuaweiPermissionPage();
                break;
            case "Meizu":
                openMeizuPermissionPage();
                break;
            case "Sony":
                openSonyPermissionPage();
                break;
            case "samsung":
                openSamsungPermissionPage();
                break;
            case "OPPO":
                openOppoPermissionPage();
                break;
            case "vivo":
                openVivoPermissionPage();
                break;
            case "Coolpad"://酷派
                openCoolpadPermissionPage();
                break;
            case "LG":
                openLgPermissionPage();
                break;
            case "EUI"://乐视
                openLetvPermissionPage();
                break;
            default:
                openAppDetailSettings();
                break;

        }
        } finally {
            // Runs even when an opener throws, so the context is not held after the call ends.
            appContext = null;
        }
    }


    /**
     * LG跳转
     */
    private static void openLgPermissionPage() {
        try {
            // The explicit component set below picks the target; the action is only the package
            // name string.
            Intent intent = new Intent(appPackageName);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(componentName);
            appContext.startActivity(intent);
        } catch (Exception e) {
            // On failure it shows a toast and then tries the generic app details page.
            IxleriaApp.toast("跳转失败");
            e.printStackTrace();
            openAppDetailSettings();
        }
    }


    private static void openSonyPermissionPage() {
        try {
            Intent intent = new Intent(appPackageName);
            ComponentName componentName = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(componentName);
            appContext.startActivity(intent);
        } catch (Exception e) {
            IxleriaApp.toast("跳转失败");
            e.printStackTrace();
            openAppDetailSettings();
        }
    }

    private static void openLetvPermissionPage() {
        try {
            Intent intent = new Intent(appPackageName);
            intent.putExtra("packageName", appPackageName);
            ComponentName comp = new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.PermissionAndApps");
            intent.setComponent(comp);
            appContext.startActivity(intent);
        } catch (Exception e) {
            IxleriaApp.toast("跳转失败");
            e.printStackTrace();
            openAppDetailSettings();
        }
    }


    private static void openHuaweiPermissionPage() {
        try {
            Intent intent = new Intent(appPackageName);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the stored context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            appContext.startActivity(intent);
        } catch (Exception e) {
            IxleriaApp.toast("跳转失败");
            e.printStackTrace();
            openAppDetailSettings();
        }
    }

    /**
     * Reads the MIUI version system property by running getprop and returning the first line of
     * its output.
     */
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * 小米
     */
    private static void openXiaomiPermissionPage() {
        // The version is only logged; both Xiaomi attempts below run whatever its value.
        String rom = getMiuiVersion();
        LogUtil.error("PermissionUtils", "goMiaoMiMainager --- rom : " + rom);

        try {
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            i.putExtra("extra_pkgname", appContext.getPackageName());
            appContext.startActivity(i);
        } catch (Exception e) {
            // If the first editor activity cannot be started, a second class name is tried. App
            // details opens only if that also fails.
            try {
                Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                i.putExtra("extra_pkgname", appContext.getPackageName());
                appContext.startActivity(i);
            } catch (Exception e1) {
                openAppDetailSettings();
            }
        }
    }


    /**
     * 魅族
     */
    private static void openMeizuPermissionPage() {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", appPackageName);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            localActivityNotFoundException.printStackTrace();
            openAppDetailSettings();
        }
    }

    /**
     * 三星
     */
    private static void openSamsungPermissionPage() {
        openAppDetailSettings();
    }

    /**
     * The last fallback for every opener. A package: URI for this app opens its standard details
     * screen. A failure here is only printed, so nothing further is tried.
     */
    private static void openAppDetailSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
        intent.setData(uri);
        try {
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * OPPO
     */
    private static void openOppoPermissionPage() {
        try {
            String name = "com.coloros.safecenter";
            // launchAppByPackage handles an uninstalled package itself; this catch covers
            // exceptions it lets through, such as an empty launcher query.
            launchAppByPackage(name);
        } catch (Exception e) {
            openAppDetailSettings();
        }

    }

    /**
     * 酷派
     */
    private static void openCoolpadPermissionPage() {
        try {
            String name = "com.yulong.android.security:remote";
            launchAppByPackage(name);
        } catch (Exception e) {
            openAppDetailSettings();
        }

    }

    /**
     * vivo
     */
    private static void openVivoPermissionPage() {
        try {
            String name = "com.bairenkeji.icaller";
            launchAppByPackage(name);
        } catch (Exception e) {
            openAppDetailSettings();
        }
    }

    /**
     * 根据包名启动app
     */
    private static void launchAppByPackage(String name) {
        // When the package is not installed, app details is opened and the method returns without
        // launching anything.
        PackageInfo pi = null;
        try {
            pi = appContext.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            openAppDetailSettings();
            e.printStackTrace();
        }
        if (pi == null) return;

        Intent localIntent = new Intent("android.intent.action.MAIN", null);
        localIntent.addCategory("android.intent.category.LAUNCHER");
        localIntent.setPackage(pi.packageName);
        List localList = appContext.getPackageManager().queryIntentActivities(localIntent, 0);
        // Logs the number of matches and each match's package and class before one is picked.
        LogUtil.error("PermissionPageManager", "resolveinfoList" + localList.size());
        for (int i = 0; i < localList.size(); i++) {
            LogUtil.error("PermissionPageManager", ((ResolveInfo) localList.get(i)).activityInfo.packageName + ((ResolveInfo) localList.get(i)).activityInfo.name);
        }
        // Takes the first launcher activity found. With an empty list, next() throws
        // NoSuchElementException, which the calling opener's catch turns into the app details
        // page.
        ResolveInfo localResolveInfo = (ResolveInfo) localList.iterator().next();
        if (localResolveInfo != null) {
            String packageName = localResolveInfo.activityInfo.packageName;
            String className = localResolveInfo.activityInfo.name;
            // Starts the chosen component with the MAIN action and the LAUNCHER category.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");

            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                openAppDetailSettings();
                e.printStackTrace();
            }
        }
    }

}

package com.ixleria.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.ixleria.android.IxleriaApp;

import java.io.File;

public class FileUriHelper {
    //获取uri
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = getFileProviderUri(context, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static Uri getFileProviderUri(Context context, File file) {
        Uri fileUri;
        // The authority must equal the one the provider is registered under in the manifest, or
        // the lookup fails.
        String authority = context.getPackageName() + ".fileProvider";
        fileUri = KooFileProvider.getUriForFile(context, authority, file);
        return fileUri;
    }

    public static void openFileWithIntent(Context context, Intent intent, String type, File file, boolean canWrite, boolean withWorkaround) {
        try {
            // Only the content-URI branch adds grant flags. If anything here throws, a toast is
            // shown and nothing further is set on the intent.
            if (needsFileUriWorkaround(withWorkaround)) {
                intent.setDataAndType(FileUriHelper.getFileProviderUri(context, file), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (canWrite) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }
        } catch (Exception e) {
            IxleriaApp.toast("不可用其他应用打开");
        }
    }

    private static boolean needsFileUriWorkaround(boolean withWorkaround) {
        //vivo
        if ("vivo".equals(getManufacturerLower()) || "vivo".equals(getBrandLower()) || withWorkaround) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().build());
            return false;
        }

        // Without the workaround, this is true only on API 24+, matching getFileUri's choice.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    }

    /**
     * Lower-cased so the vivo comparison ignores case. An empty value or any thrown error gives
     * "", and getBrandLower follows the same rule.
     */
    private static String getManufacturerLower() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
            return TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase();
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String getBrandLower() {
        String brand = "";
        try {
            brand = Build.BRAND;
            return TextUtils.isEmpty(brand) ? "" : brand.toLowerCase();
        } catch (Throwable ignored) {
            return "";
        }
    }

}

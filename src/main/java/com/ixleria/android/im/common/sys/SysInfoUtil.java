package com.ixleria.android.im.common.sys;

import android.os.Build;

/**
 * Facts about the device.
 */
public class SysInfoUtil {

    /** The maker and model, e.g. "samsung SM-G9810". */
    public static String getPhoneModelWithManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

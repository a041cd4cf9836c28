/*
 * Exposes fixed build labels; getFullVersion joins the release label and the update label with a
 * single space.
 */
package com.dramevel.koo_main;

/**
 * 文件作用：本地版本标记
 */
public class KooVersion {

    public static final String releaseVersion = "V5.11.6";

    public static final String updateVersion = "VMain" + "202061703";

    public static String getFullVersion() {
        String fullVersion = releaseVersion + " " + updateVersion;
        return fullVersion;
    }

}

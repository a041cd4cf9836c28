/*
 * Holds process-wide download settings in static fields: endpoints built from one server base, the
 * local download directory, CDN options and a map from old to new error codes. Loading the class
 * fills the error map and initialises the SDK with logging on. rewriteUrl and isValidId read these
 * fields, so reassigning fileUrl, fileUrlBackup or useCdnRedirect changes how later URLs are
 * rewritten.
 */
package com.minevan;

import android.os.Environment;

import com.onething.xyvod.XYVodSDK;

import java.util.HashMap;
import java.util.Map;

public class DownloadConfig {
	/**
	 * Each host(...) value is computed once, when the class loads, so a later change to the server
	 * setting does not reach these strings.
	 */
	public static String serverUrl = host("/room-dqs/");
	public static String strategyUrl = host("/room-strategy/");

    /**
     * 下载目录
     */
    public static String downloadDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/gkdownloads/";

    /**
     * 下载地址
     */
    public static String fileUrl    = host("/room-v/");
    public static String fileUrlBackup = host("/room-v/");

    public static String logUrl = host("/room-log");

    /**
     * CDN服务商
     */
    public static String cdnProvider = "baishancloud";
    public static String	methodName = null;

    public static int defaultType = 2;
    
    public static boolean useCdnRedirect = false;

    /** The download host of non-cloud (type 1) files. */
    public static String httpFileUrl = host("/room-v2/");

    /** Hosts come from the app's one server setting. */
    private static String host(String path) {
        return com.ixleria.android.utils.ServerConfig.getServer() + path;
    }

    /**
     * 错误码映射，key为旧错误码，value为新错误码
     */
    public static Map<Integer, Integer> errorCodeMap = new HashMap<>();
    static {
        // Several old codes map to the same new one: 6, -3, -4, -5 and -6 all become 1002.
        errorCodeMap.put(1, 3001);
        errorCodeMap.put(2, 1008);
        errorCodeMap.put(3, 2004);
        errorCodeMap.put(4, 2005);
        errorCodeMap.put(5, 1009);
        errorCodeMap.put(6, 1002);
        errorCodeMap.put(-1, 1006);
        errorCodeMap.put(-2, 1007);
        errorCodeMap.put(-3, 1002);
        errorCodeMap.put(-4, 1002);
        errorCodeMap.put(-5, 1002);
        errorCodeMap.put(-6, 1002);

        XYVodSDK.a();
        XYVodSDK.setLogEnable(1);
    }

    /**
     *
     * @param origin 原始的下载地址
     * @param regionCode 未使用
     * @return 新地址
     */
    public static String rewriteUrl(String origin, String regionCode) {
        String url;
        // Null and empty input come back unchanged, and so does any link containing .png, whatever
        // useCdnRedirect says.
        if (origin == null || origin.equals("")) {
            return origin;
        }
        if (origin.contains(".png")) {
            return origin;
        }

        // 重写链接
        if (useCdnRedirect) {
            url = origin.replace(fileUrl, fileUrlBackup);

            if (url.startsWith("http://") && !url.contains("cdngslb.17wo.cn")) {
                url = url.replace("http://", "http://" + "cdngslb.17wo.cn" + "/");
            } else if (url.startsWith("https://") && !url.contains("cdngslb.17wo.cn")) {
                url = url.replace("https://", "http://" + "cdngslb.17wo.cn" + "/");
            }
        } else {
            url = origin;
        }

        return url;
    }

    public static boolean isValidId(String id) {
        if (id == null) {
            return false;
        }
        // For example, "123-456" becomes "123456", which is all digits, so the id is rejected,
        // while "ab-1" passes.
        String undashedId = id.replace("-", "");
        return undashedId != null && !isAllDigits(undashedId) && !errorCodeMap.containsKey(id);
    }
    /**
     * An empty string counts as all digits, so an id made only of dashes is rejected too.
     */
    public static boolean isAllDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

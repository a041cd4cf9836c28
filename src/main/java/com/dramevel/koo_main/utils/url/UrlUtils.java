/*
 * Builds RTMP stream addresses, local playback and download paths, and web page addresses, and
 * reads the session token held in AppManager. Stream paths from GetStreamName and getStreamName
 * start with "/mediaserver/", so they can be passed as the path to the three-argument GetMediaUrl.
 * With the same values, that gives the same address as the six-argument form, unless
 * StatusUtils.isNeedFreePlay is set. The playback and download paths depend on global state: a
 * local-play flag and the customer name from AppManager's parameter module.
 */
package com.dramevel.koo_main.utils.url;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.constant.SysConstant;
import com.dramevel.koo_main.utils.StatusUtils;

public class UrlUtils {

    /**
     * 获取推流地址 rtmp模式
     *
     * @param server 服务器地址
     * @param port   端口
     * @param appId  app id
     * @param chnId  chnId
     * @param UPOrDown 上行或下行标识
     * @param param  附加参数
     */
    public static String GetMediaUrl(String server, int port, String appId, String chnId, String UPOrDown, String param) {
        return "rtmp://" + server + ":" + port + "/mediaserver/" + UPOrDown + appId + chnId + param;
    }

    /**
     * 获取推流地址  rtmp模式
     *
     * @param server 服务器地址
     * @param port   端口
     * @param path   推流路径
     */
    public static String GetMediaUrl(String server, int port, String path) {
        String temp = "rtmp://" + server + ":" + port + path;
        // When isNeedFreePlay holds, server and port are ignored: the host is parsed from
        // ServerConfig.getServer() and no port is written.
        if (StatusUtils.isNeedFreePlay()) {
            temp = "rtmp://" + java.net.URI.create(com.ixleria.android.utils.ServerConfig.getServer()).getHost() + path;
        }
        return temp;
    }

    /**
     * @param appId     APPID
     * @param chnId     摄像机ID
     * @param inOrCome  上行或下行标识
     * @param studyid   附加参数
     */
    public static String GetStreamName(String appId, String chnId, String inOrCome, String studyid) {
        return "/mediaserver/" + inOrCome + appId + chnId + studyid;
    }

    /**
     * @param path 摄像机ID或文件地址
     */
    public static String getStreamName(String path) {
        return "/mediaserver/" + path;
    }

    /**
     * MP4 弹幕播放器 本地缓存播放地址
     */
    public static String getMp4PlayPath(String fileName, String cacheUrl, boolean localPlayFlag) {
        String mp4Path = cacheUrl;
        if (localPlayFlag) {
            mp4Path = StringUtil2.ensureTrailingSlash(SysConstant.localCacheFileRoomPath) + fileName;
        }
        return mp4Path;
    }

    /**
     * 获取Download路径（后面以自带Download拼接）
     */
    public static String getFilePath(Context context,String cacheUrl) {
        String mCurPackageName = getAppProcessName(context);
        String roomPath = cacheUrl;
        // Only for customer "koo" is cacheUrl replaced, by the app's external Download folder with
        // the process name put in place of the ****** marker; getCustomer() must not return null
        // here.
        if (AppManager.getParamModule().getCustomer().equals("koo")) {
            roomPath = "/storage/emulated/0/Android/data/******/files/Download/".replace("******", mCurPackageName);
        }
        return roomPath;
    }

    /**
     * Returns the name of the running process whose pid is this one's, or "" when none matches.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                //返回进程名
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Appends "/" only when it is missing, e.g. "cache/room" becomes "cache/room/"; input that
     * StringUtil2.isEmpty accepts comes back as is.
     */
    public static String getForLastSlashPath(String path) {
        if (StringUtil2.isEmpty(path)) {
            return path;
        }
        String tempPath = path;
        if (!path.endsWith("/")) {
            tempPath = path + "/";
        }
        return tempPath;
    }

    /**
     * 从AppManager.token中获取设置到参数里
     */
    public static void setToken(Bundle param) {
        if (param == null) {
            return;
        }
        // Writes the key only for a non-empty token, so a Bundle already holding "token" keeps its
        // value.
        if (AppManager.token != null && !"".equals(AppManager.token)) {
            param.putString("token", AppManager.token);
        }
    }

    /**
     * AppManager.token获取token
     *
     * @return String
     */
    public static String getToken() {
        String token = AppManager.token;
        if (StringUtil2.isEmpty(token)) {
            return null;
        }
        return token;
    }

    /**
     * 获取wap端app地址
     *
     * @param appWapUrl 以逗号分隔时取第二段，否则取整体
     */
    public static String getWapUrl(String appWapUrl) {
        if (appWapUrl == null) {
            return null;
        }
        String[] appWapUrlStr = appWapUrl.split(",");
        if (appWapUrlStr.length == 1) {
            return addHttps(appWapUrlStr[0]);
        } else if (appWapUrlStr.length > 1) {
            return addHttps(appWapUrlStr[1]);
        } else {
            return addHttps(appWapUrl);
        }
    }

    private static String addHttps(String wapUrl) {
        // Anything starting with "http", so http and https alike, is left as is.
        if (wapUrl != null && !wapUrl.startsWith("http")) {
            wapUrl = "https://" + wapUrl;
        }
        return wapUrl;
    }
}

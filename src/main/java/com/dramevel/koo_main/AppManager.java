/*
 * Holds static state shared by the whole process: the network client, user profile, parameter
 * module, token and module permission map, plus helpers for strings and connectivity. init must
 * run before getRestClient or getUserProfile return anything but null. Helpers that need a context
 * go through GK's application context. getString allows that context to be null, but both network
 * checks call getSystemService on it directly.
 */
package com.dramevel.koo_main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramevel.koo_common.reporting.Reporter;
import com.dramevel.koo_common.reporting.ReporterBuilder;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.utils.prefs.PrefsUtil;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.module.UserProfile;

import java.util.Map;

/**
 * 文件作用：APP启动管理类
 */
public class AppManager {
    public static Map<String, Integer> modulePermisionDic;// 权限功能列表
    public static int netWorkType;// 网络链接类型

    /**
     * 用户token
     */
    public static String token;

    private static NetRequest mRestClient;
    private static UserProfile mUserProfile;

    private static ParamModule mParamModule;

    private static ReporterBuilder logManage;

    private static Reporter logToServer;

    /**
     * Each call replaces the client and profile with new instances, then initialises GK and
     * PrefsUtil with the same context.
     */
    public static void init(Context context) {
        mRestClient = NetRequest.builder().context(context).build();
        mUserProfile = new UserProfile();
        GK.init(context);
        PrefsUtil.init(context);
    }

    public static void setParamModule(ParamModule paramModule) {
        mParamModule = paramModule;
    }

    public static ParamModule getParamModule() {
        return mParamModule;
    }

    public static Context getContext() {
        //自定义的
        return GK.getApplicationContext();

    }

    public static NetRequest getRestClient() {
        return mRestClient;
    }

    public static UserProfile getUserProfile() {
        return mUserProfile;
    }


    /**
     * 获取多语言资源
     */
    public static String getString(int id) {
        // With no application context available, the method returns an empty string instead of
        // looking up the resource.
        if (getContext() == null) {
            return "";
        }
        return getContext().getString(id);
    }

    public static boolean isNetWorkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all; otherwise the result depends on
        // isConnected.
        return info != null && info.isConnected();
    }

    /**
     * 判断WiFi是否连接
     */
    public static boolean isNetWorkWifiAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without WiFi network info yields false.
        if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            NetworkInfo.State mWiFi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // CONNECTING also counts, so this can return true before WiFi traffic can actually
            // flow.
            if (mWiFi == NetworkInfo.State.CONNECTED || mWiFi == NetworkInfo.State.CONNECTING)
                return true;
        }
        return false;
    }
}

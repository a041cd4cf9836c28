package com.ixleria.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.UserApiProvider;
import com.ixleria.android.model.ObjResponse;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class DeviceInfo {
    /**
     * Matches four '/'-separated parts, each a digit, more digits, any one character (the '.' is
     * unescaped) and optional digits.
     */
    private static Pattern IP_PATTERN = Pattern
            .compile("[0-9]\\d*.\\d*/[0-9]\\d*.\\d*/[0-9]\\d*.\\d*/[0-9]\\d*.\\d*");


    /**
     * Builds a fresh map on each call, so every getter below runs again. Numbers become strings:
     * vcode 12 gives "12", a missing HTTP_VERSION gives "0.0", and platform joins device type and
     * OS release as "android_phone_9". "User-Agent" holds the escaped WebView or system agent, not
     * buildUserAgent().
     */
    public static HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> info = new HashMap<>();
        // appname 应用名称
        info.put("appname", getAppName());
        // version 应用版本名称
        info.put("version", getVersionName());
        // vcode 应用版本编码
        info.put("vcode", getVersionCode() + "");
        // 请求协议版本
        info.put("pversion", getHttpVersion() + "");
        // imei 国际移动设备身份码
        info.put("imei", getImei());
        // macaddr 设备mac地址
        info.put("macaddr", getMacAddress());
        // platform 设备类型
        info.put("platform", getDeviceType() + "_" + getOsVersion());
        // model 设备的型号
        info.put("model", getModelName());
        // screensize 屏幕尺寸
        info.put("screensize", getScreenWidth() + "*" + getScreenHeight());
        // vendor 厂商名称信息
        info.put("vendor", getVendor());
        // channel 渠道号
        info.put("channel", getChannel());
        // UA 用户代理
        info.put("User-Agent", getUserAgent());
        return info;
    }

    // 非可打印ASCII字符转义为 \\uXXXX
    public static String getModelName() {
        // Manufacturer and model are joined with a comma, e.g. "Acme,X1", before escaping.
        String MODEL = Build.MANUFACTURER + "," + Build.MODEL;
        StringBuffer stringBuffer = new StringBuffer();
        int length = MODEL.length();
        for (int i = 0; i < length; i++) {
            char singleChar = MODEL.charAt(i);
            if (singleChar > 31 && singleChar < 127) { //31-127之间是英文字符
                stringBuffer.append(singleChar);
            } else {
                stringBuffer.append(String.format("\\u%04x", (int) singleChar));
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Prefers the WebView default agent on API 17+, where that call exists. It falls back to the
     * http.agent system property when that call throws or on older releases.
     */
    private static String getUserAgent() {
        String UA;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                UA = WebSettings.getDefaultUserAgent(BaseApplication.getBaseApplication());
            } catch (Exception e) {
                UA = System.getProperty("http.agent");
            }
        } else {
            UA = System.getProperty("http.agent");
        }

        StringBuffer stringBuffer1 = new StringBuffer();
        int length1 = UA.length();
        for (int i = 0; i < length1; i++) {
            char singleChar = UA.charAt(i);
            if (singleChar > 31 && singleChar < 127) { //31-127之间是英文字符
                stringBuffer1.append(singleChar);
            } else {
                stringBuffer1.append(String.format("\\u%04x", (int) singleChar));
            }
        }

        return stringBuffer1.toString();
    }

    /**
    * @description: 创建带应用标识后缀的UA
    */
    public static String buildUserAgent(){
        // Builds a WebView-style agent from the OS release and model. The Build/NRD90M token is a
        // fixed literal, not read from the device. For example, release 9 and model X1 give
        // "Mozilla/5.0 (Linux; Android 9; X1 Build/NRD90M; wv; Ixleria; kcg/...)".
        return "Mozilla/5.0 (Linux; Android "+Build.VERSION.RELEASE+"; "+Build.MODEL+" Build/NRD90M; wv"+getUserAgentSuffix()+")";
    }

    /**
     * Inserts the suffix before the first ")". For example, "Mozilla/5.0 (Linux; Android 9) X"
     * becomes "Mozilla/5.0 (Linux; Android 9; Ixleria; kcg/...) X". With no ")", indexOf returns
     * -1 and insert throws. A null input also throws. In both cases the fallback is
     * buildUserAgent().
     */
    public static String appendUserAgentSuffix(String originalUA){
        try{
            StringBuilder ua= new StringBuilder(originalUA);
            ua.insert(ua.indexOf(")"),getUserAgentSuffix());
            return ua.toString();
        }catch (Exception e){
            e.printStackTrace();
            return buildUserAgent();
        }
    }

    public static String getUserAgentSuffix(){
        // For example, version 1.0.0, code 0 and app id A give "; Ixleria; kcg/1.0.0; B/A/0".
        return "; Ixleria; kcg/"+getVersionName()+"; B/"+ ServerConfig.getInstance().getAppId()+"/"+getVersionCode();
    }


    /**
     * 获取设备的应用名称
     */
    public static String getAppName() {
        // Reads the APP_NAME meta-data string. Any exception in the lookup, such as the app
        // declaring no meta-data, leaves the empty default.
        String appName = "";

        try {
            ApplicationInfo appInfo = BaseApplication.getBaseApplication().getPackageManager()
                    .getApplicationInfo(
                            BaseApplication.getBaseApplication().getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null != appInfo) {
                String name = appInfo.metaData.getString("APP_NAME");

                if (null != name) {
                    appName = name;
                }
            }
        } catch (Exception localException) {
        }

        appName = TextUtils.isEmpty(appName) ? "" : appName;

        return appName;
    }

    /**
     * 获取设备的应用版本名称
     */
    public static String getVersionName() {
        // Falls back to "1.0.0" both when the package lookup throws and when versionName is null
        // or empty. Callers such as getUserAgentSuffix therefore always get a non-empty value.
        String versionName = "1.0.0";

        try {
            PackageInfo pi = BaseApplication
                    .getBaseApplication()
                    .getPackageManager()
                    .getPackageInfo(
                            BaseApplication.getBaseApplication().getPackageName(), 0);

            versionName = pi.versionName;

            if (versionName == null || versionName.length() <= 0) {
                versionName = "1.0.0";
            }
        } catch (Exception e) {
        }

        versionName = TextUtils.isEmpty(versionName) ? "1.0.0" : versionName;

        return versionName;
    }

    /**
     * 获取设备的应用版本编号
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup fails, and getDeviceInfo then sends "0".
        int versionCode = 0;

        try {
            PackageInfo pi = BaseApplication
                    .getBaseApplication()
                    .getPackageManager()
                    .getPackageInfo(
                            BaseApplication.getBaseApplication().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception localException) {
        }

        return versionCode;
    }

    public static String getImei() {
        // Resolution order: the device id when READ_PHONE_STATE is granted; then ANDROID_ID if
        // permission is missing or the id is empty; finally "000000". Any other exception is
        // logged and also ends at "000000".
        String imei = "";

        try {
            if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getBaseApplication()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // If getDeviceId throws SecurityException, imei stays empty, so ANDROID_ID is
                // tried next.
                imei = "";

                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException localException1) {
                    localException1.printStackTrace();
                }

                if (TextUtils.isEmpty(imei)) {
                    imei = getAndroidId();
                }
            } else {
                imei = getAndroidId();
            }
        } catch (Exception e) {
            XLog.error("DEVICE_INFO", e.toString());
        }

        imei = TextUtils.isEmpty(imei) ? "000000" : imei;

        return imei;
    }

    public static String getAndroidId() {
        // Returns the Settings.Secure android_id, or "" if reading it throws. getImei treats an
        // empty result as missing and moves on.
        String androidId = "";

        try {
            androidId = Settings.Secure.getString(BaseApplication.getBaseApplication().getContentResolver(),
                    "android_id");
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        return androidId;
    }

    public static float getHttpVersion() {
        try {
            ApplicationInfo appInfo = BaseApplication.getBaseApplication().getPackageManager()
                    .getApplicationInfo(
                            BaseApplication.getBaseApplication().getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null != appInfo) {
                // getFloat yields 0 for a missing HTTP_VERSION key, so 0 stands for "not set" and
                // the method returns 0f.
                float name = appInfo.metaData.getFloat("HTTP_VERSION");

                if (name != 0) {
                    return name;
                }
            }
        } catch (Exception localException) {
        }

        return 0f;
    }

    public static String getMacAddress() {
        String mac = "";

        // Wi-Fi info is read only with ACCESS_WIFI_STATE granted. This lookup has no try block, so
        // an exception from the Wi-Fi service reaches the caller.
        if (hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) BaseApplication.getBaseApplication().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();

            if (wInfo != null) {
                mac = wInfo.getMacAddress();
            }
        }

        // An address made only of separators is treated as no address and normalised to "".
        if (":::::".equals(mac)) {
            mac = "";
        }

        mac = TextUtils.isEmpty(mac) ? "" : mac;

        return mac;
    }

    public static String getDeviceType() {
        // Starts as phone and switches to android_pad if any of three tests hits. Those tests are:
        // the model text contains "pad" in any case, the screen diagonal is 7 inches or more, or
        // the telephony phone type is NONE.
        String local_device = "android_phone";

        double screenInch = 0.0;
        WindowManager wm = (WindowManager) IxleriaApp.getInstance().getSystemService(Context.WINDOW_SERVICE); // 取得windowManager
        if (null != wm) {
            try {

                Display display = wm.getDefaultDisplay(); // 取得screen
                DisplayMetrics dm = new DisplayMetrics();

                display.getMetrics(dm);

                // Pixels divided by dpi give inches per side. For example, 1080x1920 at 400 dpi
                // gives 2.7 and 4.8, and the diagonal sqrt(7.29+23.04) ≈ 5.51 keeps it a phone. If
                // reading the metrics throws, screenInch stays 0.0 and only the other two tests
                // decide.
                double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

                double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                screenInch = Math.sqrt(x + y); // 屏幕尺寸

            } catch (Exception e) {
                e.printStackTrace();
                XLog.error("DeviceInfoUtil", e.toString());
            }
        }
        String type = getModelName();

        if ((type.toLowerCase().contains("pad")) || (screenInch >= 7.0)) local_device = "android_pad";

        TelephonyManager tm = (TelephonyManager) IxleriaApp.getInstance().getSystemService(
                "phone");
        // A device with no voice radio is classed as pad even if model and size said phone. A null
        // telephony service skips this test.
        if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            local_device = "android_pad";
        }

        return local_device;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕高度（px）
     *
     * @return int 返回屏幕高度（px）
     */
    public static int getScreenHeight() {
        // Pixel height from the default display's metrics. getDeviceInfo pairs it with
        // getScreenWidth as e.g. "1080*1920".
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) BaseApplication.getBaseApplication().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;

    }

    /**
     * 获取屏幕宽度（px）
     *
     * @return int 返回屏幕宽度（px）
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) BaseApplication.getBaseApplication().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * The VENDOR meta-data string, or "" when it is absent or the lookup throws.
     */
    public static String getVendor() {
        String vendor = "";

        try {
            ApplicationInfo appinfo = BaseApplication.getBaseApplication().getPackageManager()
                    .getApplicationInfo(
                            BaseApplication.getBaseApplication().getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null != appinfo) {
                vendor = appinfo.metaData.getString("VENDOR");
            }
        } catch (Exception localException) {
        }

        vendor = TextUtils.isEmpty(vendor) ? "" : vendor;

        return vendor;
    }

    public static String getChannel() {
        // Walle reads the channel written into the installed package. An empty result falls back
        // to the literal "guanfang".
        String channel = WalleChannelReader.getChannel(IxleriaApp.getInstance());
        channel = TextUtils.isEmpty(channel) ? "guanfang" : channel;

        return channel;
    }

    public static String requestServerObj() {
        try {
            // execute() runs the request synchronously on the calling thread, so this method must
            // be called off the main thread. obj is returned only for an HTTP success whose body
            // code is 0; anything else, including an IOException, gives "".
            Response<ObjResponse> response = UserApiProvider.getUserApi().getServerObj(ServerConfig.getInstance().getAppId()).execute();
            if (response.isSuccessful() && response.body().getCode() == 0) {
                return response.body().getObj();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String pingHost(String domain, boolean fetchIp) {
        StringBuffer sb = new StringBuffer();
        try {
            // Sends one echo request with a 100-second deadline (-w). readLine blocks until ping
            // closes its output, and lines are appended without separators.
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "100", domain});

            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            if (p != null) {
                p.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = sb.toString();
        String result;
        if (fetchIp && !TextUtils.isEmpty(content)) {
            // 从响应中解析ip
            int start = content.indexOf("(");
            int end = content.indexOf(")");
            result = content.substring(start + 1, end);
        } else {
            result = content;
        }
        return result;
    }

    /**
     * 解析地址段
     *
     * @param params 含有以 / 分隔的四段数字的文本
     * @return 第2段，未匹配时返回空串
     */
    public static String parseAddressSegment(String params) {
        if (params == null) {
            return "";
        }
        Matcher matcher = IP_PATTERN.matcher(params);
        String result = "";
        if (matcher.find()) {
            params = matcher.group();
            // Example: "x 12.5/34.6/7.8/9.0" matches, splits into four parts and yields "34.6".
            // The unescaped '.' can also match '/'. A match can then hold more than three slashes,
            // and the split gives more than four parts, leaving "".
            String[] paramsArray = params.split("/");
            // 第2段
            if (paramsArray.length == 4) {
                result = paramsArray[1];
            }
        } else {
            result = "";
        }
        return result;
    }

    public static boolean hasPermission(String permission) {
        try {
            // Asks PackageManager whether this app's own package holds the permission. Any
            // exception counts as not granted.
            return BaseApplication
                    .getBaseApplication()
                    .getPackageManager()
                    .checkPermission(permission,
                            BaseApplication.getBaseApplication().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Returns "WIFI", "4G", "3G", "2G" or a raw subtype name. It returns "Unknown" when nothing is
     * connected, when the type is neither Wi-Fi nor mobile, or when a lookup throws.
     */
    public static String getNetworkType(Context context){
        String strNetworkType = "Unknown";
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String _strSubTypeName = networkInfo.getSubtypeName();

                    int networkType = networkInfo.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "4G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                            strNetworkType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:   //电信的2.5G，3G(EVDO 只有数据业务)
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:   //电信的3G，3.75G，3.5G
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:   //api<9:电信的准4G replace by 14
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13:电信的准4G replace by 15
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            strNetworkType = "3G";
                            break;

                        // Unlisted mobile subtypes return their subtype name as is. The exception
                        // is the three 3G standard names below, matched ignoring case, so "WCDMA"
                        // gives "3G".
                        default:

                            // 中国移动 联通 电信 三种3G制式
                            if ("TD-SCDMA".equalsIgnoreCase(_strSubTypeName)
                                    || "WCDMA".equalsIgnoreCase(_strSubTypeName)
                                    || "CDMA2000".equalsIgnoreCase(_strSubTypeName)) {
                                strNetworkType = "3G";
                            } else {
                                strNetworkType = _strSubTypeName;
                            }
                            break;
                    }
                }
            }
        }catch (Exception e){
        }
        return strNetworkType;

    }
}

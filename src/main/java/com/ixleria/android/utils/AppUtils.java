/*
 * Static helpers for an Android app: network and permission checks, storage thresholds, JSON and
 * Java serialization, gzip round-trips, signed-URL building, keyboard and window tweaks, process
 * lookup, and launching image viewers. Most methods reach system services through the application
 * context from BaseApplication, so that application object must exist before they are called. The
 * connectivity checks and hasPermission synchronize on the class object; the connectivity checks
 * call hasPermission first. gzipCompress and gzipDecompress pair through the ISO-8859-1 charset,
 * and buildSignedUrl feeds buildQueryString. limitInputLength keeps its pre-change text in a
 * single static field that every watcher it installs shares.
 */
package com.ixleria.android.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.RecordScreenShotFileModel;
import com.ixleria.android.showbigimage.ImagePagerActivity;
import com.ixleria.android.showbigimage.ImagePagerGravitySensorActivity;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@NBSInstrumented
public class AppUtils {

    /**
     * True only when the build config type is "product" and the build config env equals 3; either
     * check failing gives false.
     */
    public static boolean isProductionEnv() {

        return "product".equals(BaseApplication.getBaseInstance().getBuildConfigType()) && BaseApplication.getBaseInstance().getBuildConfigEnv() == 3;
    }

    /**
     * Compares in whole megabytes, truncated by integer division. A device counts as short of
     * space once less is free than the total minus 100 MB.
     */
    public static boolean isStorageInsufficient(long availableDiskSize, long totalDiskSize) {

        // Covers a free size equal to or above the total, which would otherwise be tested against
        // the threshold.
        if (availableDiskSize >= totalDiskSize) return false;

        // Example: 500 MB free of 1000 MB gives 500 < 900, so true; 950 MB free gives 950 < 900,
        // so false.
        return (availableDiskSize / (1024 * 1024)) < (totalDiskSize / (1024 * 1024) - 100);
    }


    /**
     * Serializes through Gson via the instrumentation wrapper. Any exception during serialization
     * yields an empty string rather than propagating.
     */
    public static String toJson(Object object) {

        final String nullJson = "";

        String json;

        try {
            Gson gson = new Gson();
            json = NBSGsonInstrumentation.toJson(gson, object);
        } catch (Exception e) {
            return nullJson;
        }

        return json;
    }

    /**
     * Wi-Fi是否有网络连接,注意：连接后不一定能访问internet
     */
    public static boolean isWifiConnected() {
        // Requires the wifi-state permission; without it the answer is false without querying
        // connectivity.
        if (!hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)) {
            return false;
        }
        boolean connected = false;
        ConnectivityManager connMag = (ConnectivityManager) BaseApplication.getBaseApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMag == null) {
            return false;
        }
        // Scans every known network rather than only the active one, so wifi counts as connected
        // even when another network is the default route.
        NetworkInfo[] infos = connMag.getAllNetworkInfo();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                if ("WIFI".equals(infos[i].getTypeName()) && infos[i].isConnected()) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    /**
     * Unlike isWifiConnected, looks only at the active network. It must be available, connected
     * and of the Wi-Fi type. It takes the same class lock as the other connectivity checks.
     */
    public static boolean isWifiActive() {
        synchronized (AppUtils.class) {
            if (hasPermission(android.Manifest.permission.INTERNET)) {
                NetworkInfo info = ((ConnectivityManager) BaseApplication.getBaseApplication().getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null) {
                    return false;
                } else if (!info.isAvailable() || !info.isConnected() || (info.getType() != ConnectivityManager.TYPE_WIFI)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 判断是否有网络连接,注意：连接后不一定能访问internet
     */
    public static boolean isNetworkAvailable() {
        // Checks only that an active network exists and is available; it does not require
        // isConnected, so this is looser than isWifiActive.
        synchronized (AppUtils.class) {
            if (hasPermission(android.Manifest.permission.INTERNET)) {
                NetworkInfo info = ((ConnectivityManager) BaseApplication.getBaseApplication().getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // Only the missing-permission branch logs; a null or unavailable network returns
                // false silently.
                XLog.error("手机", "网络权限未授权");
                return false;
            }
        }
    }

    /**
     * Asks the package manager whether this app's own package holds the permission. Any exception
     * during the lookup is treated as not granted.
     */
    public static synchronized boolean hasPermission(String permission) {
        try {
            if (PackageManager.PERMISSION_GRANTED == BaseApplication.getBaseApplication().getPackageManager()
                    .checkPermission(permission, BaseApplication.getBaseApplication().getPackageName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the view focusable in both normal and touch mode before asking for focus; otherwise
     * requestFocus on a non-focusable view has no effect.
     */
    public static void requestViewFocus(final View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
    }

    public static boolean isExternalStorageMounted() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses the old text clipboard API. Leading and trailing whitespace is trimmed before copying,
     * so a null argument throws.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getBaseApplication().getSystemService(
                Activity.CLIPBOARD_SERVICE);
        clipboard.setText(data.trim());
    }

    /**
     * The browser URL is ServerConfig.localLoginUrl followed directly by the signed query string
     * from buildSignedUrl. NEW_TASK is set on the intent.
     */
    public static void openUrlInBrowser(BaseActivity activity, String url, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ServerConfig.localLoginUrl + buildSignedUrl(url)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Signs sid, url and app_id with the app secret, then rebuilds the parameters with the url
     * percent-encoded and appends the signature as "validation". A null url yields an empty
     * string.
     */
    public static String buildSignedUrl(String url) {

        if (url == null) {
            return "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("url", url);
        params.put("app_id", ServerConfig.getInstance().getAppId());

        // This first parameter list holds the raw, unencoded url, so the signature is computed
        // over the original value.
        ArrayList<NameValuePair> httpParams = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getParams(params);

        NameValuePair validation = new BasicNameValuePair("validation", NetworkManager.generateSign(BaseApplication.getBaseApplication(), httpParams, ServerConfig.getInstance().getAppSecret()));

        try {
            // Only the query string carries the encoded url; the validation value was already
            // fixed from the raw url above.
            params.put("url", URLEncoder.encode(url, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The list is rebuilt from the updated map, and validation is added last, after whatever
        // ordering getParams produces.
        httpParams = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getParams(params);
        httpParams.add(validation);

        return buildQueryString(httpParams);
    }

    /**
     * Joins pairs as name=value separated by "&" without encoding anything, so callers must pass
     * values that are already URL-safe. Example: [a=1, b=2] gives "a=1&b=2"; a null or empty list
     * gives an empty string.
     */
    public static String buildQueryString(List<NameValuePair> params) {

        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Suppresses the separator before the first pair only.
        boolean flag = true;

        for (int i = 0; i < params.size(); i++) {
            if (flag) {
                flag = false;
            } else {
                sb.append("&");
            }

            NameValuePair param = params.get(i);
            sb.append(param.getName() + "=" + param.getValue());
        }

        return sb.toString();
    }

    /**
     * 生成token
     */
    public static String generateToken(String courseId) throws Exception {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("3071");
            stringBuilder.append(Integer.toHexString(Integer.parseInt(courseId) * 16));
            stringBuilder.append("150625");
            String beforeSign = stringBuilder.toString();
            String base64Sing = new String(Base64.encode(beforeSign.getBytes(), Base64.DEFAULT));
            stringBuilder.setLength(0);
            // Base64.DEFAULT inserts line breaks, which the replace removes so the token is a
            // single line.
            return stringBuilder.append("1").append(base64Sing).append("147").toString().replace("\n", "");
        } catch (Exception e) {
            throw e;
        }

    }

    //深度复制
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);

            return (List<T>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>(src);
        }
    }

    /**
     * Currently gives the same answer as isNetworkAvailable; no actual reachability probe is made.
     */
    public static boolean isNetworkReachable() {
        if (!isNetworkAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. Example: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * IxleriaApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Reads the raw size of the default display for the given context's window manager.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Gzips the text's bytes in the platform default charset. ISO-8859-1 maps each compressed byte
     * to exactly one char, so gzipDecompress can recover the bytes unchanged. Null or empty input,
     * or any failure, returns the input as is.
     */
    public static String gzipCompress(String data) {
        if (data == null || data.length() == 0) {
            return data;
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(data.getBytes());
                gzip.close();
                // Closing the gzip stream first writes the trailer; calling toString before close
                // would give an incomplete stream.
                return out.toString("ISO-8859-1");
            } catch (Exception e) {
                return data;
            }

        }

    }

    @SuppressWarnings("finally")
    public static String gzipDecompress(String data) {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            // Reads in 256-byte chunks until read returns -1 at end of stream.
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            return out.toString();
        } catch (Exception e) {
            return data;//decompress error return original data;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (ginzip != null) {
                    ginzip.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a diagnostic report for a playback failure and always logs it in the finally block,
     * whichever early return is taken.
     */
    public static void logPlayError(String errorInfo, String videoName, String videoPath) {
        StringBuffer sb = new StringBuffer();
        try {
            if (videoPath == null) {
                videoPath = "path is null";
            }
            sb.append("errorInfo:" + errorInfo);
            sb.append("\n");
            sb.append("video_name:" + videoName);
            sb.append("\n");
            sb.append("video_path:" + videoPath);
            sb.append("\n");
            // Remote paths get no filesystem checks; only the header lines are logged.
            if (videoPath.startsWith("http")) {
                sb.append("\n");
                sb.append("\n");
                return;
            }
            File file = new File(videoPath);
            if (!file.exists()) {
                sb.append("file not exists");
                sb.append("\n");
                return;
            }
            File parent = file.getParentFile();
            if (parent == null || !parent.exists()) {
                sb.append("parent folder is not exists");
                sb.append("\n");
                return;
            }
            // A parent that exists but is not a directory returns without adding a note to the
            // report.
            if (!parent.isDirectory()) {
                return;
            }
            File[] listFiles = parent.listFiles();
            if (listFiles == null) {
                sb = sb.append("parent folder is empty");
                sb = sb.append("\n");
                return;
            }
            // Lists sibling files with their sizes. The loop breaks after the entry at index 10,
            // and skipped entries still advance the index.
            for (int i = 0; i < listFiles.length; i++) {
                final File listFile = listFiles[i];
                if (listFile == null || !listFile.exists()) {
                    continue;
                }
                sb.append(listFile.getAbsolutePath() + "   " + listFile.exists() + "     size: " + (listFile.exists() ? (listFile.length() + "") : "0  kb"));
                sb.append("\n");
                if (i >= 10) {
                    break;
                }
            }
        } catch (Exception e) {
            sb.append("exception:" + e.toString());
            sb.append("\n");
        } finally {
            XLog.info("playError", sb.toString());
        }
    }

    /**
     * 切换软键盘的显示与隐藏
     */
    public static void toggleSoftInput2(Context context) {
        try {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏软键盘(只用于Activity)
     */
    public static void hideSoftInput(Context context) {
        if (null == context) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null == imm) {
                return;
            }
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * Maps 1 through 6 to Chinese numeral characters; any other value, including 0 and negatives,
     * becomes its decimal string. Example: 7 gives "7".
     */
    public static String toChineseNumeral(int value) {
        String result;
        switch (value) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            default:
                result = value + "";
                break;
        }

        return result;
    }

    /**
     * Kills only when a matching pid was found, since getPidByProcessName reports "not found" as
     * 0.
     */
    public static void killProcessByName(String processName) {
        int pid = getPidByProcessName(processName);
        if (pid > 0) {
            Process.killProcess(pid);
        }
    }

    /**
     * Returns the pid of the first running process whose name matches exactly. It returns 0 when
     * the list is null, nothing matches, or an exception occurs.
     */
    public static int getPidByProcessName(String processName) {
        try {
            ActivityManager am = (ActivityManager) BaseApplication.getBaseApplication().getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
            if (apps == null) {
                return 0;
            }
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                if (app.processName.equals(processName)) {
                    return app.pid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finds this process's entry by comparing pids with Process.myPid. It returns an empty string
     * when the list is null, no named entry matches, or the lookup throws.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
            if (apps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                if (app.pid == Process.myPid() && app.processName != null) {
                    return app.processName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Concatenates the char-string form of every signing signature and hashes the result. If the
     * package lookup fails, the builder stays empty and the hash of that empty string is returned.
     */
    public static int getSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder builder = new StringBuilder();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                builder.append(signature.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return builder.toString().hashCode();
    }

    public static void showImages(final Context context, List<String> urls, int index) {

        ImagePagerActivity.start(context, urls, index, ImagePagerActivity.ImagePageType.TYPE_NORMAL);
    }

    /**
     * Same viewer as showImages, but opened in the TYPE_SAVE mode.
     */
    public static void showImagesSavable(final Context context, List<String> urls, int index) {

        ImagePagerActivity.start(context, urls, index, ImagePagerActivity.ImagePageType.TYPE_SAVE);
    }

    /**
     * Starts the sensor-aware pager; note its start method takes the index before the list.
     */
    public static void showScreenShots(Activity context, List<RecordScreenShotFileModel> urls, int index) {
        ImagePagerGravitySensorActivity.start(context, index, urls, ImagePagerActivity.ImagePageType.TYPE_NORMAL);
    }

    /**
     * 变暗activity
     */
    public static void dimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 恢复activity透明度
     */
    public static void restoreWindowAlpha(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Java-serializes the object to bytes. Any failure leaves the initial empty array, so callers
     * get a zero-length result rather than null.
     */
    public static byte[] serialize(Object object) {

        ObjectOutputStream oos = null;

        ByteArrayOutputStream baos = null;

        byte[] bytes = new byte[]{};

        try {

            baos = new ByteArrayOutputStream();

            oos = new ObjectOutputStream(baos);

            oos.writeObject(object);

            oos.flush();

            bytes = baos.toByteArray();

        } catch (Exception e) {

        } finally {

            try {

                // Closes the object stream before the byte stream it wraps.
                oos.close();

                baos.close();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        return bytes;

    }

    /**
     * Reads one object back from serialize's bytes. On failure it returns a plain new Object
     * rather than null, so callers must type-check the result.
     */
    public static Object deserialize(byte[] bytes) {

        Object object = new Object();

        try {

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            ObjectInputStream ois = new ObjectInputStream(bais);

            object = ois.readObject();

            ois.close();

            bais.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return object;
    }

    /**
     * Ignores checked exceptions from close, but runtime exceptions are rethrown. A null argument
     * is a no-op.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final RuntimeException e) {
                throw e;
            } catch (final Exception e) {
                // ignore
            }
        }
    }

    /**
     * 打开应用设置页
     *
     * @param context An Android context.
     * @return {@code true} if the setting screen could be displayed, otherwise {@code false}.
     */
    public static boolean openAppSettings(Context context) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.parse("package:" + context.getPackageName());

        intent.setData(uri);

        // Checking first avoids the exception startActivity raises when no activity resolves the
        // intent.
        if (!canHandleIntent(context, intent)) {
            return false;
        }

        // NEW_TASK lets this work when the context is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        return true;
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, the filter used
     * for implicit starts.
     */
    private static boolean canHandleIntent(final Context context,
                                           final Intent intent) {

        int flags = PackageManager.MATCH_DEFAULT_ONLY;

        final PackageManager manager = context.getPackageManager();

        final List<ResolveInfo> list = manager.queryIntentActivities(intent, flags);

        return list.size() > 0;
    }

    /**
     * Holds the text captured in beforeTextChanged. It is shared by every watcher limitInputLength
     * installs, not stored per field.
     */
    private static CharSequence previousText;

    /**
     * 监听edit输入的字数
     */
    public static void limitInputLength(final EditText edit, final TextView text, final int count) {

        edit.setLongClickable(false);

        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changedCount) {

                // Example: count 100 with 97 characters gives 3 remaining; at 0 or below the other
                // color resource is used.
                int remain = count - s.length();

                int color = ContextCompat.getColor(remain > 0 ? IxleriaApp.getInstance() : IxleriaApp.getInstance(), remain > 0 ? R.color.c_cacbd0 : R.color.color_ff6400);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                spannableStringBuilder.append("还可输入");

                PolicyTextUtil.appendColoredText(color, spannableStringBuilder, String.valueOf(remain));

                spannableStringBuilder.append("字");

                text.setText(spannableStringBuilder);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the captured text is longer than count, characters from index count onward
                // are deleted and the field is reset, restoring the caret read beforehand.
                if (previousText.length() > count) {

                    s.delete(count, previousText.length());

                    int tempSelection = edit.getSelectionStart();

                    edit.setText(s);

                    edit.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * 过滤掉换行符
     */
    public static void stripNewlines(EditText textView) {

        // Rewrites every newline in each inserted chunk to a space. Returning null for a null
        // source tells the framework to keep the input as is.
        InputFilter newlinesFilter = new InputFilter() {

            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                if (source == null) {
                    return null;
                }
                String restricted = source.toString().replaceAll("\n", " ");
                return restricted;
            }
        };
        // Appends the new filter after any filters already set, so existing limits still apply.
        InputFilter[] oldFilters = textView.getFilters();
        List<InputFilter> newFilters = new ArrayList<>();
        if (oldFilters != null) {
            newFilters.addAll(Arrays.asList(oldFilters));
        }
        newFilters.add(newlinesFilter);
        textView.setFilters(newFilters.toArray(oldFilters));
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboardForView(Activity activity, View windowToken) {
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(windowToken.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 设置状态栏颜色
    public static void setStatusBarColor(Activity activity, int id) {

        // setStatusBarColor exists only from API 21. Clearing the translucent flag and adding the
        // system-bar-background flag are both needed before the color takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(activity.getResources().getColor(id));

        }
    }

    /**
     * Whether the available bytes exceed the bytes needed.
     */
    public static boolean hasEnoughSpace(long needed, long available) {
        // Strict comparison: an exact match between needed and available counts as not enough.
        return available > needed;
    }

    /**
     * Focus is requested before showing the keyboard, since the input method attaches to the
     * focused view.
     */
    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The toolbar's home button: closes the screen.
     */
    public static void handleHomeAction(Activity activity) {
        activity.finish();
    }

    /**
     * The bold look of a screen title.
     */
    public static void applyTitleStyle(TextView titleView) {
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}

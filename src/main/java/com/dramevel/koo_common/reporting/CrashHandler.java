/*
 * Process-wide crash handler that, once installed as the default uncaught-exception handler, shows
 * a toast, records app version and Build fields, and writes the stack trace to the log and to a
 * file on external storage. init must run before a crash so that the context is set and the
 * previous handler is remembered for chaining. A static debug flag decides whether that previous
 * handler is also called before the process is killed.
 */
package com.dramevel.koo_common.reporting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_log.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static boolean debugMode = false;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Eagerly created singleton, so every caller of getInstance shares the same context, device
     * info map and chained handler.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Timestamp used in crash file names; the pattern contains only digits and hyphens, so names
     * sort by time.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
            Locale.getDefault());

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Each call replaces the stored context, and it always makes this instance the default
     * handler.
     */
    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) { // init runs again (APM, live reporter): not chained to itself
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        {
            // handleCrash returns false only for a null throwable; in that case the previous
            // handler, if any, gets the crash directly.
            if (!handleCrash(ex) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                try {
                    // The two-second pause gives the toast thread and the file write time before
                    // the process ends.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    KLog.error(e.getMessage(), KLog.LogLevel.HIGH_LOG);
                }
                // Outside debug mode the previous handler is notified once the crash log is written.
                if (!debugMode) {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, ex);
                    }
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            // Reached only when the previous handler returns after the null-throwable case; the
            // process is still killed afterwards.
            handleCrash(ex);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                KLog.error(e.getMessage(), KLog.LogLevel.HIGH_LOG);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    /**
     * Returns true for any non-null throwable, whether or not the file write succeeds. It needs
     * init to have set the context first.
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A toast needs a looper, so it is shown from a thread that prepares one.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.showCenterToast(context, "");
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(context);
        writeCrashLog(ex);
        return true;
    }

    /**
     * Adds versionName and versionCode, with "null" text for a missing version name. It then adds
     * every static field of Build by reflection, under the field's name. Fields that are null or
     * unreadable throw inside the loop and are skipped. Repeated calls overwrite entries with the
     * same key.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds key=value lines with CRLF endings, then the printed stack trace plus each cause's
     * trace. It logs the trace and writes everything to a timestamped file under the external
     * storage root. It returns the file name even when storage is not mounted and nothing was
     * written, and null if writing throws.
     */
    private String writeCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        if (deviceInfo != null) {
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
            }
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        KLog.info("bonc_crash_log:" + result);
        sb.append(result);
        try {
            String fileName = "crash" + "-" + dateFormat.format(new Date())
                    + ".txt";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // Recomputed on each write from the current external storage path.
                logDir = path + File.separator + "TestBugCrashLog";
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(logDir
                        + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }

    private String logDir;
}

/*
 * Formats a log entry as a small JSON string and posts it to DownloadConfig.logUrl. report builds
 * the payload on the caller's thread and hands the POST to DownloadTask2.executor, so callers do
 * not wait on the network. A single eager instance is reachable through getInstance, and the
 * private constructor blocks any other.
 */
package com.minevan.log;

import android.text.TextUtils;
import android.util.Log;

import com.download.task.DownloadTask2;
import com.minevan.DownloadConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 日志上报
 */
@NBSInstrumented
public class LogReporter {

    private static Set loggedMessages = new HashSet();
    private static String logPrefix = "";
    private static boolean enabled = true;
    private static boolean debug = true;
    private static LogReporter instance = new LogReporter();

    public static LogReporter getInstance() {
        return instance;
    }

    private LogReporter() {
    }

    /**
     * 构造日志数据对象
     */
    private String buildLogJson(String info,String userId) {
        // userId is inserted without quotes, while info and model are quoted; level is always 0.
        return String.format("{\"level\":%s,\"userId\":%s,\"info\":\"%s\",\"model\":\"%s\"}", "0",userId,
                info,"android MineVanV2.0.0");
    }

    public void report(final String tag, final String info,String model,final String userId,String xPid){
        // Joins the fields with pipes; model "M", info "x" and tag "T" give "android||M|x|T".
        final String json = buildLogJson("android||"+model+"|"+info+"|"+tag,userId);
        DownloadTask2.executor.execute(new Runnable() {
            @Override
            public void run() {
                postLog(json);
            }
        });
    }

    /**
     * 发送日志消息
     *
     * @param json
     */
    private void postLog(String json) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(DownloadConfig.logUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置请求属性
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");


            // An empty or null payload skips the body, so the request goes out with no content.
            if (null != json && !TextUtils.isEmpty(json)) {

                // Uses the same default-charset byte array that is written, so the length matches
                // the body.
                conn.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                // send the data
                OutputStream os = conn.getOutputStream();
                byte[] requestBody = json.getBytes();
                os.write(requestBody);

                os.flush();
                os.close();
            }

            // Reading the status sends the request; only 200 is logged, and other codes are
            // ignored.
            conn.getResponseCode();
            if (conn.getResponseCode() == 200) {
                Log.d("minevan", "post log success ");
            }

        } catch (Exception e) {
            // Failures are only printed, never rethrown to the executor.
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
}

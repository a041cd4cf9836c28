/*
 * Routes app logging through the mars-xlog Klog appender and uploads its log files on demand. The
 * level methods pass tag and message straight through. Both upload methods first flush the
 * appender, then configure the shared KlogUploadSpec with the session id, upload URL and a
 * listener, and then start the upload. uploadLogWithFeedback turns a successful upload into a
 * passive feedback report carrying the returned file address, optionally wrapped with the user's
 * feedback JSON. uploadCrashReport attaches crash details as request parameters and files no
 * report for either outcome.
 */
package com.ixleria.android.utils;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.ixleria.android.feedback.FeedBackErrorType;
import com.ixleria.android.feedback.FeedBackType;
import com.ixleria.android.feedback.FeedbackSubmitter;
import com.tencent.mars.xlog.Klog;
import com.tencent.mars.xlog.KlogUploadListener;
import com.tencent.mars.xlog.KlogUploadSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于mars-xlog实现一个log输出
 */
public class XLog {
    /**
     * The tag constants are public and non-final, so any code can reassign them.
     */
    public static String LEARN_RECORD_TAG = "XLOG_LEARN_RECORD_TAG"; //上次学习tag
    public static String KOUYU_TAG = "XLOG_KOUYU_TAG"; //口语评测tag
    public static String EEO_TAG = "XLOG_EEO_TAG";
    public static String UPDATE_VERSION_TAG = "XLOG_UPDATE_VERSION_TAG"; //版本更新tag
    public static String PLAYER_TAG = "XLOG_PLAYER_TAG"; //播放器tag
    public static String DOWNLOAD_VIDEO_TAG = "XLOG_DOWNLOAD_VIDEO_TAG"; //下载tag
    public static String DATABASE_TAG = "XLOG_DATABASE_TAG"; //数据库tag
    public static String LIVE_RECEIVER_TAG = "XLOG_LIVE_RECEIVER_TAG"; //直播接收信号tag

    public static void verbose(String tag, String msg) {
        Klog.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Klog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Klog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Klog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Klog.e(tag, msg);
    }

    public static void closeAppender() {
        Klog.appenderClose();
    }

    public static void uploadLog() {
        // Passing null feedback makes the report text just the label followed directly by the file
        // address.
        uploadLogWithFeedback(null);
    }

    public static void uploadLogWithFeedback(@Nullable final JSONObject feedback) {
        // A synchronous flush writes buffered lines to the file before the upload reads it.
        Klog.appenderFlush(true);
        // The spec is a shared instance configured anew for each upload; this method sets no
        // params, while uploadCrashReport does, and it allows three uploads where crash reports
        // allow one.
        KlogUploadSpec.getInstance()
                .setSid(AppPreferences.getSid())
                .setUploadCount(3)
                .setUploadDomainUrl(ServerConfig.getInstance().getUploadUrl())
                .setUploadListener(new KlogUploadListener() {
                    @Override
                    public void uploadSuccess(String s) {
                        String feedbackStr;
                        // With feedback the report is a JSON object holding the file address and
                        // the feedback object; without it, the label and address are joined with
                        // no separator.
                        if (feedback != null) {
                            JSONObject obj = new JSONObject();
                            obj.put("学员log文件地址", s);
                            obj.put("feedback", feedback);
                            feedbackStr = obj.toJSONString();
                        } else {
                            feedbackStr = "学员log文件地址" + s;
                        }

                        FeedbackSubmitter.Builder builder = new FeedbackSubmitter.Builder();
                        builder.setErrorType(FeedBackErrorType.OHTER);
                        builder.setFeedbackDesc(feedbackStr);
                        // Error code -100 and type OHTER tag this report as a log-upload feedback
                        // entry.
                        builder.setErrorCode(-100);
                        builder.setFeedbackType(FeedBackType.PASSIVE);
                        FeedbackSubmitter feedbackSubmitter = builder.build();
                        feedbackSubmitter.submit();
                    }

                    @Override
                    public void uploadFail(String s) {

                    }
                });
        Klog.getInstance().upLoadLog();
    }

    public static void uploadCrashReport(int crashType, String errorType, String errorMessage) {
        Map<String, String> param = new HashMap<>();
        // crashType is sent as its decimal string; errorType and errorMessage go in as given,
        // nulls included.
        param.put("crashType", crashType + "");
        param.put("errorType", errorType);
        param.put("errorMessage", errorMessage);

        Klog.appenderFlush(true);
        // Upload count is 1 here, and the listener files no report on success or failure, so a
        // crash upload's result leaves no trace.
        KlogUploadSpec.getInstance()
                .setSid(AppPreferences.getSid())
                .setUploadCount(1)
                .setParams(param)
                .setUploadDomainUrl(ServerConfig.getInstance().getUploadUrl())
                .setUploadListener(new KlogUploadListener() {
                    @Override
                    public void uploadSuccess(String s) {

                    }

                    @Override
                    public void uploadFail(String s) {

                    }
                });
        Klog.getInstance().upLoadLog();
    }
}

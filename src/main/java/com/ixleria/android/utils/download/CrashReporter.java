/*
 * Sets up Bugly crash reporting, the Beta upgrade dialog and Umeng analytics, and gives callers
 * two ways to post caught exceptions. init chooses an app ID from the build type and environment,
 * installs the custom dialog layout and BetaUpgradeListener, limits uploads to one process and
 * then calls initAnalytics. initLive does a smaller setup for a second process.
 */
package com.ixleria.android.utils.download;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.XLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.ApplicationLike;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import net.ixleria.lib.net.KooThrowable;

import okhttp3.Request;

import retrofit2.Call;

public class CrashReporter {

    public static void init(Context context) {
        String appId;
        // Only the product build type together with environment 3 selects the product app ID;
        // every other combination reports under the default ID.
        if ("product".equals(BaseApplication.getBaseInstance().getBuildConfigType())
                && BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            appId = "YOUR_BUGLY_PRODUCT_APP_ID";
        } else {
            appId = "YOUR_BUGLY_APP_ID";
        }

        BuglyStrategy strategy = new BuglyStrategy();

        //设置App 更新的对话框样式
        Beta.upgradeDialogLayoutId = R.layout.layout_dialog_update_new_app;

        Beta.strUpgradeDialogCancelBtn = context.getResources().getString(R.string.cancel_update_app);
        Beta.upgradeDialogLifecycleListener = new BetaUpgradeListener();

        // Uploads are enabled only when the process name matches this exact name, so other
        // processes of the app initialise Bugly without uploading.
        String currentProcess = AppUtils.getCurrentProcessName(context);
        boolean isMainProcess = "com.ixleria.android.cg".equals(currentProcess);
        strategy.setUploadProcess(isMainProcess);

        strategy.setCrashHandleCallback(new CrashCallback());
        Bugly.init(context, appId, BaseApplication.getBaseInstance().getBuildConfigDebug(), strategy);
        // The user ID is read once here, so a later login is reflected only if setUserId is called
        // again.
        CrashReport.setUserId(AppPreferences.getUserName());

        initAnalytics(context);


    }

    public static void reportException(Exception e) {
        CrashReport.postCatchedException(e);
    }

    /**
     * A null exception is ignored. With no cause, the exception itself is logged and wrapped. An
     * HttpException cause yields the OkHttp request from its raw response, and a KooThrowable
     * cause yields it from its Call; any other cause leaves the request info empty.
     */
    public static void reportRequestError(Exception exception){
        if (exception == null){
            return;
        }
        if (exception.getCause()==null){
            XLog.error("requestError","exception:"+exception.toString());
            CrashReport.postCatchedException(new Exception(exception));
            return;
        }
        String requestStrInfo = "";
        // Any exception while extracting the request is swallowed and requestStrInfo stays empty,
        // so the report is still posted.
        try {
            if (exception.getCause() instanceof HttpException) {
                HttpException httpException = (HttpException) exception.getCause();
                if (httpException.response()!= null && httpException.response().raw()!= null) {
                    Request request = httpException.response().raw().request();
                    if (request != null) {
                        requestStrInfo = request.toString();
                    }
                }

            } else if (exception.getCause() instanceof KooThrowable) {
                KooThrowable kooThrowable = (KooThrowable) exception.getCause();
                Call call = kooThrowable.getCall();
                Request request = call.request();
                if (call != null && request != null) {
                    requestStrInfo = request.toString();
                }
            }
        }catch (Exception e){


        }

        XLog.error("requestError","exception:"+exception.getCause().toString()+"--requestStrInfo:"+requestStrInfo);
        // The request text becomes the wrapper's message and the original exception its cause.
        CrashReport.postCatchedException(new Exception(requestStrInfo,exception));
    }



    /**
     * Copies each crash into XLog's crash upload before Bugly handles it, and keeps the SDK's
     * default extra data.
     */
    private static class CrashCallback extends CrashReport.CrashHandleCallback {
        @Override
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            XLog.uploadCrashReport(crashType, errorType, errorMessage);
            return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
        }

        @Override
        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
        }
    }

    public static void initLive(Context context)  {
        BuglyStrategy strategy = new BuglyStrategy();
        String currentProcess = AppUtils.getCurrentProcessName(context);
        //初始化bugly
        boolean isLiveProcess = "com.ixleria.android.cg:live".equals(currentProcess);
        strategy.setUploadProcess(isLiveProcess);
        Bugly.init(context, "YOUR_BUGLY_APP_ID", BaseApplication.getBaseInstance().getBuildConfigDebug(), strategy);
        initAnalytics(context);
    }

    public static void installTinker(ApplicationLike applicationLike) {
        Beta.installTinker(applicationLike);
    }

    public static void initAnalytics(Context context) {
        String channel = DeviceInfo.getChannel();
        // The same channel goes to both Bugly and Umeng so both tag their reports alike.
        CrashReport.setAppChannel(context, channel);
        com.umeng.commonsdk.UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}

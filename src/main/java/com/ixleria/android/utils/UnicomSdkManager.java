/*
 * Wraps a carrier SDK that reports whether the user's mobile number has a monthly data-free plan,
 * and copies the answer into app and download preferences. initSdk registers with the SDK,
 * checkOrderStatus and refreshOrderIfEligible decide whether to query, and requestOrderStatus runs
 * the query asynchronously through callbacks. The no-number branch, the error callback and the
 * status callback each end with an ordered broadcast on the same action carrying type 0, a
 * netWorkType flag and whether play is limited to Wi-Fi, so receivers handle one message shape. A
 * subscribed status also posts message 1027 on RxBus.
 */
package com.ixleria.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.feedback.FeedBackErrorType;
import com.ixleria.android.feedback.FeedBackType;
import com.ixleria.android.feedback.FeedbackSubmitter;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.unicom.a.a.c;
import com.unicom.a.a.d;

import okhttp3.Call;

public class UnicomSdkManager {

    public static UnicomSdkManager getInstance() {
        // The holder class delays creation until the first call, and class initialization runs it
        // once even across threads.
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final UnicomSdkManager INSTANCE = new UnicomSdkManager();
    }

    public void initSdk() {
        // Calls d.a() with true, then initializes it with the application context and two fixed
        // strings; the callback only logs success or failure, so a failed init shows up only in
        // the log.
        d.a().a(true).a(BaseApplication.getBaseApplication(), "example_partner", "UNICOM_APP_KEY_PLACEHOLDER", new com.unicom.a.a.b_2() {
            @Override
            public void a() {
                XLog.info("WOTV", "初始化sdk完成，可进行接口调用");
            }

            @Override
            public void a(String s) {
                XLog.info("WOTV", "初始化sdk失败，" + s);
            }
        });
    }


    /**
     * 验证沃卡是否包月免流量
     */
    public void checkOrderStatus() {
        // An empty stored number is treated as a non-carrier SIM: free data is switched off in
        // both preference stores and receivers are told at once, with no network call.
        if (TextUtils.isEmpty(AppPreferences.getLiantongMobileNumber())) {
            //非联通SIM卡，不进行查询，设置为不可享用免流量
            DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(false);
            AppPreferences.setLiantongFree(false);
            Intent intent2 = new Intent();
            intent2.setAction("com.ixleria.android.receiver.gk");
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 0);
            bundle2.putInt("netWorkType", 0);
            bundle2.putBoolean("isOnlyWifiPlay", !AppPreferences.isPlayFor2g3g4g());
            intent2.putExtras(bundle2);
            // Ordered delivery passes the intent to receivers one at a time by priority.
            IxleriaApp.getInstance().sendOrderedBroadcast(intent2, null);
        } else {
            requestOrderStatus();
        }
    }

    /**
     * 满足条件时，重新验证沃卡包月免流量
     */
    public void refreshOrderIfEligible() {
        // With no network or with Wi-Fi active the method returns and sends nothing, so the cached
        // flags and receivers stay as they were; only a mobile connection triggers a new query.
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }
        if (AppUtils.isWifiActive()) {
            return;
        }
        // Unlike checkOrderStatus, no stored-number check is made here, so an empty number is
        // still passed to the SDK.
        requestOrderStatus();
    }


    public void requestOrderStatus() {
        // 获取包月状态
        d.a().a(AppPreferences.getLiantongMobileNumber(), "", new c() {
            @Override
            public void a(okhttp3.Request response, int id) {
                super.a(response, id);
                XLog.info("WOTV", "http start");
            }

            @Override
            public void a(int id) {
                super.a(id);
                XLog.info("WOTV", "http end");

            }

            @Override
            public void a(Call call, Exception arg1, int arg2) {
                // On a transport error free data is switched off in both stores, a passive
                // feedback report records the exception text, and receivers get netWorkType 0.
                XLog.info("WOTV", "http error-" + arg1);

                if (arg1 != null)
                    arg1.printStackTrace();
                DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(false);
                AppPreferences.setLiantongFree(false);
                FeedbackSubmitter.Builder builder = new FeedbackSubmitter.Builder();
                builder.setErrorType(FeedBackErrorType.LIANTONG_SDK);
                builder.setErrorDesc(String.valueOf(arg1));
                builder.setFeedbackType(FeedBackType.PASSIVE);
                FeedbackSubmitter feedbackSubmitter = builder.build();
                feedbackSubmitter.submit();
                Intent intent2 = new Intent();
                intent2.setAction("com.ixleria.android.receiver.gk");
                Bundle bundle = new Bundle();
                bundle.putInt("netWorkType", 0);
                bundle.putInt("type", 0);
                bundle.putBoolean("isOnlyWifiPlay", !AppPreferences.isPlayFor2g3g4g());
                intent2.putExtras(bundle);
                IxleriaApp.getInstance().sendOrderedBroadcast(intent2, null);
            }

            @Override
            public void a(com.unicom.a.a.a_2 response, int arg1) {
                XLog.info("WOTV", "status：" + response.a() + ", message:" + response.b() + "  " + AppPreferences.getLiantongMobileNumber());
                int netWorkType;
                // Only a status string equal to "0" counts as subscribed; any other value, null
                // included, clears all three flags.
                if ("0".equals(response.a())) {
                    AppPreferences.setLiantongFree(true);
                    AppPreferences.setLiantongFreeForUser(true);
                    DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(true);
                    // Message 1027 is posted only for subscribed users and before the broadcast;
                    // the other branch posts nothing.
                    Message message = Message.obtain();
                    message.what = 1027;
                    RxBus.getInstance().post(message);
                    // netWorkType is 1 when free and 0 otherwise, the same 0 that is sent on
                    // errors and for non-carrier SIMs.
                    netWorkType = 1;
                } else {
                    AppPreferences.setLiantongFree(false);
                    AppPreferences.setLiantongFreeForUser(false);
                    DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(false);
                    netWorkType = 0;
                }
                Intent intent2 = new Intent();
                intent2.setAction("com.ixleria.android.receiver.gk");
                Bundle bundle = new Bundle();
                bundle.putInt("netWorkType", netWorkType);
                bundle.putInt("type", 0);
                // isOnlyWifiPlay is the inverse of the mobile-data play setting, read when the
                // reply arrives.
                bundle.putBoolean("isOnlyWifiPlay", !AppPreferences.isPlayFor2g3g4g());
                intent2.putExtras(bundle);
                IxleriaApp.getInstance().sendOrderedBroadcast(intent2, null);
            }
        });
    }

}

/*
 * Receives each line that OkHttp's logging interceptor emits and writes it to XLog under the
 * KooHttp tag, framing each request with a start banner that carries the current network type and
 * an end banner once the response log ends.
 */
package com.ixleria.android.utils;

import android.text.TextUtils;

import com.ixleria.android.IxleriaApp;

import okhttp3.logging.HttpLoggingInterceptor;

public class KooHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Only POST and GET request lines open a banner; other methods are logged without one.
        if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
            XLog.info("KooHttp", "***********************Http****Start********NET_TYPE:" + DeviceInfo.getNetworkType(IxleriaApp.getInstance()) + "***************");
        }
        XLog.info("KooHttp", message);
        if (message.startsWith("<-- END HTTP")) {
            XLog.info("KooHttp", "***********************Http****END***********************");
        }
    }
}

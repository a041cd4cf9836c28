/*
 * Holds one process-wide OkHttpClient in a static field that either of two builders fills.
 * initWithHeaders always builds a new client whose interceptor applies a fixed header map to every
 * request, with 30 s read and connect timeouts, and replaces any client already held. getClient
 * builds a default client only while none exists, with a 60 s read timeout, the system http.agent
 * as User-Agent and no proxy. So calling initWithHeaders first makes getClient return the header
 * client, and calling it later replaces the default one.
 */
package com.ixleria.downLoad.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class OkHttpClientHolder {

    /**
     * Written by initWithHeaders without locking and by getClient under the class lock.
     */
    private static OkHttpClient client;

    public static void initWithHeaders(final Map<String, String> headers) {
        OkHttpClient.Builder newClient = new OkHttpClient.Builder()
                 .readTimeout(30, TimeUnit.SECONDS)
                 .connectTimeout(30, TimeUnit.SECONDS)
                 .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // 将原请求的头合并进公共头，再用合并结果替换请求头
                        Headers requestHeaders = chain.request().headers();
                        // Built from the captured map on every request, so changes made to that
                        // map after initWithHeaders show up in later requests.
                        Headers.Builder merged = Headers.of(headers).newBuilder();
                        if (requestHeaders != null && requestHeaders.size() > 0) {
                            int size = requestHeaders.size();
                            for (int j = 0; j < size; j++) {
                                // Values go into a per-request copy, so a request header
                                // overrides a common one of the same name for this request only.
                                merged.set(requestHeaders.name(j), requestHeaders.value(j));
                            }
                        }
                        return chain.proceed(chain.request().newBuilder()
                                .headers(merged.build()).build());
                    }
                });
         // newClient is a non-null OkHttpClient.Builder, so the instanceof test is false and the
         // client always comes from NBSOkHttp3Instrumentation.builderInit.
         client = !(newClient instanceof OkHttpClient.Builder)? newClient.build(): NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) newClient);


    }

    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder newClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request;
                            try {
                                // If reading http.agent or setting the header throws, the catch
                                // below sends the original request unchanged.
                                String userAgent = System.getProperty("http.agent");
                                request = chain.request().newBuilder()
                                        .header("User-Agent", userAgent).build();
                            } catch (Exception e) {
                                request = chain.request();
                            }
                            return chain.proceed(request);

                        }
                    })
                    .proxy(Proxy.NO_PROXY);
            client= !(newClient instanceof OkHttpClient.Builder)? newClient.build(): NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) newClient);
        }

        return client;
    }
}

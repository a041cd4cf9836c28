/*
 * Downloads a PDF into the app's "pdf" cache directory, reusing an existing file if one is already
 * there, and reports download progress. downloadPdf derives a one-off OkHttp client from the
 * shared one and adds a network interceptor that swaps each response body for a
 * ProgressResponseBody. As the body is read through ProgressForwardingSource, progress reaches the
 * listener. The Retrofit request runs on io threads, and PdfDownloadObserver receives the result
 * together with the target path and a one-slot array for the Disposable.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.classroom.network.HttpClient;
import cn.galsalor.classinsdk.classroom.util.FileUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@NBSInstrumented
public class PdfDownloader {

    /**
     * The base URL is read from the session when this object is created. Each downloadPdf call
     * sets its own client and adds a call adapter on this same builder.
     */
    private Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder().baseUrl(ClassroomSession.INSTANCE.getHomePageUrl());

    public Disposable downloadPdf(String url, String fileName, DownloadListener listener, String cacheDir) {
        // A one-element array lets the observer store the Disposable. The method returns whatever
        // the slot holds once subscribe returns.
        final Disposable[] d = {null};

        File cacheFile = FileUtils.getCacheDir(ClassroomSession.INSTANCE.getAppContext(), "pdf");
        // Returns null without calling the listener when the cache directory is unavailable.
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }

        // The path is the cache directory, then "/", then fileName followed by the cacheDir
        // argument. For example, "doc" and "1" give <cache>/doc1.
        String pdfCacheFile = cacheFile.getAbsolutePath().concat("/".concat(fileName.concat(cacheDir)));
        File pdf = new File(pdfCacheFile);
        // On a cache hit, success is reported synchronously and no request is made.
        if (pdf.exists()) {
            listener.onDownloadSuccess(pdf);
            return null;
        }

        OkHttpClient.Builder client2 = HttpClient
                .INSTANCE
                .getOkHttpClient()
                .newBuilder()
                .addNetworkInterceptor(chain -> interceptWithProgress(listener, chain));
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(client2);

        Retrofit retrofit = retrofitBuilder
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Both subscribing and observing happen on io threads, so listener callbacks never run on
        // the main thread.
        retrofit.create(FileDownloadService.class).downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new PdfDownloadObserver(this, d, pdfCacheFile, listener));

        return d[0];
    }

    // wraps the response body so that reading it reports progress to the listener
    private static Response interceptWithProgress(DownloadListener listener, Interceptor.Chain chain) throws IOException {
        // The response passes through unchanged apart from its body, whose length and type still
        // come from the original.
        Response resp = chain.proceed(chain.request());

        return resp.newBuilder()
                .body(new ProgressResponseBody(resp.body(), listener)).build();
    }
}

/*
 * Process-wide holder for a FileDownloadService built from the shared OkHttp client. It fetches
 * documents on io threads, delivers results on the Android main thread to a DownloadObserver, and
 * keeps a map of named Disposables so that requests can be cancelled by key.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import cn.galsalor.classinsdk.classroom.network.HttpClient;
import cn.galsalor.classinsdk.classroom.network.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RequestManager {

    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully constructed
     * object.
     */
    private static volatile RequestManager instance;

    private FileDownloadService api;

    /**
     * Maps a request key to its Disposable. Adding a key again replaces the earlier entry without
     * disposing it.
     */
    Map<String, io.reactivex.disposables.Disposable> requests = new HashMap<>();

    private RequestManager() {
        HttpClient httpClient = HttpClient.INSTANCE;
        RetrofitFactory factory = new RetrofitFactory(httpClient.getOkHttpClient());
        Retrofit retrofit = factory.getRetrofit();
        api = retrofit.create(FileDownloadService.class);
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * The fetch runs on io threads and the callback runs on the Android main thread. The observer
     * is given this manager and the URL.
     */
    public void requestFile(String url, DocumentCallback documentCallback) {
        api
                .fetchDocument(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver(this, url, documentCallback));
    }

    public void addRequest(String ns, io.reactivex.disposables.Disposable d) {
        if (requests != null) {
            requests.put(ns, d);
        }
    }

    /**
     * Disposes and removes an entry only when it exists and is not yet disposed; an entry that is
     * already disposed stays in the map.
     */
    public void cancelRequest(String ns) {
        if (requests != null) {
            io.reactivex.disposables.Disposable d = requests.get(ns);
            if (d != null && !d.isDisposed()) {
                d.dispose();
                requests.remove(ns);
            }
        }
    }

    public FileDownloadService getApi() {
        return api;
    }
}

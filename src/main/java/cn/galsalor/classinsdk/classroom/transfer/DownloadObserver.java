/*
 * Relays one text fetch to a DocumentCallback while the manager keeps its subscription under the
 * url. Subscribing registers it, and an error or completion removes the url before the callback
 * hears of it. Success delivers the text, and completion follows.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Passes a fetched file's text to its callback; the request is held by the manager until it ends.
 */
class DownloadObserver implements Observer<String> {
    private final RequestManager manager;
    private final String url;
    private final DocumentCallback callback;

    DownloadObserver(RequestManager manager, String url, DocumentCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        manager.addRequest(url, d);
    }

    @Override
    public void onNext(String content) {
        callback.onSuccess(content);
    }

    @Override
    public void onError(Throwable e) {
        manager.requests.remove(url);
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        callback.onError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        manager.requests.remove(url);
        callback.onComplete();
    }
}

/*
 * Streams a response body into the file at cacheFile and tells the listener the result. The
 * subscription is stored in holder[0], so whoever shares that one-element array can dispose the
 * download. A copy failure deletes the partial file and reports the exception. onComplete does
 * nothing, because success is reported from onNext.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Saves a downloaded document to its cache file and hands the file to the listener; the subscription goes
 * into the downloader's holder so that the caller can dispose it.
 */
class PdfDownloadObserver implements Observer<ResponseBody> {
    private final Disposable[] holder;
    private final String cacheFile;
    private final DownloadListener listener;

    PdfDownloadObserver(PdfDownloader downloader, Disposable[] holder, String cacheFile, DownloadListener listener) {
        this.holder = holder;
        this.cacheFile = cacheFile;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        holder[0] = d;
    }

    @Override
    public void onNext(ResponseBody body) {
        File file = new File(cacheFile);
        // Try-with-resources closes both streams, and with them the body's stream, before the
        // listener hears of success or error. The copy runs in 8 KB chunks until read returns -1.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            file.delete();
            listener.onError(e);
            return;
        }
        listener.onDownloadSuccess(file);
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(e);
    }

    @Override
    public void onComplete() {
    }
}

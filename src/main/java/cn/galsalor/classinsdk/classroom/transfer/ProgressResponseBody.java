/*
 * Response body decorator whose length and type come from the wrapped body. Its source() wraps the
 * delegate's source in ProgressForwardingSource, so the listener is called as the content is
 * consumed. delegate and listener are package-visible so that the forwarding source can read them.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    final ResponseBody delegate;
    final DownloadListener listener;
    /**
     * Built on the first source() call and reused after that. This way the delegate is wrapped
     * only once and the byte count carries on across calls.
     */
    private BufferedSource bufferedSource;


    public ProgressResponseBody(ResponseBody responseBody, DownloadListener progressListener) {
        delegate = responseBody;
        listener = progressListener;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ProgressForwardingSource(this, source);
    }

}

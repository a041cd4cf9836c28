/*
 * Okio source wrapper that keeps a running count of bytes read. After every read it reports that
 * count, the response's content length and an end flag to the listener of the owning
 * ProgressResponseBody.
 */
package cn.galsalor.classinsdk.classroom.transfer;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressForwardingSource extends ForwardingSource {
    final ProgressResponseBody responseBody;
    /**
     * Cumulative across all reads; the -1 end marker is not added to it.
     */
    long bytesRead = 0;

    ProgressForwardingSource(ProgressResponseBody self, Source delegate) {
        super(delegate);
        this.responseBody = self;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long result = super.read(sink, byteCount);

        // read() returns the number of bytes read, or -1 if this source is exhausted.
        bytesRead += result != -1 ? result : 0;

        // Called on every read, including the final -1 read, which reports done as true. The
        // length passed is whatever the delegate reports for its content length.
        responseBody.listener.onProgress(bytesRead, responseBody.delegate.contentLength(), result == -1);

        return result;
    }
}

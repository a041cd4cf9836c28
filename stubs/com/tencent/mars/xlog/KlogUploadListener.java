// Stand-in for the app's own Klog log writer (com.tencent.mars.xlog, not served): outcome of a log upload.
package com.tencent.mars.xlog;

public interface KlogUploadListener {
    void uploadSuccess(String url);

    void uploadFail(String message);
}

// Stand-in for the app's own Klog log writer (com.tencent.mars.xlog, not served): settings of the next log upload.
package com.tencent.mars.xlog;

import java.util.Map;

public class KlogUploadSpec {
    private static final KlogUploadSpec INSTANCE = new KlogUploadSpec();

    String sid;
    int uploadCount = 1;
    Map<String, String> params;
    String uploadDomainUrl;
    KlogUploadListener listener;

    public static KlogUploadSpec getInstance() { return INSTANCE; }

    public KlogUploadSpec setSid(String sid) { this.sid = sid; return this; }

    public KlogUploadSpec setUploadCount(int count) { this.uploadCount = count; return this; }

    public KlogUploadSpec setParams(Map<String, String> params) { this.params = params; return this; }

    public KlogUploadSpec setUploadDomainUrl(String url) { this.uploadDomainUrl = url; return this; }

    public KlogUploadSpec setUploadListener(KlogUploadListener listener) { this.listener = listener; return this; }
}

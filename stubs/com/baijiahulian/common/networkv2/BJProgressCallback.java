// Stand-in for the vendor's network callback (com.baijiahulian.common.networkv2, not served).
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback {
    void onProgress(long current, long total);

    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}

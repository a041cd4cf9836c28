// Stand-in for the vendor's shaded Glide 4 request options (com.baijiayun.glide, not served).
package com.baijiayun.glide.request;

public class RequestOptions {
    public int placeholderId;

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }
}

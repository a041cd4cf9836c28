// Stand-in for the vendor's network response wrapper (com.baijiahulian.common.networkv2, not served).
package com.baijiahulian.common.networkv2;

import okhttp3.Response;

public class BJResponse {
    private final Response response;

    public BJResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}

// Stand-in for the vendor's network error (com.baijiahulian.common.networkv2, not served).
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}

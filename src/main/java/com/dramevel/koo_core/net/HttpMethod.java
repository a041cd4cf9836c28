package com.dramevel.koo_core.net;

/**
 * How NetRequest sends a request.
 */
public enum HttpMethod {
    GET, POST, POST_RAW, PUT, PUT_RAW, DELETE, UPLOAD
}

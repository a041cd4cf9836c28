/*
 * Callback interface that receives an error as a numeric code plus message text.
 */
package com.dramevel.koo_core.net.callback;

/**
 * x
 */
public interface ErrorListener {
    void onError(int code, String msg);
}

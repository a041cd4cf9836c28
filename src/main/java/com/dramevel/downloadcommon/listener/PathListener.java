/*
 * Reports that an operation began and, on success, the resulting path as a string.
 */
package com.dramevel.downloadcommon.listener;

public interface PathListener {

    void onStart();

    void onSuccess(String path);
}

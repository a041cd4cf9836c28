/*
 * Receives each error that ApkUpdater.onUpdateError forwards while this listener is set.
 */
package com.ixleria.android.download.apkdownloader.listener;

import com.ixleria.android.download.apkdownloader.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}

/*
 * Single-method contract taking an update description and an optional progress listener; the
 * listener is nullable, so implementations must handle null before reporting.
 */
package com.ixleria.android.download.apkdownloader.proxy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.download.apkdownloader.service.DownloadProgressListener;

public interface UpdatePrompter {

    void promptUpdate(@NonNull UpdateEntity updateEntity,
                      @Nullable DownloadProgressListener updateProgressListener);
}

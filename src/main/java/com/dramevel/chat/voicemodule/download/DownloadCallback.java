package com.dramevel.chat.voicemodule.download;

/**
 * x
 */
public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadSuccess(String filePath);

    void onDownloadFailed(Exception e);

    void onStart();

    void onSuccess(String fileName);

    void onFailure(Exception e);
}

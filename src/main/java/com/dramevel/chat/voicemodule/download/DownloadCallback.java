package com.dramevel.chat.voicemodule.download;

/**
 * Progress of a voice message download; called on the download thread.
 */
public interface DownloadCallback {
    void onStart();

    void onSuccess(String fileName);

    void onFailure(Exception e);
}

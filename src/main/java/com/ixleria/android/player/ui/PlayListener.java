package com.ixleria.android.player.ui;

import com.ixleria.android.player.ui.common.ErrorEvent;

import org.ixleria.mediaplayer.IMediaPlayer;

/**
 * What the player screen hears from the player view: prepared, info, completion and
 * errors (answered with the error to show).
 */
public interface PlayListener {
    void mPrepared(IMediaPlayer mp);

    void mInfo(IMediaPlayer mp, int what, int extra);

    void mCompletion(IMediaPlayer mp);

    ErrorEvent mError(IMediaPlayer mp, int what, int extra, Object obj);
}

/*
 * Holds at most one MediaPlayer at a time and tracks whether it is prepared and whether a pause
 * was asked for during preparation. Each notification loop iterates over a copy of the listener
 * list, so a callback may add or clear listeners. Completion and errors release the player, so the
 * next play of the same address prepares again from the start.
 */
package com.ixleria.android.im.expand.homework.audio;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 带状态的 MediaPlayer：同一地址暂停后再播从原处继续，换地址或播完后重新准备；状态变化通知所有监听者
 */
public class StatedMediaPlay {
    private final List<IPlayerListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private String url;
    private boolean prepared;
    /**
     * Set when pause is called while preparing; onPrepared then reports a pause instead of
     * starting.
     */
    private boolean pausePending;

    public void addPlayListener(IPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearPlayListener() {
        listeners.clear();
    }

    public void play(String url) {
        // A prepared player for the same address resumes where it was paused, because start
        // continues from the current position; url must not be null.
        if (prepared && url.equals(this.url)) {
            player.start();
            for (IPlayerListener l : new ArrayList<>(listeners)) {
                l.onPlay(url);
            }
        } else {
            play(url, 0);
        }
    }

    public void play(final String url, final int position) {
        // prepared turns true only in onPrepared, so until then isPlaying and getCurrentPosition
        // report false and 0.
        release();
        this.url = url;
        player = new MediaPlayer();
        for (IPlayerListener l : new ArrayList<>(listeners)) {
            l.onPreparing(url);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (IPlayerListener l : new ArrayList<>(listeners)) {
                    l.onPrepared(url);
                }
                mp.seekTo(position);
                if (pausePending) {
                    pausePending = false;
                    for (IPlayerListener l : new ArrayList<>(listeners)) {
                        l.onPause(url);
                    }
                    return;
                }
                mp.start();
                for (IPlayerListener l : new ArrayList<>(listeners)) {
                    l.onPlay(url);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                for (IPlayerListener l : new ArrayList<>(listeners)) {
                    l.onComplete(url);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                for (IPlayerListener l : new ArrayList<>(listeners)) {
                    l.onError(url, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            for (IPlayerListener l : new ArrayList<>(listeners)) {
                l.onError(url, 0, 0);
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            for (IPlayerListener l : new ArrayList<>(listeners)) {
                l.onPause(url);
            }
        } else if (player != null && !prepared) {
            pausePending = true;
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Clearing the flag keeps a pause meant for the old player from stopping the next one.
        pausePending = false;
    }
}

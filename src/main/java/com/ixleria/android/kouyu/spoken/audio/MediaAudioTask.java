/*
 * Plays one audio URL through the process-wide player and reports its lifecycle to a weakly held
 * PlayListener. start marks the task preparing and begins asynchronous preparation. onPrepared
 * starts playback, switches the flags to playing and launches a 500 ms ticker that samples the
 * position on the main thread and reports onProgress. Completion, error and stop each reset the
 * player, dispose the ticker, zero the position and notify the listener, which keeps the flags and
 * position read by getTaskState in step with the last event.
 */
package com.ixleria.android.kouyu.spoken.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ixleria.android.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Plays a URL on the shared MediaPlayer. start resets the player and installs this task's
 * listeners, replacing those of any other task.
 */
public class MediaAudioTask implements AudioTask {
    /**
     * Read by getTaskState; stopping the ticker sets both to false.
     */
    private boolean playing   = false;
    private boolean preparing = false;

    /**
     * Last sampled playback position in milliseconds, refreshed on each tick and set to 0 on stop,
     * completion and error.
     */
    private int     position;
    private int     id;
    private int     duration;
    private String  url;
    /**
     * Held weakly so the task does not keep the listener's owner alive; each callback checks both
     * the reference and its target.
     */
    @NonNull
    private WeakReference<PlayListener> listener;

    /**
     * Set by the ticker's onSubscribe; a value that is not disposed means updates are already
     * running.
     */
    private Disposable progressDisposable;

    public MediaAudioTask(String url, int id) {
        this.id = id;
        this.url = url;
    }

    @Override
    public void start() {
        try {
            // Set before the asynchronous prepare so the state reads PREPARE until onPrepared
            // fires.
            this.preparing = true;
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "www.site.example");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                headers.put("Referer ", "www.site.example");
            }
            // reset returns the shared player to the idle state from whatever the previous task
            // left, and setDataSource requires that state.
            SharedMediaPlayer.getInstance().getPlayer().reset();
            SharedMediaPlayer.getInstance().getPlayer().setDataSource(BaseApplication.getBaseApplication(), Uri.parse(url), headers);
            SharedMediaPlayer.getInstance().getPlayer().setOnPreparedListener(preparedListener);
            SharedMediaPlayer.getInstance().getPlayer().setOnCompletionListener(completionListener);
            SharedMediaPlayer.getInstance().getPlayer().setOnErrorListener(errorListener);
            // Returns at once; playback begins later in preparedListener.
            SharedMediaPlayer.getInstance().getPlayer().prepareAsync();
        } catch (Exception e) {
            if (listener != null && listener.get() != null) {
                listener.get().onError2(this, 0, 0);
            }
            preparing = false;
            playing = false;
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        SharedMediaPlayer.getInstance().getPlayer().stop();
        SharedMediaPlayer.getInstance().getPlayer().reset();
        // With position 0 and the flags cleared, getTaskState reports NORMAL for this task.
        resetPosition();
        stopProgressUpdates();
        if (listener != null && listener.get() != null) {
            listener.get().onStop2(this);
        }

        // After stop, the old listener receives no further callbacks.
        this.listener = null;
        this.progressDisposable = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setListener(@NonNull PlayListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            SharedMediaPlayer.getInstance().getPlayer().start();
            // Total length in milliseconds, read from the prepared player.
            duration = SharedMediaPlayer.getInstance().getPlayer().getDuration();
            if (listener != null && listener.get() != null) {
                listener.get().onStart2(MediaAudioTask.this);
            }
            // Switches the flags to playing before starting the ticker.
            startProgressUpdates();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is reset so the next start finds it idle. Position goes back to 0, so
            // getTaskState reports NORMAL rather than PAUSED.
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
            stopProgressUpdates();
            resetPosition();
            if (listener != null && listener.get() != null) {
                listener.get().onComplete2(MediaAudioTask.this);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
            stopProgressUpdates();
            resetPosition();
            if (listener != null && listener.get() != null) {
                listener.get().onError2(MediaAudioTask.this, what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            return true;
        }
    };

    private void startProgressUpdates() {
        playing = true;
        preparing = false;
        // Prevents a second interval from starting while a ticker is still live.
        if (isProgressRunning()) {
            return;
        }

        // interval emits on a background scheduler, and observeOn moves each tick to the main
        // thread, where the position is read and the listener called at 500 ms, 1000 ms and so on
        // after onPrepared.
        Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        position = SharedMediaPlayer.getInstance().getPlayer().getCurrentPosition();
                        if (listener != null && listener.get() != null) {
                            listener.get().onProgress(MediaAudioTask.this, position);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private boolean isProgressRunning() {
        return progressDisposable != null && !progressDisposable.isDisposed();
    }

    private void stopProgressUpdates() {
        // The flags are cleared even when no ticker exists, as after an error during preparation.
        playing = false;
        preparing = false;
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    private void resetPosition() {
        position = 0;
    }

    @Override
    public String toString() {
        return "[mPlaying=" + playing + ",playId=" + id + ",playUrl=" + url + "]";
    }
}

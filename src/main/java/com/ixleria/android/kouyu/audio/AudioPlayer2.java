/*
 * Wraps a MediaPlayer behind a weak reference and attaches the caller's buffering, prepared,
 * completion and error listeners once, in the constructor. prepareRemote first makes its own HTTP
 * request to the URL. It resets the player and hands it the URL, with a Referer header, only when
 * that request answers 200; otherwise it reports an error through the stored error listener. stop
 * resets the player and drops the reference, after which every method of this instance does
 * nothing. release keeps the reference, so the player can be prepared again after release(false).
 */
package com.ixleria.android.kouyu.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.kouyu.spoken.audio.SharedMediaPlayer;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

@NBSInstrumented
public class AudioPlayer2 {

    /**
     * Weak reference to the shared MediaPlayer. Every method checks both the reference and its
     * target, because stop sets the reference to null and the target may be collected.
     */
    public WeakReference<MediaPlayer> player;

    /**
     * Request headers for the setDataSource call in prepareRemote. The constructor fills this once
     * with a single Referer entry whose key depends on the Android release.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Stored only when a player was obtained. prepareRemote and prepareLocal call it directly,
     * with what and extra both 0, to report their own failures.
     */
    private MediaPlayer.OnErrorListener errorListener;

    public AudioPlayer2(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener,
                        MediaPlayer.OnPreparedListener onPreparedListener,
                        MediaPlayer.OnCompletionListener onCompletionListener,
                        MediaPlayer.OnErrorListener onErrorListener
    ) {
        XLog.debug("=T=AudioPlayer", "AudioPlayer: " + Build.VERSION.RELEASE);
        XLog.debug("=T=AudioPlayer", "AudioPlayer: " + Build.VERSION.SDK_INT);
        // Android 4.4.2 - 4.4.4 get the header key with a trailing space
        if ("4.4.2".equals(Build.VERSION.RELEASE) ||
                "4.4.3".equals(Build.VERSION.RELEASE) ||
                "4.4.4".equals(Build.VERSION.RELEASE) ) {
            headers.put("Referer ","www.site.example");
        } else {
            headers.put("Referer","www.site.example");
        }

        try {
            // If getting the player throws, the exception is only logged and player stays null, so
            // every null check below turns the methods into no-ops.
            player = new WeakReference<>(SharedMediaPlayer.getInstance().getPlayer());

            if (player != null && player.get() != null) {
                player.get().setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.errorListener = onErrorListener;
                player.get().setOnBufferingUpdateListener(onBufferingUpdateListener);
                player.get().setOnPreparedListener(onPreparedListener);
                player.get().setOnCompletionListener(onCompletionListener);
                player.get().setOnErrorListener(onErrorListener);
            }
        } catch (Exception e) {
            XLog.error("mediaPlayer","error:"+e.getMessage());
        }


    }


    public void prepareRemote(String sourcePath) {

        if (sourcePath == null) {
            return;
        }

        // Only hand the URL to the player when it answers with HTTP 200
        boolean isWrong = true;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(sourcePath);
            // Any failure here, such as a malformed URL or no connection, is swallowed and leaves
            // isWrong true. Example: a 404 answer gives isWrong true, and a 200 answer gives
            // false.
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            isWrong = connection.getResponseCode() != HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                // The probe connection is closed before the player opens its own.
                connection.disconnect();
            }
        }

        try {
            if (player != null && player.get() != null) {
                if (!isWrong ){
                    // reset returns the player to Idle from any state, and setDataSource is only
                    // legal there. prepareAsync returns at once, and readiness arrives through the
                    // prepared listener given to the constructor; this class never calls start.
                    player.get().reset();
                    player.get().setDataSource(BaseApplication.getBaseApplication(), Uri.parse(sourcePath), headers);
                    player.get().prepareAsync();
                } else {
                    // A failed probe is reported like a player error, with what and extra 0, so
                    // callers handle both through one listener.
                    errorListener.onError(player.get(),0,0);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareLocal(String sourcePath) {
        if (sourcePath == null) {
            return;
        }
        try {
            if (player != null && player.get() != null) {
                // No reset here, so the player must already be Idle, for example after
                // release(false). Otherwise setDataSource throws IllegalStateException, which is
                // only printed.
                player.get().setDataSource(sourcePath);
                player.get().prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // A file that can't be opened is reported as prepareRemote reports a failed check.
            errorListener.onError(player.get(), 0, 0);
        }
    }

    public boolean isPlaying() {
        // Returns false after stop, because the reference is then null.
        return player != null && player.get() != null && player.get().isPlaying();
    }

    public void pause() {
        if (player != null && player.get() != null) {
            player.get().pause();
        }
    }

    public void stop() {
        if (player != null && player.get() != null) {
            player.get().stop();
            player.get().reset();
            // Dropping the reference makes every later call on this instance a no-op, release
            // included. The underlying player is left reset, not released.
            player = null;
        }
    }

    public void release(boolean isAll) {
        if (player != null && player.get() != null) {
            player.get().stop();
            player.get().reset();
            // release(false) leaves the player reset and reusable. release(true) also frees it.
            if (isAll) {
                player.get().release();
            }
        }
    }
}

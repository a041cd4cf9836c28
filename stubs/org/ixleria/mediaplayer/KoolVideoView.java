// Stand-in for the closed Kool player SDK (org.ixleria.mediaplayer, not served): a video view that decodes nothing.
// It reads the source's HLS playlist (local file or HTTP) for its duration, checks a local copy's key file,
// and then plays on a clock: prepared, position, completion, info and errors go through the listeners set on it.
package org.ixleria.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KoolVideoView extends FrameLayout implements IMediaPlayer {
    /** Extra codes the players read: local file missing, local key invalid. */
    public static final int ERROR_LOCAL_FILE_MISSING = -1112;
    public static final int ERROR_LOCAL_KEY_INVALID = -1141;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String token;
    private String cacheDir;
    private boolean cacheEnable;
    private boolean cacheStopFlag;
    private boolean backgroundPlay;
    private int logLevel;
    private long timestamp;
    private float speed = 1f;
    private int duration;
    private boolean prepared;
    private boolean playing;
    private int basePosition;
    private long startedAt;
    private int generation;

    private boolean skipMode;

    public KoolVideoView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCacheEnable(boolean enable) {
        this.cacheEnable = enable;
    }

    public void setCacheDir(String dir) {
        this.cacheDir = dir;
    }

    public void setCacheStopFlag(boolean stop) {
        this.cacheStopFlag = stop;
    }

    /** Skip-frame decoding: kept only, nothing is decoded here. */
    public void setSkipMode(boolean skip) {
        this.skipMode = skip;
    }

    public void enableBackgroundPlay(boolean enable) {
        this.backgroundPlay = enable;
    }

    /** The time the source's address was signed at (its "time" parameter); kept only. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    @Override
    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    /** Opens the source on a worker thread; the outcome comes back through the listeners. */
    public void setVideoURI(final Uri uri) {
        final int gen = ++generation;
        prepared = false;
        playing = false;
        basePosition = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] result = open(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (result[0] != 0) {
                            if (onErrorListener != null) {
                                onErrorListener.onError(KoolVideoView.this, result[0], result[1], String.valueOf(result[1]));
                            }
                            return;
                        }
                        duration = result[1];
                        prepared = true;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(KoolVideoView.this, 0);
                        }
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(KoolVideoView.this, 100);
                        }
                    }
                });
            }
        }).start();
    }

    /** {0, duration} on success, else {what, extra}. */
    private int[] open(Uri uri) {
        String scheme = uri.getScheme();
        try {
            String playlist;
            File dir = null;
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    return new int[]{1, ERROR_LOCAL_FILE_MISSING};
                }
                dir = file.getParentFile();
                playlist = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (connection.getResponseCode() != 200) {
                    return new int[]{1, -connection.getResponseCode()};
                }
                InputStream in = connection.getInputStream();
                playlist = new String(readAll(in), StandardCharsets.UTF_8);
                in.close();
            }
            if (!playlist.startsWith("#EXTM3U")) {
                return new int[]{1, -1010};
            }
            Matcher key = Pattern.compile("URI=\"([^\"]*)\"").matcher(playlist);
            if (dir != null && key.find()) {
                File keyFile = new File(dir, key.group(1));
                byte[] head = keyFile.exists() ? java.nio.file.Files.readAllBytes(keyFile.toPath()) : new byte[0];
                if (!new String(head, StandardCharsets.UTF_8).startsWith("KEY")) {
                    return new int[]{1, ERROR_LOCAL_KEY_INVALID};
                }
            }
            double seconds = 0;
            Matcher inf = Pattern.compile("#EXTINF:([0-9.]+)").matcher(playlist);
            while (inf.find()) {
                seconds += Double.parseDouble(inf.group(1));
            }
            return new int[]{0, (int) (seconds * 1000)};
        } catch (IOException e) {
            return new int[]{1, -1004};
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (playing && getCurrentPosition() >= duration) {
                playing = false;
                basePosition = duration;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(KoolVideoView.this, 0);
                }
            }
        }
    };

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing) {
            handler.postDelayed(completion, (long) (Math.max(0, duration - basePosition) / speed));
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    public void stopPlayback() {
        stop();
        generation++;
    }

    @Override
    public void seekTo(int msec) {
        basePosition = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public boolean canSeekForward() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        int position = basePosition + (int) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(position, duration);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Gives the view's laid-out width, which is 0 before layout, and getVideoHeight gives its
     * height in the same way. A decoding player instead reports the pixel size of the frames it
     * decodes.
     */
    @Override
    public int getVideoWidth() {
        return getWidth();
    }

    @Override
    public int getVideoHeight() {
        return getHeight();
    }

    /** Saves the current frame (blank here: nothing is decoded) as a PNG, then reports info 4100. */
    public void screenShot(String path) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_SCREENSHOT_DONE, 0);
        }
    }
}

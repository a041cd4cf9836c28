/*
 * Records microphone audio to an MP3 file and plays the latest file back, with one shared running
 * flag covering both modes. Both start and playback call stop first, so a new session ends
 * whatever recorder or player was active. Recorder events go to a Callback, and playback events go
 * to a RecorderCallback through AudioPlayer2 lambdas. Playback opens the path given to start or to
 * setLatestPath.
 */
package com.lanvatia;

import android.media.MediaPlayer;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.kouyu.audio.AudioPlayer2;
import com.ixleria.android.utils.XLog;
import com.ixleria.mp3recorder.Mp3Recorder;
import com.ixleria.mp3recorder.Mp3RecorderHelper;

public class AIRecorder {
    static private String TAG = "AIRecorder";
    static private int INTERVAL = 100;
    static private int FREQUENCY = 16000;
    static private int CHANNELS = 1;
    static private int BITS = 16;

    private String latestPath = null;
    /**
     * Volatile so that a write made on one thread, such as from the player lambdas, is seen by
     * readers on other threads.
     */
    private volatile boolean running = false;
    Mp3Recorder mRecorder = null;
    AudioPlayer2 audioPlayer=null;

    public AIRecorder() {
        Mp3RecorderHelper.init(BaseApplication.getBaseApplication(),true);
    }

    public boolean isRunning() {
        return running;
    }

    public interface Callback {
        void onStarted();

        void onStopped(String path);

        void onData(byte[] buffer, int length);

        void onError();
    }

    public interface RecorderCallback {
        void onStart(int position);

        void onStop();

        void onError();
    }

    public void start(final String path, int maxRecordTime, final Callback callback) {
        stop();

        XLog.debug(TAG, "starting");

        running = true;
        Mp3RecorderHelper.init(BaseApplication.getBaseApplication(),true);
        mRecorder = new Mp3Recorder();
        // Zero or a negative value skips setMaxDuration, so no limit is set here.
        if (maxRecordTime > 0) {
            mRecorder.setMaxDuration(maxRecordTime);
        }
        mRecorder.setRecordListener(new Mp3Recorder.RecordListener() {
            @Override
            public void onStart() {
                callback.onStarted();
            }

            @Override
            public void onStop(int type) {
                // The stop type is ignored, and the caller gets back the path that was passed to
                // start.
                callback.onStopped(path);
            }

            @Override
            public void onPause() {

            }

            public void onReset() {

            }

            @Override
            public void onRecording(double db, double maxDb) {
            }

            @Override
            public void onMaxDurationReached() {

            }

            @Override
            public void onResume() {

            }
        });
        // Kept after recording ends so that playback can open this file later.
        latestPath = path;
        mRecorder.setOutputPath(path);
        mRecorder.start();
    }

    public int stop() {
        // Returns early when nothing is active, so repeated calls do nothing; every path returns
        // 0.
        if (!running) {
            return 0;
        }
        running = false;
        if(mRecorder!=null){
            mRecorder.stop(3);
        }

        // Player failures while stopping are logged and swallowed so that stop still returns
        // normally.
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }catch (Exception e){
            XLog.debug(XLog.KOUYU_TAG, "stop" + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns -1 only when no path has been recorded or set; position is not used for seeking,
     * only passed on to onStart.
     */
    public int playback(RecorderCallback callback, int position) {
        stop();

        if (latestPath == null) {
            return -1;
        }

        XLog.debug(TAG, "playback starting");
        running = true;
        try {
            // The second lambda starts the player and reports position; the third stops and resets
            // it, clears running and calls onStop; the fourth clears running and calls onError.
            audioPlayer = new AudioPlayer2((mp, percent) -> {
            }, (m) -> {
                m.start();
                if (callback!=null) {
                    callback.onStart(position);
                }
            }, (m) -> {
                if (m!=null) {
                    m.stop();
                    m.reset();
                }
                running = false;
                if (callback != null) {
                    callback.onStop();
                }
            }, (mp, what, extra) -> {
                running = false;
                if (callback!=null) {
                    callback.onError();
                }
                return false;
            });
            audioPlayer.prepareLocal(latestPath);

        }
        catch (Exception e){
            XLog.error(TAG, e.getMessage());
        }

        // Returns 0 even when preparing failed; AudioPlayer2 reports that failure through onError.
        return 0;
    }

    public String getLatestPath() {
        return latestPath;
    }

    /**
     * Lets playback open a file that start did not record.
     */
    public void setLatestPath(String latestPath) {
        this.latestPath = latestPath;
    }
}

/*
 * Keeps one StatedMediaPlay and one listener per key made by joining an audio URL with a caller
 * flag, creating them on first use in startPlay. Starting playback first pauses every playing
 * player; then a Timer polls the new player's position and posts it through a Handler, which hands
 * it to the listener stored for that key. Only one timer exists at a time and mTimerKey records
 * which key it follows, so pausing or removing that key stops its progress updates.
 */
package com.ixleria.android.im.expand.homework.audio;

import android.os.Handler;
import android.os.Message;

import com.ixleria.xrichtext.AudioEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

    private static volatile AudioPlayer instance;

    private Timer mTimer;

    private String mTimerKey;

    /**
     * The same URL under two different flags gets two independent players.
     */
    private Map<String, StatedMediaPlay> mPlayerMap = new HashMap<>();

    private Map<String, IPlayerListener> mListenerMap = new HashMap<>();

    private static final String TAG = "@@@ AudioPlayer";

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }

    public void startPlay(final AudioEntity entity, IPlayerListener playListener, final String flag, int progress, boolean seek) {

        // A listener is stored only when the key is new, so later calls with the same key keep the
        // first listener for progress while the new one is still added to the player below.
        if (mPlayerMap.get(entity.getUrl() + flag) == null) {
            mPlayerMap.put(entity.getUrl() + flag, new StatedMediaPlay());
            mListenerMap.put(entity.getUrl() + flag, playListener);
        }
        final StatedMediaPlay mPlayer = mPlayerMap.get(entity.getUrl() + flag);

        mPlayer.addPlayListener(playListener);

        // Pausing every player here also cancels the previous timer, so only one audio plays at a
        // time.
        if(AudioPlayer.this.isPlaying()) {
            pausePlay();
        }

        // With seek true playback starts at progress; otherwise play(url) is called without a
        // start position.
        if (seek) {
            mPlayer.play(entity.getUrl(), progress);
        } else {
            mPlayer.play(entity.getUrl());
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        mTimerKey = entity.getUrl() + flag;

        // Polls the playback position and posts it to the handler thread as progress updates
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = mPlayer.getCurrentPosition();
                    message.obj = entity.getUrl() + flag;
                    mHandler.sendMessage(message);
                }
            }
        };

        // First tick after 500 ms, then every 100 ms, so about one second after the call roughly
        // six progress messages have been posted.
        mTimer.schedule(timerTask, 500, 100);
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs
     * AudioPlayer, and onProgress runs there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mListenerMap.get(msg.obj.toString()) != null) {
                    mListenerMap.get(msg.obj.toString()).onProgress(msg.arg1);
                }
            }
            return false;
        }
    });

    private boolean isPlaying() {
        for (String key : mPlayerMap.keySet()) {
            if(mPlayerMap.get(key).isPlaying()) {
                return true;
            }
        }

        return false;
    }

    public boolean isPlaying(String url, String flag) {
        if (mPlayerMap.get(url + flag) != null) {
            return mPlayerMap.get(url + flag).isPlaying();
        }

        return false;
    }
    
    public void pausePlay() {
        for(String key : mPlayerMap.keySet()) {
            mPlayerMap.get(key).pause();
        }
        cancelTimer();
    }

    public void pausePlay(String url, String flag) {
        if (mPlayerMap.get(url + flag) != null) {
            mPlayerMap.get(url + flag).pause();
        }
        // The timer is cancelled only when it follows this key, so pausing some other key leaves
        // the running player's progress updates alone.
        if ((url + flag).equals(mTimerKey)) {
            cancelTimer();
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimerKey = null;
    }

    /**
     * The path must be the full URL plus flag key.
     */
    public IPlayerListener getIPlayerListener(String path) {
        return getInstance().mListenerMap.get(path);
    }

    public void removeIPlayerListener(String suffix) {
        // Matching is by suffix, so with flag "_a" the keys "x.mp3_a" and "y.mp3_a" are both
        // removed.
        if (mTimerKey != null && mTimerKey.endsWith(suffix)) {
            cancelTimer();
        }

        Iterator<Map.Entry<String, StatedMediaPlay>> iterator = mPlayerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, StatedMediaPlay> entry = iterator.next();
            if (entry.getKey().endsWith(suffix)) {
                entry.getValue().clearPlayListener();
                entry.getValue().release();
                iterator.remove();
            }
        }

        // The same suffix test is applied here so the listener map drops exactly the keys removed
        // from the player map.
        Iterator<Map.Entry<String, IPlayerListener>> listenerIterator = mListenerMap.entrySet().iterator();
        while (listenerIterator.hasNext()) {
            Map.Entry<String, IPlayerListener> entry = listenerIterator.next();
            if (entry.getKey().endsWith(suffix)) {
                listenerIterator.remove();
            }
        }
    }
}

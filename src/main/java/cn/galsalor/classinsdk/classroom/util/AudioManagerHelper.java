/*
 * Wraps AudioManager for one stream type, held in streamType and starting as STREAM_MUSIC.
 * getMode, setMode and setStreamType all read or write that same field. Volume reads and writes go
 * to the current stream with flags 0, so no volume UI is shown.
 */
package cn.galsalor.classinsdk.classroom.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of one audio stream (stream type 3 = music, 0 = voice call) through AudioManager.
 */
public class AudioManagerHelper {
    private final AudioManager audioManager;
    private int streamType = AudioManager.STREAM_MUSIC;

    public AudioManagerHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getMode() {
        return streamType;
    }

    public void setMode(int mode) {
        streamType = mode;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(streamType);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(streamType, volume, 0);
    }

    /**
     * Steps the stream down one step and returns the volume read back afterwards, so at the
     * minimum it returns the same value.
     */
    public int lowerVolume() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0);
        return getVolume();
    }

    public int raiseVolume() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0);
        return getVolume();
    }
}

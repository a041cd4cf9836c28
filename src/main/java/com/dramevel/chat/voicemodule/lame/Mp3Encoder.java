package com.dramevel.chat.voicemodule.lame;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message from the microphone into a file. Plain stand-in for the LAME encoder:
 * the platform recorder writes AAC (ADTS) into the file, and the volume is its maximum amplitude.
 */
public class Mp3Encoder {
    private static final int MAX_VOLUME = 32767;

    private final File file;
    private MediaRecorder recorder;

    public interface EncodeCallback {
        void onEncodeDone();
    }

    public Mp3Encoder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
    }

    public float getMaxVolume() {
        return MAX_VOLUME;
    }

    public float getVolume() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public long getDataSize() {
        return file.length();
    }

    /** The file is complete once the recorder has stopped. */
    public void finish(EncodeCallback callback) {
        if (callback != null) {
            callback.onEncodeDone();
        }
    }

    public void cancel() {
        stop();
        file.delete();
    }
}

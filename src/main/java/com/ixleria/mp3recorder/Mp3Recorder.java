package com.ixleria.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (mono, 16 kHz, 16 bit) into the output file on a thread of its own and
 * reports to the listener on the main thread. No MP3 encoder that runs on Android is in the build,
 * so the file holds the samples as WAV (RIFF PCM), which MediaPlayer and the scoring server read.
 */
public class Mp3Recorder {

    public interface RecordListener {
        void onStart();

        void onStop(int reason);

        void onPause();

        void onResume();

        /** duration in milliseconds, volume in dB */
        void onRecording(double duration, double volume);

        void onMaxDurationReached();
    }

    private static final String TAG = "Mp3Recorder";
    private static final int RATE = 16000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordListener listener;
    private String outputPath;
    private int maxDuration = 60;
    private volatile boolean recording;
    private volatile int stopReason;
    private Thread thread;

    /** seconds */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        if (thread != null) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 5));
        final String path = outputPath;
        record.startRecording();
        recording = true;
        stopReason = 0;
        post(() -> listener.onStart());
        thread = new Thread(() -> record(record, path), TAG);
        thread.start();
    }

    public void stop(int reason) {
        Thread t = thread;
        if (t == null) {
            return;
        }
        stopReason = reason;
        recording = false;
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void record(AudioRecord record, String path) {
        short[] buffer = new short[RATE / 10];
        byte[] bytes = new byte[buffer.length * 2];
        long samples = 0;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    sum += (double) buffer[i] * buffer[i];
                }
                out.write(bytes, 0, 2 * n);
                samples += n;
                final double duration = samples * 1000.0 / RATE;
                final double volume = sum > 0 ? 10 * Math.log10(sum / n) : 0;
                post(() -> listener.onRecording(duration, volume));
                if (maxDuration > 0 && samples >= (long) maxDuration * RATE) {
                    recording = false;
                    post(() -> listener.onMaxDurationReached());
                }
            }
            out.seek(0);
            out.write(wavHeader(samples * 2));
        } catch (IOException e) {
            Log.e(TAG, "record: " + e.getMessage());
        } finally {
            recording = false;
            record.stop();
            record.release();
        }
        final int reason = stopReason;
        post(() -> listener.onStop(reason));
    }

    private static byte[] wavHeader(long dataLength) {
        byte[] h = new byte[44];
        putString(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        putString(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, RATE);
        putInt(h, 28, RATE * 2);
        h[32] = 2;
        h[34] = 16;
        putString(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putString(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private void post(Runnable r) {
        if (listener != null) {
            mainHandler.post(r);
        }
    }
}

/*
 * start() opens the microphone and hands it to a worker thread that runs record(). record() reads
 * 100 ms chunks, converts them for the encoder built by encoder(), writes the MP3 bytes and posts
 * progress through post(). stop() sets the reason, clears the volatile recording flag and joins
 * the worker, so the flag and stopReason are the state shared between the caller and the worker.
 * Set the listener and the output path before start(). Only stop() clears thread, so after the
 * worker ends by itself (time limit or a failed read), stop() must run before start() works again.
 */
package com.ixleria.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (mono, 16 kHz, 16 bit) into the output file as MP3 (32 kbit/s, encoded
 * with jump3r, a pure-Java port of LAME) on a thread of its own and reports to the listener on the
 * main thread.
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
    /**
     * Sample rate in Hz for capture and for both encoder rates; the chunk sizes derive from it,
     * e.g. RATE / 10 = 1600 samples = 100 ms.
     */
    private static final int RATE = 16000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordListener listener;
    private String outputPath;
    /**
     * Limit in seconds, read by the worker on every chunk; 0 or a negative value turns the limit
     * off through the maxDuration > 0 test.
     */
    private int maxDuration = 60;
    /**
     * Written by stop() on the caller's thread and by the worker itself; volatile so the worker's
     * loop sees the change.
     */
    private volatile boolean recording;
    /**
     * Stays 0 for a run that ends on its own, unless stop() set it first.
     */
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
        // A worker is still registered here, even one that has already finished, so a second start
        // is ignored until stop() clears it.
        if (thread != null) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer size is in bytes, at least RATE / 5 = 3200, which is 1600 16-bit samples or
        // 100 ms, used when the platform minimum is smaller.
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 5));
        // Captured now so that a later setOutputPath does not move this recording.
        final String path = outputPath;
        record.startRecording();
        // Both flags are set before the worker starts, so its first loop test sees true and the
        // reason of the previous run is gone.
        recording = true;
        stopReason = 0;
        // onStart and later onRecording go through the same main handler, so they arrive in that
        // order.
        post(() -> listener.onStart());
        thread = new Thread(() -> record(record, path), TAG);
        thread.start();
    }

    public void stop(int reason) {
        Thread t = thread;
        if (t == null) {
            return;
        }
        // The reason is written before the flag is cleared, so the worker reads it once it leaves
        // its loop.
        stopReason = reason;
        recording = false;
        try {
            // Blocks the caller until the worker has flushed, closed the file and released the
            // recorder; onStop is queued by then but runs later on the main thread.
            t.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; thread is still cleared below even if the wait was cut
            // short.
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void record(AudioRecord record, String path) {
        short[] buffer = new short[RATE / 10];
        int[] pcm = new int[buffer.length];
        // Sized by the LAME worst-case rule of 1.25 × samples + 7200 bytes: 7200 + 1600 * 5 / 4 =
        // 9200.
        byte[] mp3 = new byte[7200 + buffer.length * 5 / 4];
        // A long, so duration and limit arithmetic stay exact on long recordings.
        long samples = 0;
        Lame lame = encoder();
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = RATE;
        flags.out_samplerate = RATE;
        flags.mode = MPEGMode.MONO;
        flags.brate = 32;
        // With the automatic ID3 tag off, the file holds only what the encode and flush calls
        // return.
        flags.write_id3tag_automatic = false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Runs inside the try, so the finally block also closes the encoder and releases the
            // recorder when the file cannot be opened.
            lame.lame_init_params(flags);
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                // 0 or a negative error code ends the loop as a stop would.
                if (n <= 0) {
                    break;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    // Moves each 16-bit sample into the top bits of an int for the int-input
                    // encoder call, e.g. 1000 becomes 65,536,000.
                    pcm[i] = buffer[i] << 16;
                    sum += (double) buffer[i] * buffer[i];
                }
                // The same array fills both channel arguments for this mono encoder; the return
                // value is the count of MP3 bytes to write.
                out.write(mp3, 0, lame.lame_encode_buffer_int(flags, pcm, pcm, n, mp3, 0, mp3.length));
                samples += n;
                // Elapsed time derived from the samples read, e.g. 16000 samples give 1000.0 ms.
                final double duration = samples * 1000.0 / RATE;
                // Mean power in dB, e.g. a steady amplitude of 1000 gives 10 * log10(1,000,000) =
                // 60; silence reports 0 instead of negative infinity.
                final double volume = sum > 0 ? 10 * Math.log10(sum / n) : 0;
                post(() -> listener.onRecording(duration, volume));
                // The limit is compared in samples: 60 s is 960,000 samples, and the long cast
                // keeps large limits from overflowing int.
                if (maxDuration > 0 && samples >= (long) maxDuration * RATE) {
                    // The current chunk is kept; the loop ends at the next test and onStop carries
                    // whatever stopReason holds.
                    recording = false;
                    post(() -> listener.onMaxDurationReached());
                }
            }
            // Writes the frames still held in the encoder; an IOException in the loop skips this
            // line.
            out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
        } catch (IOException e) {
            Log.e(TAG, "record: " + e.getMessage());
        } finally {
            // Runs after a normal exit and after an IOException, so the encoder and the microphone
            // are released in both cases.
            lame.lame_close(flags);
            // Also covers exits through a failed read or an exception.
            recording = false;
            record.stop();
            record.release();
        }
        // Read after the cleanup, so a reason that stop() set during the last chunk is reported.
        final int reason = stopReason;
        post(() -> listener.onStop(reason));
    }

    /** The encoder with its modules joined, as jump3r's own front ends join them. */
    private static Lame encoder() {
        Lame lame = new Lame();
        GainAnalysis gain = new GainAnalysis();
        BitStream bits = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePvt = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbr = new VBRTag();
        Version version = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();
        // All links must be in place before record() calls lame_init and lame_init_params.
        lame.setModules(gain, bits, presets, quantizePvt, quantize, vbr, version, id3, mpg);
        bits.setModules(gain, mpg, version, vbr);
        id3.setModules(bits, version);
        presets.setModules(lame);
        quantize.setModules(bits, reservoir, quantizePvt, takehiro);
        quantizePvt.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bits);
        takehiro.setModules(quantizePvt);
        vbr.setModules(lame, bits, version);
        mpg.setModules(mpgInterface, common);
        mpgInterface.setModules(vbr, common);
        return lame;
    }

    /**
     * Skips the post when no listener is set; the runnable reads the listener field again when it
     * runs on the main thread.
     */
    private void post(Runnable r) {
        if (listener != null) {
            mainHandler.post(r);
        }
    }
}

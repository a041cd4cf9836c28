/*
 * Runs Mp3Recorder under Robolectric with a fake microphone installed through ShadowAudioRecord,
 * and logs the listener's callbacks as strings in one list. The helper builds a recorder for a
 * given output file and maximum length. Each test installs a source, starts the recorder, waits on
 * a condition met from the recording side, calls stop, then idles the main looper so anything
 * queued there runs before the event list is checked. The source is cleared after every test, so
 * it cannot carry into the next one.
 */
package com.ixleria.mp3recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import com.ixleria.stubserver.LearningEndpoints;

import de.sciss.jump3r.mp3.MP3Data;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The recorder writes what the microphone gave as MP3 and stops itself at the maximum length. */
@RunWith(RobolectricTestRunner.class)
public class Mp3RecorderTest {

    /** The microphone: a 440 Hz tone, at most 1600 samples (0.1 s) per read. */
    private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across reads, so the sine keeps its phase from one call to the next
         * instead of restarting at zero.
         */
        int t;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // Caps each read at 1600 samples, which is 0.1 s at 16000 Hz, so a one-second maximum
            // takes at least ten reads.
            int n = Math.min(size, 1600);
            for (int i = 0; i < n; i++, t++) {
                // Sample t sits at time t/16000 s; the amplitude of 8000 stays well inside the
                // short range, and t = 0 gives 0.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
            }
            return n;
        }
    }

    /**
     * Written by the listener and read by the assertions, so the expected strings show both the
     * order and the stop reasons.
     */
    private final List<String> events = new ArrayList<>();

    private Mp3Recorder recorder(File out, int maxSeconds) {
        Mp3RecorderHelper.init(RuntimeEnvironment.getApplication(), false);
        Mp3Recorder recorder = new Mp3Recorder();
        recorder.setMaxDuration(maxSeconds);
        recorder.setOutputPath(out.getAbsolutePath());
        recorder.setRecordListener(new Mp3Recorder.RecordListener() {
            public void onStart() { events.add("start"); }
            // The reason is appended to the name, so "stop0" and "stop3" tell the recorder's own
            // stop from the caller's.
            public void onStop(int reason) { events.add("stop" + reason); }
            public void onPause() { }
            public void onResume() { }
            public void onRecording(double duration, double volume) { }
            public void onMaxDurationReached() { events.add("max"); }
        });
        return recorder;
    }

    @After
    public void tearDown() {
        // Clears the fake microphone so the next test starts without it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsUntilTheMaximumAndWritesTheSamples() throws Exception {
        ShadowAudioRecord.setSource(new Tone());
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "answer.mp3");
        Mp3Recorder recorder = recorder(out, 1);
        recorder.start();
        // "stop0" is the stop the recorder reports after reaching the maximum, so this waits for
        // one second of samples, not for wall time.
        com.ixleria.android.AppTest.waitFor(() -> events.contains("stop0")); // a second of samples, however long the machine takes
        // This call comes after the recorder has already stopped itself, and the expected list
        // holds no second stop event.
        recorder.stop(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, max, stop0]", events.toString());
        // MP3 (read back with the decoder of the encoder's library): mono, 16 kHz, the tone for one second
        MP3Data format = new MP3Data();
        short[] pcm = LearningEndpoints.decode(Files.readAllBytes(out.toPath()), format);
        double energy = 0;
        // Sums squares over samples 2000 to 13999 (12000 samples), skipping the start where the
        // encoder's delay sits; Math.min guards a shorter decode.
        for (int i = 2000; i < Math.min(pcm.length, 14000); i++) {
            energy += (double) pcm[i] * pcm[i];
        }
        assertEquals(16000, format.samplerate);
        assertEquals(1, format.stereo);
        // The slack is 3 × 576 = 1728 samples, so the length must fall between 16000 and 17728.
        assertTrue("one second and the encoder's delay: " + pcm.length, pcm.length >= 16000 && pcm.length <= 16000 + 3 * 576);
        // A sine of amplitude 8000 has an RMS of 8000/√2 ≈ 5657; the tolerance is 5 % of 8000,
        // which is 400.
        assertEquals(8000 / Math.sqrt(2), Math.sqrt(energy / 12000), 8000 * 0.05);
    }

    @Test
    public void stopEndsTheRecordingWithTheCallersReason() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the read with zero samples instead of throwing.
                    return 0;
                }
                // 160 samples every 10 ms is 16000 per second, so this source delivers samples at
                // roughly real-time speed.
                return 160;
            }
        });
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "short.mp3");
        Mp3Recorder recorder = recorder(out, 60);
        recorder.start();
        // Waiting for the first bytes ensures the recorder has actually begun writing before it is
        // stopped.
        com.ixleria.android.AppTest.waitFor(() -> out.length() > 0); // the first frames are written, however late its thread starts
        recorder.stop(3);
        // The repeated stop must not add a second stop event, as the expected list shows.
        recorder.stop(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, stop3]", events.toString());
        // 32 kbit/s is 4000 bytes per second, so fewer than 4000 bytes means under a second of
        // audio.
        assertTrue("under a second at 32 kbit/s: " + out.length(), out.length() > 0 && out.length() < 4000);
    }
}

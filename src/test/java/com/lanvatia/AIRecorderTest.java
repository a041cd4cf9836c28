/*
 * Records a spoken answer through AIRecorder to the path AIEngineHelper supplies, then plays that
 * file back. SpokenTestSupport feeds the microphone, and all callbacks append to one event list.
 * The recording half waits on a condition met by the recording thread. The playback half registers
 * the file's duration with ShadowMediaPlayer first and then advances the main looper's clock, so
 * the order of those two steps matters.
 */
package com.lanvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.kouyu.SpokenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A spoken answer is recorded to a file through AIRecorder and played back. */
@RunWith(RobolectricTestRunner.class)
public class AIRecorderTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsAnAnswerAndPlaysItBack() throws Exception {
        // Set before the helpers and the recorder are used, since they run with this application
        // as their context.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        SpokenTestSupport.microphone(8000);
        AIRecorder recorder = new AIRecorder();
        String path = AIEngineHelper.getRecorderPath();
        recorder.start(path, 30, new AIRecorder.Callback() {
            public void onStarted() { events.add("started"); }
            // Records only whether the reported path equals the requested one, so the expected
            // string stays fixed.
            public void onStopped(String p) { events.add("stopped " + p.equals(path)); }
            public void onData(byte[] buffer, int length) { }
            public void onError() { events.add("error"); }
        });
        assertTrue(recorder.isRunning());
        SpokenTestSupport.speak(450);
        recorder.stop();
        com.ixleria.android.AppTest.waitFor(() -> events.size() > 1); // the recording thread ends, then reports
        assertEquals("[started, stopped true]", events.toString());
        // The bounds work out to 1440 < length < 3312 bytes: 8 to 20 frames of sound plus 2 to 3
        // frames of delay.
        long length = new File(path).length();
        // MP3 at 32 kbit/s: 144-byte frames of 36 ms, and about two frames of the encoder's delay
        assertTrue("about 0.4 s of MP3: " + length, length > 144 * (8 + 2) && length < 144 * (20 + 3));

        // MediaInfo(400, 0) gives the shadow player a 400 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(400, 0));
        // The 2 passed as the second argument comes back as the position given to onStart.
        recorder.playback(new AIRecorder.RecorderCallback() {
            public void onStart(int position) { events.add("play " + position); }
            public void onStop() { events.add("played"); }
            public void onError() { events.add("play error"); }
        }, 2);
        // Advancing 500 ms passes the 400 ms duration, so the playback completes and "played" is
        // logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[started, stopped true, play 2, played]", events.toString());
        assertTrue(!recorder.isRunning());
    }
}

package com.ixleria.android.kouyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.kouyu.spoken.trainhome.TrainHomeActivity;
import com.ixleria.stubserver.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;


/** The spoken-English course from the course tab; a microphone that says something. */
public final class SpokenTestSupport {

    static ApiServer start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        microphone(8000);
        return AppTest.server();
    }

    /** Signed in, the course tab's four-level course, its spoken-English tile (type 10): the spoken course. */
    static KouYuCourseActivity course() {
        Activity course = LearningTest.openCourse("英语四级全程班");
        View home = course.getWindow().getDecorView();
        HomeFlow.unfoldTile(course, "口语练习");
        AppTest.tap(LearningTest.clickable(LearningTest.withText(home, "口语练习")));
        return LearningTest.next(KouYuCourseActivity.class);
    }

    /** The spoken course's lesson named lesson, its training hub's card titled card (the words or the sentences). */
    static <T extends Activity> T lesson(String lesson, String card, Class<T> opened) {
        View course = course().getWindow().getDecorView();
        View list = course.findViewById(R.id.rv_yuyin);
        AppTest.waitFor(() -> { // the course scrolls to the last lesson practised: back up to an earlier one
            list.scrollBy(0, LearningTest.withText(course, lesson) == null ? -200 : 0);
            return LearningTest.withText(course, lesson) != null;
        });
        AppTest.tap(LearningTest.clickable(LearningTest.withText(course, lesson)));
        View hub = LearningTest.next(TrainHomeActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(hub, card) != null);
        View tile = LearningTest.clickable(LearningTest.withText(hub, card)); // its card, on the hub's pager of cards
        LearningTest.swipeTo(hub.findViewById(R.id.view_pager), tile);
        AppTest.tap(tile);
        return LearningTest.next(opened);
    }

    /**
     * Holds a finger on the view's centre past the long-press time and then for millis (the learner speaking), and
     * lifts it: the press that records. Fails as {@link AppTest#tap} does when the view is not there to press.
     */
    static void hold(View view, long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        float[] at = AppTest.centre(view);
        View root = view.getRootView();
        // frames come as the clock goes, as on a device, so the ring started by the press fills while the finger is
        // held (Robolectric's own frames would run its animation to the end at once and end the recording)
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            long down = SystemClock.uptimeMillis();
            AppTest.touch(root, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
            main.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10)); // just past the long press
            speak(millis);
            AppTest.touch(root, down, MotionEvent.ACTION_UP, at[0], at[1]);
            main.idle();
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
    }

    /** Waits while the microphone gives the recording millis of sound (a busy machine reads it slower than real time). */
    public static void speak(long millis) {
        int until = READS.get() + (int) (millis / 100);
        AppTest.waitFor(() -> READS.get() >= until);
    }

    private static final java.util.concurrent.atomic.AtomicInteger READS = new java.util.concurrent.atomic.AtomicInteger();

    /** The last request the app sent to path. */
    static ApiServer.Request lastSent(String path) {
        ApiServer.Request last = null;
        for (ApiServer.Request r : AppTest.server().received()) {
            last = r.path.equals(path) ? r : last;
        }
        return last;
    }

    private SpokenTestSupport() {
    }

    /** The media player: it plays what its address serves, for as long as the audio lasts; what is no audio fails it. */
    static void speaker() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try (InputStream in = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
                AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
                return new ShadowMediaPlayer.MediaInfo((int) (1000 * audio.getFrameLength() / audio.getFormat().getFrameRate()), 0);
            } catch (IOException | UnsupportedAudioFileException e) {
                return null;
            }
        });
    }

    /** The microphone: a tone of the given amplitude (0: silence), 0.1 s per read at the pace of a real device. */
    public static void microphone(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < 1600; i++, t++) {
                    data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                READS.incrementAndGet();
                return 1600;
            }
        });
    }
}

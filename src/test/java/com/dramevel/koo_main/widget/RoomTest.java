package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.google.gson.Gson;
import com.ixleria.android.AppTest;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.stubserver.ClassEventServer;
import com.ixleria.stubserver.RoomServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the room job tests share: a signed-in learner enters a lesson of room 4321 through LiveRoomLauncher. */
public final class RoomTest {
    private static ActivityController<? extends Activity> room;

    private RoomTest() {
    }

    /**
     * Leaves the room as the learner does (its connections close), so that it takes no part in the next test: the
     * stand-ins forget what it sent, so that the next test's waits on what they received wait for its own room.
     */
    static void leave() {
        if (room != null) {
            room.get().finish(); // as Back does: a room that is not finishing keeps its connections when it stops
            room.pause().stop().destroy();
            room = null;
            rooms().received.clear();
            rooms().lastArgs.clear();
            rooms().chatState.clear(); // and the chat state the test's teacher left
            ClassEventServer.of(AppTest.server()).received.clear();
        }
    }

    /** The lesson's live parameters in the given room as the course API hands them over (the class id encoded). */
    static LiveParam lesson(int liveSecondType, int roomId) {
        String inner = "abcd" + Integer.toHexString(roomId * 16) + "efghij";
        String classId = "x" + Base64.encodeToString(inner.getBytes(), Base64.NO_WRAP) + "yyy";
        return new Gson().fromJson("{\"obj\":{\"providerType\":3,\"providerId\":\"" + classId + "\",\"customer\":\"ixleria\","
                + "\"p\":\"key|1700000000|9876|student|1\",\"sep\":\"sep" + roomId + "\",\"liveSecondType\":" + liveSecondType + "}}", LiveParam.class);
    }

    /** Signs in, enters the lesson (liveType 1011 live, 1012 replay) and starts the room the launcher asks for. */
    static <T extends Activity> ActivityController<T> enter(Class<T> room, int liveSecondType, int liveType) {
        return enter(room, liveSecondType, liveType, null);
    }

    /** As enter, with the study record of the lesson that a course page hands over (its group and product). */
    static <T extends Activity> ActivityController<T> enter(Class<T> room, int liveSecondType, int liveType, StudyRecord_Live record) {
        return enter(room, lesson(liveSecondType, 4321), liveType, record);
    }

    /** As enter, with the lesson's live parameters (its room). */
    static <T extends Activity> ActivityController<T> enter(Class<T> room, LiveParam lesson, int liveType, StudyRecord_Live record) {
        AppTest.login();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRoomLauncher.startLiveRoom(course, record, lesson, 77, liveType, 0, false);
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<T> controller = build(room, intent);
        RoomTest.room = controller;
        return controller;
    }

    /**
     * Builds (creates, starts, resumes) a room or replay from the intent that started it; a live room's chat list hidden
     * (as hiddenChat) once its view is made, since the room proxy's chat state puts a line in it at once: on a slow
     * machine before the room's first frame.
     */
    public static <T extends Activity> ActivityController<T> build(Class<T> room, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(room, intent);
        if (controller.get() instanceof LiveMainActivity) {
            ((LiveMainActivity) controller.get()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                    if (f instanceof LiveChatFragment) {
                        v.findViewById(com.dramevel.koo_main.R.id.im_content_rc).setVisibility(View.GONE);
                    }
                }
            }, false);
        }
        return controller.setup();
    }

    public static RoomServer rooms() {
        return RoomServer.of(AppTest.server());
    }

    /**
     * Runs the room's clock a second at a time (it holds board and media events back by the video's play delay, up to 8 s),
     * then, for an event that comes late on a loaded machine, waits for it as AppTest does.
     */
    static void runClockUntil(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        AppTest.waitFor(done);
    }

    /** The room's chat list (in its chat fragment of the given class), hidden: drawing a message stops at the first commit's blank colours. */
    public static RecyclerView hiddenChat(FragmentActivity room, Class<? extends Fragment> chatFragment) {
        RecyclerView chat = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (chatFragment.isInstance(f)) {
                chat = f.getView().findViewById(com.dramevel.koo_main.R.id.im_content_rc);
            }
        }
        chat.setVisibility(View.GONE);
        return chat;
    }
}

package com.ixleria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevel.koo_main.widget.RoomTest;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.widget.Interface.RoomParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** What the learning products' job tests share: the course tab, the screen a screen opened, a view by its text. */
public final class LearningTest {

    private LearningTest() {
    }

    /** Signs in, opens the main screen's course tab and taps the course named name; returns the screen it opened. */
    public static Activity openCourse(String name) {
        AppTest.tap(clickable(courseRow(name)));
        return next(Activity.class);
    }

    /** Signs in, opens the main screen's course tab and returns the course named name as listed there. */
    public static View courseRow(String name) {
        View list = HomeFlow.main().findViewById(R.id.recy_course);
        View[] item = new View[1];
        AppTest.waitFor(() -> {
            item[0] = withText(list, name);
            list.scrollBy(0, item[0] == null ? 200 : 0);
            return item[0] != null;
        });
        return item[0];
    }

    /** The phone is on Wi-Fi and the download roots the app chose at start (videos, class replays) have room. */
    public static void roomToDownload() {
        AppTest.waitFor(() -> AppPreferences.getLiveEeoDownloadRootPath() != null); // chosen in the background as the app starts
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(AppPreferences.getDownloadRootPath(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(AppPreferences.getLiveEeoDownloadRootPath(), 1_000_000, 900_000, 900_000);
    }

    /** Taps the view reading text in the latest dialog. */
    public static void clickInDialog(String text) {
        AppTest.tap(clickable(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)));
    }

    /** Waits for the app to start a live room and returns the room's parameters. */
    public static RoomParams room() {
        Intent[] room = new Intent[1];
        AppTest.waitFor(() -> (room[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && room[0].hasExtra(RoomParams.SERIAL_KEY));
        return (RoomParams) room[0].getSerializableExtra(RoomParams.SERIAL_KEY);
    }

    /** Waits for the app to start a live room or replay of the type and builds (creates, starts, resumes) it from the intent that started it (RoomTest.build: a live room's chat list hidden). */
    public static <T extends Activity> ActivityController<T> enter(Class<T> room) {
        Intent[] started = new Intent[1];
        AppTest.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].hasExtra(RoomParams.SERIAL_KEY));
        org.junit.Assert.assertEquals(room.getName(), started[0].getComponent().getClassName());
        return RoomTest.build(room, started[0]);
    }

    /** Waits for the app to start a screen and builds (creates, starts, resumes) the last one started, a type. */
    public static <T extends Activity> T next(Class<T> type) {
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = i.getComponent() != null ? i : intent;
        }
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        try {
            Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return type.cast(Robolectric.buildActivity(started, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view under root that reads text, or null. */
    public static View withText(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The screen's frames for 0.6 s (a pager's longest settle): each frame moves the pagers under root on, as drawing
     * does on a device. Robolectric draws no frames, so a pager sent to a page (a tab tapped, a swipe let go) stays
     * where it was until then.
     */
    public static void frames(View root) {
        for (int t = 0; t < 600; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            computeScroll(root);
        }
    }

    private static void computeScroll(View view) {
        if (view instanceof ViewPager) {
            view.computeScroll();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Swipes the pager a page at a time towards the view, as a finger does, until the view's centre is on screen. */
    public static void swipeTo(ViewPager pager, View view) {
        int[] at = new int[2];
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            if (x >= 0 && x < view.getRootView().getWidth()) {
                return;
            }
            pager.beginFakeDrag();
            pager.fakeDragBy((x < 0 ? 0.7f : -0.7f) * pager.getWidth());
            pager.endFakeDrag();
            frames(pager);
        }
    }

    /** The view itself or its nearest clickable parent. */
    public static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }
}

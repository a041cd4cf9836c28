package com.ixleria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.UserManager;
import com.ixleria.stubserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the API stand-in on 127.0.0.1, which the app is pointed at before it
 * starts ({@link StandInServers} starts it before Robolectric creates the application), signing in
 * through the login screen, and running the main looper while the answers arrive.
 */
public final class AppTest {

    private static ApiServer server;

    private AppTest() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ServerConfig.setServer(server.url());
        return server;
    }

    /** Signs in as the stand-in's first learner, through the login screen. */
    public static void login() {
        login("13800000001", "secret123");
    }

    public static void login(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        AppTest.tap(screen.findViewById(R.id.bt_login));
        waitFor(UserManager::hasSavedUser);
    }

    /**
     * Answers the permission request the screen made, as Android does when the user grants it: the
     * permissions are granted to the app, then the result reaches the one who asked. False when none is pending.
     */
    public static boolean grantRequestedPermissions(Activity screen) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        if (asked == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            return false;
        }
        shadowOf(screen).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        return true;
    }


    /**
     * Taps the view as a finger does, after the screen is laid out: scrolled into its window as a user scrolls, then a
     * touch down and up at its centre through the window's root, so the view under that point (this one, when it shows
     * there) gets the tap. Fails when the view is not shown, has no size or lies outside its window.
     */
    public static void tap(View view) {
        settle(view);
        shown(view);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
        float[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view's name, after failing when it is not shown or has no size. */
    private static String shown(View view) {
        String name = view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name + (view.isShown() ? " has no size: " + view.getWidth() + "x" + view.getHeight() : " is not shown"));
        }
        return name;
    }

    /** Where a finger lands on the view, its centre in its window; fails when it is not shown, has no size or lies outside. */
    public static float[] centre(View view) {
        String name = shown(view);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(name + " lies outside its window, at " + x + "," + y);
        }
        return new float[] {x, y};
    }

    /** One touch event of a finger put down at down, through the window's root. */
    public static void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Runs the main looper, and its frames while the window waits for a layout (a list refreshed by an answer that has
     * just come, whose rows answer no tap until they are laid out again), as the screen does before a finger lands.
     */
    private static void settle(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int frame = 0; frame < 10 && view.getRootView().isLayoutRequested(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds, at most 20 s (network answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

package com.ixleria.android.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.home.course.CourseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The courses part's path from the start: signed in, the main screen on its course tab, a course row tapped. */
public final class HomeFlow {

    private HomeFlow() {
    }

    /** Signs in and opens the main screen; waits until the course tab lists the stand-in's courses. */
    public static MainActivity main() {
        AppTest.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        com.ixleria.android.home.course.popup.CourseTipsPopup.getInstance().dismissOverdueTips(); // as an earlier test's course tab would on closing: the shared tip shows anew
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> find(main.getWindow().getDecorView(), "英语四级全程班") != null);
        return main;
    }

    public static CourseFragment courseTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseFragment) {
                return (CourseFragment) f;
            }
        }
        throw new AssertionError("no course tab");
    }

    /** Runs the main looper for the given real time, while answers arrive on other threads. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the screen's view with this id; returns the next activity started, or null. */
    public static Intent tap(Activity screen, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(screen.findViewById(id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row showing the name; returns the next activity started, or null. */
    public static Intent open(Activity screen, String name) {
        return open(screen.getWindow().getDecorView(), name);
    }

    /**
     * Taps the row under root showing the name (scrolling lists until it shows); returns the next activity started, or
     * null. A row that an answer just come took away before the finger landed (its list bound anew) is looked up again.
     */
    public static Intent open(View root, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View row = row(root, name);
        try {
            AppTest.tap(row);
        } catch (AssertionError gone) {
            if (row == null || row.isAttachedToWindow()) {
                throw gone;
            }
            AppTest.tap(row(root, name));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The tappable row under root showing the name, scrolling lists down until it shows, as a finger does. */
    public static View row(View root, String name) {
        View row = find(root, name);
        for (int i = 0; row == null && i < 20; i++) {
            scroll(root);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            row = find(root, name);
        }
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void scroll(View root) {
        if (root instanceof android.support.v7.widget.RecyclerView && root.isShown()) {
            root.scrollBy(0, 200);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scroll(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** Waits for the course home's tile; one folded away (the grid shows four tiles and 展开) is unfolded first, as a user does. */
    public static void unfoldTile(Activity home, String tile) {
        View root = home.getWindow().getDecorView();
        String unfold = home.getString(com.ixleria.android.R.string.xiaoban_services_unfold);
        AppTest.waitFor(() -> find(root, tile) != null || find(root, unfold) != null);
        if (find(root, tile) == null) {
            open(root, unfold);
            AppTest.waitFor(() -> find(root, tile) != null);
        }
    }

    /** The text of the last toast shown (the app's CustomToast). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.ixleria.android.R.id.txt)).getText().toString();
    }

    /** The first shown TextView under root whose text holds the given one. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

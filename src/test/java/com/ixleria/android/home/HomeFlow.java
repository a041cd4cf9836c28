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

    /** Taps the course row showing the name; returns the next activity started, or null. */
    public static Intent open(Activity screen, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View row = find(screen.getWindow().getDecorView(), name);
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first shown TextView under root whose text is the given one. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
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

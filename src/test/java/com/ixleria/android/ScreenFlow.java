package com.ixleria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Going from screen to screen as the app does: typing, the screen opened for a result, its result handed back. */
public final class ScreenFlow {

    private ScreenFlow() {
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen that {@code from} opened for a result, started with the intent it built. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for {@code child} to close and hands its result to {@code from}. */
    public static void back(Activity from, Activity child) {
        AppTest.waitFor(child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}

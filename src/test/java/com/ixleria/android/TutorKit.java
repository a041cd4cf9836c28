package com.ixleria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** What the tutoring and Q&A job tests share: screens started by the intents their callers build, texts shown. */
public final class TutorKit {

    private TutorKit() {
    }

    /** The intent a caller builds: the screen with extras given as key, value pairs. */
    public static Intent intent(Class<? extends Activity> screen, Object... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof String) bundle.putString(k, (String) v);
            else if (v instanceof Long) bundle.putLong(k, (Long) v);
            else if (v instanceof Integer) bundle.putInt(k, (Integer) v);
            else if (v instanceof Boolean) bundle.putBoolean(k, (Boolean) v);
            else bundle.putSerializable(k, (Serializable) v);
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    public static <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, intent(screen, extras));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(0, controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Closes the screens a test opened, newest first, as leaving them would (their subscriptions to the app-wide bus end). */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Signs in as the stand-in's first learner and taps the course on the main screen's course tab: the screen it opens. */
    public static <T extends Activity> T fromCourseTab(Class<T> screen, String course) {
        return fromCourseTab(screen, course, "13800000001", "secret123");
    }

    public static <T extends Activity> T fromCourseTab(Class<T> screen, String course, String phone, String password) {
        AppTest.login(phone, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        Activity main = Robolectric.buildActivity(com.ixleria.android.home.MainActivity.class).setup().get();
        waitShows(main, course);
        return opened(screen, com.ixleria.android.home.HomeFlow.open(main, course));
    }

    /** Taps the service tile named tile on a course's screen: the screen it opens. */
    public static <T extends Activity> T tile(Activity services, String tile, Class<T> screen) {
        waitShows(services, tile);
        return opened(screen, com.ixleria.android.home.HomeFlow.open(services, tile));
    }

    private static <T extends Activity> T opened(Class<T> screen, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + (intent == null ? "nothing" : intent.getComponent().getClassName()));
        }
        return open(screen, intent);
    }

    /** Opens the screen that the last one started (the next started activity with a component). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] started = new Intent[1];
        try {
            AppTest.waitFor(() -> (started[0] = next()) != null);
        } catch (AssertionError none) {
            // reported below
        }
        Intent next = started[0];
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + (next == null ? "nothing" : next.getComponent().getClassName()));
        }
        return open(expected, next);
    }

    public static Intent next() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits until a shown view of the screen holds the text. */
    public static void waitShows(Activity screen, String text) {
        AppTest.waitFor(() -> find(screen.getWindow().getDecorView(), text) != null || scrollLists(screen.getWindow().getDecorView()));
    }

    /** Scrolls the shown lists a little further (rows below the screen are not laid out); always false. */
    private static boolean scrollLists(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.isShown()) {
            view.scrollBy(0, 150);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with the text, or its nearest clickable parent. */
    public static void click(Activity screen, String text) {
        waitShows(screen, text);
        click(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the view with the text in the same row (nearest parent holding both) as the view with rowText. */
    public static void clickInRow(Activity screen, String rowText, String text) {
        waitShows(screen, rowText);
        View row = find(screen.getWindow().getDecorView(), rowText);
        while (find(row, text) == null) {
            row = (View) row.getParent();
        }
        click(row, text);
    }

    public static void click(android.app.Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        AppTest.tap(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's action for the options-menu item with this id, as a finger does. */
    public static void clickMenu(Activity screen, int itemId) {
        View[] item = new View[1];
        AppTest.waitFor(() -> (item[0] = menuItem(screen.getWindow().getDecorView(), itemId)) != null);
        AppTest.tap(item[0]);
    }

    private static View menuItem(View view, int itemId) {
        if (view instanceof android.support.v7.view.menu.ActionMenuItemView
                && ((android.support.v7.view.menu.ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) view).getChildAt(i), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a list row (of a ListView) as a finger does; the list reports the item click once the row has shown
     * pressed (ViewConfiguration's pressed-state duration), so the clock runs on that long.
     */
    public static void tapRow(View row) {
        AppTest.tap(row);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 1));
    }

    /** Lets a second passes, so that taps guarded by ClickFilter (one a second, on the wall clock) go through. */
    public static void pause() {
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the latest dialog shows the text. */
    public static void waitDialogShows(String text) {
        AppTest.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** Clicks the view with this id in the newest showing dialog holding one (another screen's popup may come later). */
    public static void clickInDialog(int id) {
        View[] found = new View[1];
        AppTest.waitFor(() -> {
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            }
            return found[0] != null;
        });
        AppTest.tap(found[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with the text. */
    public static void waitToast(String text) {
        AppTest.waitFor(() -> text.equals(toast()));
    }

    /** The text of the latest toast (the app's toasts are custom views holding a TextView). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View text = find(toast.getView(), "");
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** The last request the app sent to this path of the API stand-in, or null. */
    public static com.ixleria.stubserver.ApiServer.Request sent(String path) {
        com.ixleria.stubserver.ApiServer.Request found = null;
        for (com.ixleria.stubserver.ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Clicks the view with this id in the newest window holding one (a popup shown over the screen). */
    public static void clickInWindows(int id) {
        AppTest.tap(inWindows(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the newest window holding one (a popup shown over the screen). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V inWindows(int id) {
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) {
                return (V) v;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }
}

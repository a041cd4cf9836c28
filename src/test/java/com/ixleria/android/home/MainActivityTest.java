package com.ixleria.android.home;

import static com.ixleria.android.LearningTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.ScreenFlow;
import com.ixleria.android.R;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen's my tab shows the signed-in user of the stand-in's data. */
    @Test
    public void myTabShowsTheSignedInUser() {
        AppTest.login();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> withText(main.getWindow().getDecorView(), "Learner One") != null);
        assertTrue(main.findViewById(R.id.tab_my).isSelected());
        // turned, the screen comes back with its saved tabs: the course tab alone shows, no tab laid over another
        assertEquals(java.util.Collections.singletonList(com.ixleria.android.home.course.CourseFragment.class), screen.recreate().get()
                .getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).map(Object::getClass).collect(java.util.stream.Collectors.toList()));
    }

    /** A learner with nothing recorded on the server keeps the session: the my tab gets study figures and the menu. */
    @Test
    public void learnerWithoutStudyDataStaysSignedIn() {
        AppTest.login("13800000002", "another456");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.tap(screen.get().findViewById(R.id.tab_my));
        AppTest.waitFor(() -> !AppPreferences.getStudyNetData().isEmpty() && !AppPreferences.getH5HelpUrl().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserManager.hasSavedUser());
        screen.pause().stop().destroy(); // closed, so that it does not take the refusals of the tests after it
    }

    /** A session the server no longer knows brings up the "signed in elsewhere" prompt; signing in again forgets the user. */
    @Test
    public void refusedSessionPromptsToSignInAgain() {
        AppTest.login();
        AppTest.server().data("core").getAsJsonObject("sessions").remove(AppPreferences.getSid()); // signed in on another device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.other_login), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertFalse(UserManager.hasSavedUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Signed in again after a refused session, a second refusal in the same run prompts on the main screen open
     * then, whose button signs out and closes it (a refusal answered after that prompts no more); signed in again on the login screen it opened, the learner is on the main screen.
     */
    @Test
    public void aSecondRefusedSessionPromptsOnTheMainScreenOpenThen() {
        refusedSessionPromptsToSignInAgain();
        AppTest.login();
        AppTest.server().data("core").getAsJsonObject("sessions").remove(AppPreferences.getSid());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertFalse(UserManager.hasSavedUser());
        assertTrue(main.isFinishing());
        com.ixleria.android.utils.rx.RxBus.getInstance().post(9708); // the refusal of a request still in flight
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the closing screen prompts no more
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        screen.pause().stop().destroy(); // Android closes the finished main screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ScreenFlow.type(login, R.id.et_login_phone, "13800000001");
        ScreenFlow.type(login, R.id.et_login_password, "secret123");
        AppTest.tap(login.findViewById(R.id.bt_login));
        AppTest.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

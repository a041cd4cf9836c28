package com.ixleria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dramevel.koo_common.reporting.CrashHandler;
import com.ixleria.android.guide.GuideActivity;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.requestpermission.PermissionRequestActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The first start asks for the permissions, then opens the labels screen. */
    @Test
    public void firstStartAsksPermissionsThenOpensLabels() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.grantRequestedPermissions(welcome));
        AppTest.waitFor(welcome::isFinishing);
        assertEquals(IdentityLabelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A later start shows the scheduled splash ad, counts down, then opens the main screen. */
    @Test
    public void splashAdCountsDownToTheMainScreen() {
        WelComeActivity welcome = startWithAd();
        TextView jump = welcome.findViewById(R.id.tvJump);
        assertTrue(jump.getText().toString().matches("跳过 [123]")); // 3 s, counting down on real time
        AppTest.waitFor(welcome::isFinishing); // the countdown runs on RxJava's clock, about 4 s
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tapping the splash ad opens the main screen, which opens the ad's page over it. */
    @Test
    public void tappingTheAdOpensItsPage() {
        WelComeActivity welcome = startWithAd();
        AppTest.tap(welcome.findViewById(R.id.iv_ad));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(10002, main.getIntExtra("start_type", 0));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ad.studyapp.example/spring", page.getStringExtra("intent_key_url"));
    }

    /** The permission explainer lists what the app asks for; agreeing goes on to the splash screen. */
    @Test
    public void permissionExplainerLeadsToTheSplash() {
        PermissionRequestActivity explainer = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        RecyclerView rows = explainer.findViewById(R.id.mPermissionRecyclerView);
        assertEquals(8, rows.getAdapter().getItemCount());
        AppTest.tap(explainer.findViewById(R.id.mAgreeBtn));
        assertEquals(WelComeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isShowPermissionDescription());
    }

    /** The last onboarding page's button opens the main screen and ends the first run. */
    @Test
    public void guideEndsOnTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.widget_frame);
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        AppTest.tap(guide.findViewById(R.id.jumpToMainTv));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isFirstRunNew());
    }

    /** A crash is written to the crash log before the phone's own handler, beneath the app's, ends the app. */
    @Test
    public void aCrashIsLoggedBeforeThePhonesHandlerEndsTheApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logs = new File(Environment.getExternalStorageDirectory(), "TestBugCrashLog");
        boolean[] logged = {false};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            logged[0] = logs.list() != null && logs.list().length == 1;
            throw new IllegalStateException("the app has ended");
        });
        CrashHandler.getInstance().init(app); // as the app's start puts it over the phone's handler
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        } catch (IllegalStateException ended) {
            // the phone's handler has ended the app
        }
        assertTrue(logged[0]);
    }

    private WelComeActivity startWithAd() {
        AppPreferences.setFirstRunNew(false);
        AppPreferences.setAdStartTime(System.currentTimeMillis() - 60_000);
        AppPreferences.setAdEndTime(System.currentTimeMillis() + 3_600_000);
        AppPreferences.setAdImagePath(AppTest.server().url() + "/files/ad.png");
        AppPreferences.setAdPath("https://ad.studyapp.example/spring");
        AppPreferences.setAdShowDuration(3000);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.grantRequestedPermissions(welcome));
        AppTest.waitFor(() -> ((TextView) welcome.findViewById(R.id.tvJump)).getText().length() > 0);
        return welcome;
    }
}

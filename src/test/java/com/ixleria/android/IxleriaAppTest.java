/*
 * Checks the work the application does when Robolectric creates it, and how it answers pushes. One
 * test checks the database, the network base URL and the download folders made in the background.
 * The others sign in through AppTest, then send the push receivers a broadcast and run the main
 * looper or poll the server's received requests until the result shows.
 */
package com.ixleria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.kpush.KPush;
import com.ixleria.stubserver.ApiServer;

import net.ixleria.lib.net.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class IxleriaAppTest {

    /**
     * The application Robolectric created for this test, already started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start opens the DB, points the network at the API, and prepares the download folders in the background. */
    @Test
    public void startSetsUpTheApp() {
        assertTrue(app.getDatabasePath("ixleria").exists());
        // No user is stored, since this test does not sign in.
        assertEquals(0, BaseApplication.getDaoSession().getUserDao().count());
        // Holds only if the application was pointed at this same server before it started.
        assertEquals(AppTest.server().url() + "/", NetworkManager.getInstance(app).getRetrofit().baseUrl().toString());
        // The folders are set up on another thread, so all three paths are waited for; the first
        // two are then checked on disk.
        AppTest.waitFor(() -> AppPreferences.getDownloadRootPath() != null && AppPreferences.getLiveDownloadRootPath() != null
                && AppPreferences.getLiveEeoDownloadRootPath() != null);
        assertTrue(new File(AppPreferences.getDownloadRootPath()).isDirectory());
        assertTrue(new File(AppPreferences.getLiveDownloadRootPath()).isDirectory());
    }

    /** Tapping a push notification opens the main screen, which opens the page the push names. */
    @Test
    public void notificationTapOpensItsTarget() {
        AppTest.login();
        NotificationMessage push = new NotificationMessage();
        push.notificationExtras = "{\"TargetPage\":\"LiveCalendar\"}";
        // Drops the activities started by signing in, so the next one read is the push's.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(KPush.ACTION_OPENED).putExtra(KPush.EXTRA_NOTIFICATION, push));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Creating the main screen with the push's intent is what starts the named page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(LiveCalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push of type 1 uploads the signed-in user's log and files it as feedback with the log's address. */
    @Test
    public void logPushFilesTheLogAsFeedback() {
        AppTest.login();
        AppTest.waitFor(() -> AppPreferences.getLiveEeoDownloadRootPath() != null); // the log writer is set up
        // Puts a line in the log so the upload has content.
        XLog.info("IxleriaAppTest", "a line for the support team");
        // A message of type 1 asks for the log upload.
        app.sendBroadcast(new Intent(KPush.ACTION_MESSAGE).putExtra(KPush.EXTRA_MESSAGE, "{\"type\":1}"));
        ApiServer server = AppTest.server();
        AppTest.waitFor(() -> feedback(server) != null);
        String desc = feedback(server).get("feedbackDesc").getAsString();
        // The address after the fixed prefix starts with the server's URL, so the log was uploaded
        // to this server.
        assertTrue(desc, desc.startsWith("学员log文件地址" + server.url() + "/"));
        assertEquals("-100", feedback(server).get("errorCode").getAsString());
    }

    /**
     * Rebuilds the first matching feedback request's parameters as JSON on every call, or returns
     * null, so waitFor can poll it.
     */
    private static JsonObject feedback(ApiServer server) {
        for (ApiServer.Request r : server.received()) {
            if (r.path.equals("/ci/feedback/collect") && r.param("feedbackDesc", "").startsWith("学员log文件地址")) {
                JsonObject item = new JsonObject();
                r.params.forEach(item::addProperty);
                return item;
            }
        }
        return null;
    }
}

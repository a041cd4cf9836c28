package com.ixleria.android.course.koolearnlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramevel.koo_main.widget.LiveMainActivity;
import com.dramevel.koo_main.widget.PlayBackMainActivity;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.android.home.HomeFlow;
import com.widget.Interface.RoomParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KLiveCourseTest {

    /** P2.10: an old-class live course (declared, started with the extras its code reads) lists its lives; one on air joins its room, one over replays and its replay is queued for download. */
    @Test
    public void oldClassLivesJoinAndReplay() {
        HomeFlow.main();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLiveCourseActivity.class)
                .putExtra("course_type", 1007).putExtra("title", "考研写作老班直播").putExtra("account_id", 95010L);
        Activity page = HomeFlow.start(intent);
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), "写作第二讲") != null);

        assertEquals("gk7102", room(page, "写作第二讲", LiveMainActivity.class).classId);
        assertEquals("gk7101", room(page, "写作第一讲", PlayBackMainActivity.class).classId);

        // the replay's download button queues it (the recorded-class servers it then fetches from have no stand-in)
        ShadowStatFs.registerStats(BaseApplication.getBaseInstance().getDownLoadRootPath(), 1_000_000, 900_000, 900_000);
        ((View) HomeFlow.find(page.getWindow().getDecorView(), "写作第一讲").getParent().getParent()).findViewById(R.id.fl_download).performClick();
        AppTest.waitFor(() -> KLiveDownloadManager.getInstance(page).findTask(AppPreferences.getUserId() + 7101) != null);
    }

    /** Taps the lesson in the list and returns the room's parameters once the room starts. */
    private static RoomParams room(Activity page, String lesson, Class<?> roomClass) {
        // the room may start while the tap's looper runs, or later when the parameters arrive
        Intent[] started = {HomeFlow.open(page, lesson)};
        AppTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent room = started[0];
        assertEquals(roomClass.getName(), room.getComponent().getClassName());
        return (RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY);
    }
}

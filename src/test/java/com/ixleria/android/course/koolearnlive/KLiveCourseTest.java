package com.ixleria.android.course.koolearnlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramevel.koo_main.widget.LiveMainActivity;
import com.dramevel.koo_rtmpt.cache.LocalCacheUtils;
import com.dramevel.koo_main.widget.PlayBackMainActivity;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.android.home.HomeFlow;
import com.widget.Interface.RoomParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KLiveCourseTest {

    /** An old-class live course lists its lives; one on air joins its room, one over replays, downloads and then plays from its files.
     *  Started directly with type 1007: the tiles that start it all pass 1009, which its loader reads only from a cache that nothing fills. */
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

        assertEquals("3702", room(page, "写作第二讲", LiveMainActivity.class).classId);
        assertEquals("3701", room(page, "写作第一讲", PlayBackMainActivity.class).classId);

        // the replay's download button downloads its recorded class (class 3701, a plain id as the old rooms have) under the live root; tapped again, it plays locally
        ShadowStatFs.registerStats(BaseApplication.getBaseInstance().getDownLoadRootPath(), 1_000_000, 900_000, 900_000);
        AppTest.tap(((View) HomeFlow.find(page.getWindow().getDecorView(), "写作第一讲").getParent().getParent()).findViewById(R.id.fl_download));
        AppTest.waitFor(() -> KLiveDownloadManager.getInstance(page).getStatus(AppPreferences.getUserId() + 7101) == 5);
        DataSource stream = DataSource.toDataSource(new File(AppPreferences.getLiveDownloadRootPath(), "3701/s1").getPath());
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(60_000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RoomParams local = room(page, "写作第一讲", PlayBackMainActivity.class);
        assertEquals(2, local.playMode);
        ActivityController<PlayBackMainActivity> playback = Robolectric.buildActivity(PlayBackMainActivity.class,
                new Intent(page, PlayBackMainActivity.class).putExtra(RoomParams.SERIAL_KEY, local)).setup();
        TextView title = playback.get().findViewById(com.dramevel.koo_main.R.id.vodtopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "写作第一讲".contentEquals(title.getText())); // the downloaded record's title
        AppTest.waitFor(() -> players.stream().anyMatch(p -> stream.equals(p.getDataSource()))); // its stream, from the downloaded file
        playback.pause().stop().destroy();
    }

    /** Three strokes a downloaded replay keeps at the same second all stay in its data for that second. */
    @Test
    public void aDownloadedReplayKeepsEveryStrokeOfOneSecond() {
        HashMap<String, Object> info = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("time", "5");
            HashMap<String, Object> data = new HashMap<>();
            data.put("__index__value__0", new HashMap<>(Collections.singletonMap("type", "1")));
            entry.put("data", data);
            info.put(String.valueOf(i), entry);
        }
        Map<?, ?> second = (Map<?, ?>) LocalCacheUtils.formatPlayBackData(info).get(0);
        assertEquals(3, ((List<?>) second.get("data")).size());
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

package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixleria.android.AppTest;
import com.ixleria.android.home.HomeFlow;

import org.ixleria.mediaplayer.KoolVideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReplayListTest {

    /** The ended double-teacher live of the live course page lists its three replay videos; each tapped plays in the replay player. */
    @Test
    public void doubleTeacherReplayPlaysFromTheLiveCoursePage() {
        Activity page = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "考研政治直播课"));
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), "双师回放上") != null);
        PlayerJobs.downloadRoot(); // on Wi-Fi: the replay plays without asking
        String[] replays = {"双师回放上", "双师回放中", "双师回放下"};
        Intent player = null;
        for (int i = 0; i < replays.length; i++) {
            View row = HomeFlow.find(page.getWindow().getDecorView(), replays[i]);
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            AppTest.tap(row);
            AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // the list clicks its row once the row has shown pressed
            player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DoubleTeacherVideoFullScreenActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(41 + i, player.getLongExtra("node_select_id", 0));
        }
        KoolVideoView video = PlayerJobs.videoView(HomeFlow.start(player));
        AppTest.waitFor(() -> video.getDuration() == 20_000); // video 43: 2 segments of 10 s
    }
}

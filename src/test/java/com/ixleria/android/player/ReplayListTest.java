package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

    private static JsonObject replay(long videoId, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", String.valueOf(videoId));
        item.addProperty("videoID", videoId);
        item.addProperty("type", 2);
        item.addProperty("name", name);
        return item;
    }

    /** P3.5: an ended double-teacher live of the live course page lists its replay videos; one tapped plays in the replay player. */
    @Test
    public void doubleTeacherReplayPlaysFromTheLiveCoursePage() {
        JsonArray lives = AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001");
        JsonObject ended = lives.get(0).getAsJsonObject().deepCopy();
        ended.addProperty("liveId", 7003);
        ended.addProperty("liveName", "政治双师课");
        ended.addProperty("liveType", 2);
        ended.addProperty("pushFlowType", 1);
        ended.addProperty("startOffsetMinutes", -180);
        JsonArray replays = new JsonArray();
        replays.add(replay(41, "双师回放上"));
        replays.add(replay(42, "双师回放下"));
        ended.add("liveItems", replays);
        lives.add(ended);

        Activity page = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "考研政治直播课"));
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), "双师回放上") != null);
        PlayerJobs.downloadRoot(); // on Wi-Fi: the replay plays without asking
        View row = HomeFlow.find(page.getWindow().getDecorView(), "双师回放上");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        AppTest.tap(row);
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // the list clicks its row once the row has shown pressed
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(DoubleTeacherVideoFullScreenActivity.class.getName(), player.getComponent().getClassName());
        KoolVideoView video = PlayerJobs.videoView(HomeFlow.start(player));
        AppTest.waitFor(() -> video.getDuration() > 0);
        assertEquals(41, player.getLongExtra("node_select_id", 0));
    }
}

package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dramevel.koo_main.R;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.stubserver.ClassEventServer;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.talrebex.jmedia.view.MediaLoadingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerRoomTest {

    @After
    public void leave() {
        RoomTest.leave();
    }

    /** The teacher plays a shared audio file (class event 9000); the room's media player opens it. */
    @Test
    public void aFileTheTeacherPlaysOpensInTheRoom() {
        String url = AppTest.server().url() + "/files/listening.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d")); // the room has joined the class events
        JsonObject play = new JsonObject();
        play.addProperty("status", 1);
        play.addProperty("url", url);
        play.addProperty("file_type", "audio");
        ClassEventServer.of(AppTest.server()).push("4321", 9000, play);
        MediaPlayerView player = room.findViewById(R.id.mediaPlayerView);
        RoomTest.runClockUntil(() -> url.equals(player.getUrl()));
        assertEquals(url, player.getUrl());
    }

    /** The teacher pauses a shared video the room is not playing and no still frame can be read from it; no loading spinner stays over the room. */
    @Test
    public void aPausedVideoWithNoFrameLeavesNoSpinner() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d")); // the room has joined the class events
        JsonObject pause = new JsonObject();
        pause.addProperty("status", 2);
        pause.addProperty("url", AppTest.server().url() + "/files/lecture.mp4");
        pause.addProperty("current_time", 30);
        pause.addProperty("file_type", "video");
        ClassEventServer.of(AppTest.server()).push("4321", 9000, pause);
        MediaPlayerView player = room.findViewById(R.id.mediaPlayerView);
        View spinner = null;
        for (int i = 0; i < player.getChildCount(); i++) {
            spinner = player.getChildAt(i) instanceof MediaLoadingView ? player.getChildAt(i) : spinner;
        }
        AppTest.waitFor(() -> player.getChildAt(0).getVisibility() == View.VISIBLE); // the still frame's place is shown while its frame is read
        long end = System.currentTimeMillis() + 2_000;
        AppTest.waitFor(() -> System.currentTimeMillis() > end); // the read (no frame here) and the spinner's 0.8 s delay pass
        assertEquals(View.GONE, spinner.getVisibility());
    }
}

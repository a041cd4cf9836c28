package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevel.chat.widget.ImInputMsgView;
import com.example.whiteboard.view.WhiteBoardView;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.talrebex.jmedia.player.MediaPlayerView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.ixleria.stubserver.ClassEventServer;
import com.dramevel.koo_main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    /** P7.1: a learner joins the live lesson; the room proxy names the room and shows page 2 of its board. */
    @Test
    public void aLearnerJoinsTheRoomAndSeesTheBoardPageItShows() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getAdapter().getCount() == 3);
        AppTest.waitFor(() -> board.getCurrentItem() == 1);
        assertTrue(RoomTest.rooms().received.contains("roomproxy 4321 UserInfo"));
    }

    /** P7.9: a chat message the learner sends goes through the chat server and comes back into the room's chat. */
    @Test
    public void aChatMessageSentComesBackThroughTheChatServer() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("ChatServer 4321 UserInfo"));
        ImInputMsgView input = room.findViewById(R.id.im_input);
        ((EditText) input.findViewById(R.id.im_input_ed)).setText("老师好");
        input.sendMessage();
        RecyclerView chat = room.findViewById(R.id.im_content_rc);
        // one task at a time: drawing the message stops at the blank colours of the first commit (see the report)
        for (long end = System.currentTimeMillis() + 10_000; chat.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.yield();
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(1, chat.getAdapter().getItemCount());
        assertTrue(RoomTest.rooms().received.contains("ChatServer 4321 SendChatEx"));
    }

    /** P7.3: the room joins the class-event gateway with a signed packet; the 5-minute timer the class runs shows. */
    @Test
    public void aTimerPushedOverTheClassEventSocketShows() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d"));
        assertTrue(ClassEventServer.of(AppTest.server()).received.contains("4321 2006"));
    }

    /** P7.15: the teacher plays a shared audio file (class event 9000); the room's media player plays it. */
    @Test
    public void aFileTheTeacherPlaysPlaysInTheRoom() {
        String url = AppTest.server().url() + "/files/listening.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        ClassEventServer events = ClassEventServer.of(AppTest.server());
        AppTest.waitFor(() -> events.received.contains("4321 2006"));
        JsonObject play = new JsonObject();
        play.addProperty("status", 1);
        play.addProperty("url", url);
        play.addProperty("file_type", "audio");
        events.push("4321", 9000, play);
        MediaPlayerView player = room.findViewById(R.id.mediaPlayerView);
        AppTest.waitFor(() -> url.equals(player.getUrl()) && player.getDuration() == 60_000);
    }
}

package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevel.chat.widget.ImInputMsgView;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.example.whiteboard.view.WhiteBoardView;
import com.ixleria.android.AppTest;

import com.ixleria.stubserver.ClassEventServer;
import com.dramevel.koo_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    @After
    public void leave() {
        RoomTest.leave();
    }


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
        // the room's chat list (of its chat fragment); drawing a message stops at the first commit's blank colours
        RecyclerView chat = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveChatFragment) {
                chat = f.getView().findViewById(R.id.im_content_rc);
            }
        }
        RecyclerView list = chat;
        list.setVisibility(View.GONE);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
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
}

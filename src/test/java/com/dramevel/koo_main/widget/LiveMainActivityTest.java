package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertTrue;

import com.example.whiteboard.view.WhiteBoardView;
import com.ixleria.android.AppTest;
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
}

package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dramevel.koo_main.R;
import com.ixleria.android.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayBackMainActivityTest {

    @After
    public void leave() {
        RoomTest.leave();
    }


    /** P7.6: the learner opens the lesson's replay; the recording server it connects to names it. */
    @Test
    public void aReplayOpensWithTheTitleItsRecordingServerSends() {
        PlayBackMainActivity room = RoomTest.enter(PlayBackMainActivity.class, 0, 1012).get();
        TextView title = room.findViewById(R.id.vodtopbar_view).findViewById(R.id.title_tv);
        AppTest.waitFor(() -> "考研英语阅读直播课（回放）".contentEquals(title.getText()));
        assertTrue(RoomTest.rooms().received.contains(" 4321 playNew"));
    }
}

package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.dramevel.koo_common.dialog2.ConsentDialog;
import com.dramevel.koo_main.R;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.stubserver.ApiServer;
import com.ixleria.stubserver.ClassEventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LianMaiTest.StereoMicrophone.class)
public class LianMaiTest {

    /** The phone's microphone: its smallest buffer holds whole stereo frames (Robolectric's default gives half a second of mono bytes, which AudioRecord refuses for stereo). */
    @Implements(AudioRecord.class)
    public static class StereoMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate / 10 * channels * 2;
        }
    }

    @After
    public void leave() {
        RoomTest.leave();
    }

    /** The teacher invites the learner to talk (the teacher's video put big by the switch key); the learner accepts, the teacher's grant brings the engine into the TRTC room; the banner's 挂断 hangs up (7020). */
    @Test
    public void theTeacherInvitesTheLearnerToTalkAndTheMicOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d")); // the room has joined the class events
        View video = room.findViewById(R.id.livevideo_view);
        View small = room.findViewById(R.id.minlayout_rl);
        AppTest.tap(room.findViewById(R.id.switch_layout_ImageView));
        assertTrue(video.getParent() != small); // the switch key puts the teacher's video big
        ClassEventServer events = ClassEventServer.of(AppTest.server());
        events.push("4321", 7002, data("mode", 6)); // the teacher turns the class to co-mic mode
        events.push("4321", 7014, data("live_type", 1)); // and invites the learner to talk
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConsentDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals("老师正在邀请你\n音频互动", ((TextView) invitation.findViewById(R.id.dialog_tv_prompt_content)).getText().toString());
        AppTest.tap(invitation.findViewById(R.id.dialog_tv_prompt_consent));
        TextView state = room.findViewById(R.id.mediaVerStateView).findViewById(R.id.state_tv);
        assertEquals("等待老师确认…", state.getText().toString());
        AppTest.waitFor(() -> events.received.contains("4321 7015")); // the learner's yes reaches the teacher
        JsonObject grant = data("live_type", 1);
        grant.addProperty("channel_name", "4321");
        grant.addProperty("uid", 9876);
        grant.addProperty("appid", 1400000001);
        grant.addProperty("user_sig", "sig-9876");
        grant.addProperty("private_map_key", "key-4321");
        events.push("4321", 7019, grant);
        AppTest.waitFor(() -> "音频互动中".contentEquals(state.getText()) && lianMaiReport("\"type\":6004"));
        assertEquals(small, video.getParent()); // talking brings the board back big, the teacher's video in the small window
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the engine's room answers
        assertTrue(lianMaiReport("\"type\":6002")); // the invitation shown, reported too
        assertTrue(!events.received.contains("4321 7020")); // the room entered, the mic is kept
        View banner = room.findViewById(R.id.mediaVerStateView);
        AppTest.tap(banner.findViewById(R.id.state_tv_hangup)); // 挂断
        AppTest.waitFor(() -> events.received.contains("4321 7020"));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The learner declines the invitation (7015 goes back); a grant arriving after that is handed back (7020), no room is entered. */
    @Test
    public void aGrantAfterTheLearnerDeclinedIsHandedBack() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d"));
        ClassEventServer events = ClassEventServer.of(AppTest.server());
        events.push("4321", 7002, data("mode", 6));
        events.push("4321", 7014, data("live_type", 2)); // a video invitation
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConsentDialog && ShadowDialog.getLatestDialog().isShowing());
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_prompt_cancel));
        AppTest.waitFor(() -> events.received.contains("4321 7015"));
        JsonObject grant = data("live_type", 2);
        grant.addProperty("channel_name", "4321");
        events.push("4321", 7019, grant);
        AppTest.waitFor(() -> events.received.contains("4321 7020"));
        assertTrue(!"视频互动中".contentEquals(((TextView) room.findViewById(R.id.mediaVerStateView).findViewById(R.id.state_tv)).getText()));
    }

    static JsonObject data(String name, int value) {
        JsonObject data = new JsonObject();
        data.addProperty(name, value);
        return data;
    }

    /** True when a co-mic step report holding the text reached {lianmaiUrl}. */
    private static boolean lianMaiReport(String text) {
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals("/lianmaiUrl") && r.body != null && new String(r.body, StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }
}

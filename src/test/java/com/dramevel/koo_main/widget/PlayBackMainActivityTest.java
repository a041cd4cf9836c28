package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramevel.koo_common.exam_webview.dialog.ExamContinueDialog;
import com.dramevel.koo_common.rotation.RotationObserver;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.fragment.chat.ChatFragment;
import com.dramevel.koo_common.wechartmodule.WechatQrDialog;
import com.dramevel.koo_main.view.VodVideoView;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.view.WhiteBoardView;
import com.ixleria.android.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayBackMainActivityTest {

    @After
    public void leave() {
        RoomTest.leave();
    }


    /** The learner opens the lesson's replay, no 返回答题 icon while it loads; the recording server it connects to names it; its WeChat button shows its card; the top bar's back leaves. */
    @Test
    public void aReplayOpensWithTheTitleItsRecordingServerSends() {
        PlayBackMainActivity room = RoomTest.enter(PlayBackMainActivity.class, 0, 1012).get();
        assertFalse(room.findViewById(R.id.backToExamWeb).isShown()); // no quiz folded: nothing to go back to
        TextView title = room.findViewById(R.id.vodtopbar_view).findViewById(R.id.title_tv);
        AppTest.waitFor(() -> "考研英语阅读直播课".contentEquals(title.getText()));
        assertTrue(RoomTest.rooms().received.contains(" 4321 playNew"));
        AppTest.tap(room.findViewById(R.id.btn_dragfloat)); // the floating WeChat button opens its QR card
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatQrDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed(); // the phone's Back key closes it
        AppTest.tap(room.findViewById(R.id.vodtopbar_view).findViewById(R.id.topBar_left_btn)); // no seek yet: the seek detail is hidden
        assertTrue(room.isFinishing());
    }

    /** A replay left and closed lets go of the phone's auto-rotate setting: nothing of it watches the setting any more. */
    @Test
    public void aClosedReplayNoLongerWatchesTheAutoRotateSetting() {
        RoomTest.enter(PlayBackMainActivity.class, 0, 1012);
        RoomTest.leave();
        Uri rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(rotation)
                .stream().noneMatch(o -> o instanceof RotationObserver));
    }

    /** A finger that moves a pixel on the floating WeChat button before it lifts taps it: its card opens. */
    @Test
    public void aTapThatMovesAPixelOpensTheWeChatCard() {
        PlayBackMainActivity room = RoomTest.enter(PlayBackMainActivity.class, 0, 1012).get();
        View button = room.findViewById(R.id.btn_dragfloat);
        float[] at = AppTest.centre(button);
        long down = SystemClock.uptimeMillis();
        AppTest.touch(button.getRootView(), down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        AppTest.touch(button.getRootView(), down, MotionEvent.ACTION_MOVE, at[0] + 1, at[1]);
        AppTest.touch(button.getRootView(), down, MotionEvent.ACTION_UP, at[0] + 1, at[1]);
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WechatQrDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Online, the replay plays its record on its clock: the teacher's stream, the handout page, the stroke drawn on it (at 2 s) and the chat (at 3 s). */
    @Test
    @Config(shadows = VideoStream.class)
    public void aReplayPlaysItsBoardPageStrokeAndChatOnItsClock() {
        DataSource stream = DataSource.toDataSource(AppTest.server().url() + "/u/4321/s1");
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(120_000, 0));
        PlayBackMainActivity room = RoomTest.enter(PlayBackMainActivity.class, 0, 1012).get();
        RecyclerView messages = RoomTest.hiddenChat(room, ChatFragment.class);
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getAdapter().getCount() == 2); // the handout's two pages
        AppTest.waitFor(() -> messages.getAdapter().getItemCount() == 1); // the replay's clock runs in real time
        PaintDataModle drawn = WhiteBoardView.paintDataList.get(0);
        assertEquals("00030001 r1 2", drawn.getPageID() + " " + drawn.getSharpID()
                + " " + drawn.getSharpBean().getMarkerShapeDefinitionDataBeanList().size());
        assertTrue(RoomTest.rooms().received.contains(" 4321 shapesRq"));
        assertTrue(AppTest.server().received().stream().anyMatch(r -> r.path.equals("/providerurl/replay/chat")));
    }

    /** The controls hide on their own and a tap on the picture brings them back; a finger drags the seek bar to 38 s and the player plays from there, in the quiz, which closes by its back; the top bar's back leaves the replay. */
    @Test
    @Config(shadows = VideoStream.class)
    public void aFingerSeeksTheReplayAndItsBackLeaves() {
        PlayBackMainActivity room = playing();
        inTheQuiz(room);
        AppTest.tap(room.findViewById(R.id.exam_iv_back)); // its back, over the top bar's, closes it
        AppTest.tap(room.findViewById(R.id.vodtopbar_view).findViewById(R.id.topBar_left_btn));
        assertTrue(room.isFinishing());
    }

    /** The quiz closed by its close icon before answering: the replay runs on to the quiz's end and asks; 结束答题 plays on with the quiz hidden. */
    @Test
    @Config(shadows = VideoStream.class)
    public void theQuizClosedUnansweredAsksAndItsEndKeyPlaysOn() {
        PlayBackMainActivity room = playing();
        VodVideoView video = inTheQuiz(room);
        AppTest.tap(room.findViewById(R.id.exam_iv_close));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExamContinueDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("继续答题", ((TextView) asked.findViewById(R.id.dialog_exam_continue)).getText().toString());
        AppTest.tap(asked.findViewById(R.id.dialog_exam_end));
        assertFalse(asked.isShowing());
        AppTest.waitFor(() -> video.isPlaying() && video.getCurrentPosition() >= 50_000);
        assertFalse(room.findViewById(R.id.examWebview).isShown());
    }

    /** A tap on the picture brings the controls; a finger drags the seek bar to 38 s and the player plays from there, in the quiz (20-50 s), which shows its close icon. */
    private static VodVideoView inTheQuiz(PlayBackMainActivity room) {
        VodVideoView video = room.findViewById(R.id.vodvideo_view);
        seek(room, 38);
        AppTest.waitFor(() -> video.isPlaying() && video.getCurrentPosition() >= 38_000 && video.getCurrentPosition() < 45_000);
        AppTest.waitFor(room.findViewById(R.id.exam_iv_close)::isShown);
        return video;
    }

    /** A tap on the picture brings the controls; a finger drags the seek bar to the second. */
    public static void seek(PlayBackMainActivity room, float second) {
        View controls = room.findViewById(R.id.controllerview);
        AppTest.tap(room.findViewById(R.id.biglayoutcontrollerview));
        AppTest.waitFor(() -> controls.getVisibility() == View.VISIBLE);
        SeekBar bar = room.findViewById(R.id.barSeekCtrl);
        float[] from = AppTest.centre(bar);
        float to = from[0] - bar.getWidth() / 2f + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * second / bar.getMax();
        long down = SystemClock.uptimeMillis();
        AppTest.touch(bar.getRootView(), down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        AppTest.touch(bar.getRootView(), down, MotionEvent.ACTION_MOVE, to, from[1]);
        AppTest.touch(bar.getRootView(), down, MotionEvent.ACTION_UP, to, from[1]);
    }

    /** A tap on the small window swaps it with the board; the play button pauses and the big play button resumes; the lock hides the controls and a tap on the picture no longer brings them back. */
    @Test
    @Config(shadows = VideoStream.class)
    public void aFingerSwapsTheSmallWindowResumesAndLocksTheReplay() {
        PlayBackMainActivity room = playing();
        VodVideoView video = room.findViewById(R.id.vodvideo_view);
        View board = room.findViewById(R.id.whiteboard_view);
        View controls = room.findViewById(R.id.controllerview);
        AppTest.tap(room.findViewById(R.id.dragFrame_layout));
        assertEquals(room.findViewById(R.id.big_container), video.getParent());
        assertEquals(room.findViewById(R.id.min_container), board.getParent());
        AppTest.tap(room.findViewById(R.id.biglayoutcontrollerview));
        AppTest.waitFor(() -> controls.getVisibility() == View.VISIBLE);
        AppTest.tap(room.findViewById(R.id.play_btn));
        AppTest.waitFor(() -> !video.isPlaying());
        AppTest.tap(room.findViewById(R.id.prepare_play_btn));
        AppTest.waitFor(video::isPlaying);
        View lock = room.findViewById(R.id.lock_btn);
        AppTest.tap(lock);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        AppTest.tap(room.findViewById(R.id.biglayoutcontrollerview));
        AppTest.waitFor(() -> lock.getVisibility() == View.INVISIBLE); // the tap only shows or hides the lock
        assertEquals(View.INVISIBLE, controls.getVisibility());
    }

    /** The replay of the teacher's stream, playing, its controls hidden on their own. */
    private static PlayBackMainActivity playing() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppTest.server().url() + "/u/4321/s1"), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        PlayBackMainActivity room = RoomTest.enter(PlayBackMainActivity.class, 0, 1012).get();
        RoomTest.hiddenChat(room, ChatFragment.class);
        VodVideoView video = room.findViewById(R.id.vodvideo_view);
        View controls = room.findViewById(R.id.controllerview);
        AppTest.waitFor(() -> video.isPlaying() && controls.getVisibility() == View.INVISIBLE);
        return room;
    }

    /** Robolectric's player decodes no picture: this one gives the teacher's recorded stream its video size. */
    @Implements(MediaPlayer.class)
    public static class VideoStream extends ShadowMediaPlayer {
        @Implementation
        protected int getVideoWidth() {
            return 640;
        }

        @Implementation
        protected int getVideoHeight() {
            return 360;
        }
    }
}

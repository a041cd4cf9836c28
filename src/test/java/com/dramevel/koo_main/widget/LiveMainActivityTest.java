package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.adapter.EmojiAdapter;
import com.dramevel.chat.modle.EmojModle;
import com.dramevel.chat.widget.ImEmojIndicatorView;
import com.dramevel.chat.widget.ImInputMsgView;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.advert.AdvertRequest;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.fragment.files.FilesFragment;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.view.WhiteBoardView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.LiveEvaluateActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.other.LiveAttachPreviewActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.stubserver.ApiServer;
import com.ixleria.stubserver.LiveEndpoints;

import com.ixleria.stubserver.ClassEventServer;
import com.dramevel.koo_main.R;
import com.dramevel.gkandroidsdkad.utils.HttpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    @After
    public void leave() {
        RoomTest.leave();
    }


    /** A learner joins the live lesson; the room proxy names the room and shows page 2 of its board; a notice the teacher publishes shows its text. */
    @Test
    public void aLearnerJoinsTheRoomAndSeesTheBoardPageItShows() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getAdapter().getCount() == 3);
        AppTest.waitFor(() -> board.getCurrentItem() == 1);
        assertTrue(RoomTest.rooms().received.contains("roomproxy 4321 UserInfo"));
        Map<String, Object> notice = new HashMap<>();
        notice.put("admin", "王老师");
        notice.put("enable", "1");
        notice.put("time", "19:05");
        notice.put("notice", "课后完成长难句练习第3组");
        RoomTest.rooms().broadcast("roomproxy", "4321", "PublishNoticeBC", notice);
        TextView shown = room.findViewById(R.id.placementMsg);
        RoomTest.runClockUntil(() -> shown.getText().length() > 0);
        assertEquals("课后完成长难句练习第3组", shown.getText().toString());
    }

    /** The top bar's full-screen key turns the room to landscape, where the danmaku key shows and turns on and the board's tools overlay offers 切换线路 (the line dialog opens), as do the bottom bar's 线路 (beside 打开语音, which turns to 关闭语音), and the audio/video switch (the room turns to audio only); back returns to portrait, and back again leaves the room. */
    @Test
    public void theTopBarGoesFullScreenWithDanmakuAndBackLeaves() {
        ActivityController<LiveMainActivity> controller = RoomTest.enter(LiveMainActivity.class, 0, 1011);
        LiveMainActivity room = controller.get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        AppTest.tap(room.findViewById(R.id.fullScreen_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns as asked
        controller.configurationChange();
        View danmaku = room.findViewById(R.id.danmuSelect_btn);
        AppTest.tap(danmaku);
        assertTrue(danmaku.isSelected());
        View overlay = room.findViewById(R.id.liveDetail_view); // the board's tools overlay, full screen
        AppTest.tap(LearningTest.withText(overlay, room.getString(R.string.switchline)));
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines instanceof SwitchLineDialog && lines.isShowing());
        lines.onBackPressed(); // the phone's Back key closes it
        TextView openAudio = room.findViewById(R.id.btn_openAudio);
        AppTest.tap(room.findViewById(R.id.liveLineBtn).findViewById(R.id.liveClickView)); // the bottom bar's 线路 opens the lines too
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && "打开语音".contentEquals(openAudio.getText()));
        ShadowDialog.getLatestDialog().onBackPressed();
        AppTest.tap(openAudio);
        assertEquals("关闭语音", openAudio.getText().toString());
        AppTest.tap(LearningTest.withText(overlay, room.getString(R.string.audiobtn)));
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.switchaudiook), R.id.toastText));
        assertEquals(room.getString(R.string.videobtn), ((TextView) room.findViewById(R.id.bottombtn_switchav_name)).getText().toString());
        AppTest.tap(room.findViewById(R.id.topBar_left_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        AppTest.tap(room.findViewById(R.id.topBar_left_btn));
        assertTrue(room.isFinishing());
    }

    /** The like key shows its picture and the like count the room proxy sends; a tap sends a like (SetPraise). */
    @Test
    public void theLikeKeyShowsItsCountAndATapSendsALike() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        View like = room.findViewById(R.id.praise_view);
        TextView count = like.findViewById(R.id.praise_num_tv);
        RoomTest.runClockUntil(() -> "36".contentEquals(count.getText()));
        assertTrue(count.isShown() && ((ImageView) like.findViewById(R.id.praise_iv)).getDrawable() != null);
        AppTest.tap(like);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("roomproxy 4321 SetPraise"));
    }

    /** A chat message the learner sends goes through the chat server and comes back into the room's chat; the emoji panel's delete key takes the last character of the next one typed. */
    @Test
    public void aChatMessageSentComesBackThroughTheChatServer() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        RecyclerView list = sendChat(room);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2); // the room's 聊天已开启, then the message
        assertTrue(RoomTest.rooms().received.contains("ChatServer 4321 SendChatEx"));
        AppTest.tap(room.findViewById(R.id.liveChatBtn).findViewById(R.id.liveClickView)); // the next message
        EditText field = room.findViewById(R.id.im_input_ed);
        AppTest.tap(field);
        field.append("老师好");
        AppTest.tap(room.findViewById(R.id.im_input_emoj));
        GridView emojis = (GridView) ((ViewGroup) room.findViewById(R.id.im_emoj)).getChildAt(0);
        AppTest.tap(emojis.getChildAt(emojis.getChildCount() - 1)); // the emoji panel's delete key, last in its grid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10)); // a grid clicks once its key has shown pressed
        assertEquals("老师", field.getText().toString()); // the last character typed goes
    }

    /** A cell of the emoji panel's grid that showed the delete key, reused for an emoji as the grid scrolls, shows the key no more. */
    @Test
    public void anEmojiCellReusedFromTheDeleteKeyDropsTheKey() {
        EmojModle emoji = new EmojModle();
        emoji.setEmojiText("[smile.png]");
        emoji.setEmojIconName("smile.png");
        EmojModle delete = new EmojModle();
        delete.setEmojiText(ChatConstants.DELETE_EMOJI);
        EmojiAdapter adapter = new EmojiAdapter(RuntimeEnvironment.getApplication(), 0, Arrays.asList(emoji, delete), 0, 0);
        View cell = adapter.getView(1, null, null);
        assertNull(((ImageView) adapter.getView(0, cell, null).findViewById(R.id.iv_expression)).getDrawable());
    }

    /** The emoji panel's page dots draw again when their row is taken off the window and put back (as a pager or panel does). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the canvas that refuses a recycled bitmap, as Android's does
    public void emojiPageDotsDrawAgainWhenReattached() {
        ViewGroup window = Robolectric.buildActivity(android.app.Activity.class).setup().get().findViewById(android.R.id.content);
        ImEmojIndicatorView dots = new ImEmojIndicatorView(window.getContext(), null);
        dots.setDotCount(2);
        window.addView(dots);
        window.removeView(dots);
        window.addView(dots);
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        dots.draw(new Canvas(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A lesson whose p leaves its last field (the web type) empty joins its room all the same. */
    @Test
    public void aLessonWithAnEmptyWebTypeJoinsItsRoom() {
        LiveParam lesson = RoomTest.lesson(0, 4321);
        lesson.getObj().setP("key|1700000000|9876|student|");
        RoomTest.enter(LiveMainActivity.class, lesson, 1011, null);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("roomproxy 4321 UserInfo"));
    }

    /** An ad the teacher pushes shows; its thumbnail, which Glide keeps for the next load, is left unrecycled. */
    @Test
    public void aPushedAdShowsAndLeavesGlideItsThumbnail() throws Exception {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        File thumb = File.createTempFile("adthumb", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", thumb);
        JsonObject ad = new JsonObject();
        ad.addProperty("thumbnail", thumb.getPath());
        AppTest.waitFor(() -> ClassEventServer.of(AppTest.server()).received.contains("4321 2006"));
        ClassEventServer.of(AppTest.server()).push("4321", 2002, ad);
        ViewGroup ads = room.findViewById(R.id.ad_root_view);
        AppTest.waitFor(() -> ads.getChildAt(0).getVisibility() == View.VISIBLE);
        Future<Bitmap> again = Executors.newSingleThreadExecutor().submit(() -> Glide.with(room).load(thumb.getPath())
                .asBitmap().centerCrop().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
        AppTest.waitFor(again::isDone);
        assertFalse(again.get().isRecycled());
    }

    /** The emoji page dots, grown from 2 pages to 4, show 4 dots. */
    @Test
    public void emojiPageDotsGrownShowEveryPage() {
        ImEmojIndicatorView dots = new ImEmojIndicatorView(RuntimeEnvironment.getApplication(), null);
        dots.setDotCount(2);
        dots.updateDotCount(4);
        int shown = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) dots.getChildAt(i);
            shown += cell.getVisibility() == View.VISIBLE && cell.getChildAt(0).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(4, shown);
    }

    /** The room joins the class-event gateway with a signed packet; the 5-minute timer the class runs shows. */
    @Test
    public void aTimerPushedOverTheClassEventSocketShows() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d"));
        assertTrue(ClassEventServer.of(AppTest.server()).received.contains("4321 2006"));
    }

    /** A form post of the class-event client carries its parameters to the server. */
    @Test
    public void aFormPostOfTheClassEventClientCarriesItsParameters() {
        send(HttpManager.TYPE_POST, "/x/v1/form");
        AppTest.waitFor(() -> AppTest.server().received().stream()
                .anyMatch(r -> r.path.equals("/x/v1/form") && "4321".equals(r.param("room_id"))));
    }

    /** A GET of the class-event client carries its parameters in its query. */
    @Test
    public void aGetOfTheClassEventClientCarriesItsParameters() {
        send(HttpManager.TYPE_GET, "/x/v1/query");
        AppTest.waitFor(() -> AppTest.server().received().stream()
                .anyMatch(r -> r.method.equals("GET") && r.path.equals("/x/v1/query") && "4321".equals(r.param("room_id"))));
    }

    /** Sends room_id 4321 to the test server's path through the class-event client. */
    private static void send(int type, String path) {
        HttpManager.getInstance().send(type, AppTest.server().url() + path, Collections.singletonMap("room_id", "4321"),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }

    /** The teacher draws a stroke on the page shown; the room proxy sends it and the board keeps it for that page. */
    @Test
    public void aStrokeTheTeacherDrawsReachesTheBoardPage() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        Map<String, Object> sharp = new HashMap<>();
        sharp.put("factoryID", "WBMarkerShapeFactory");
        sharp.put("shapeID", "s1");
        for (String k : new String[] {"x", "y", "width", "height", "rotation"}) {
            sharp.put(k, "10");
        }
        sharp.put("propertyData", new HashMap<>());
        sharp.put("definitionData", Arrays.asList(point("0", "0"), point("50", "25")));
        Map<String, Object> stroke = new HashMap<>();
        stroke.put("eventType", "shapeAdd");
        stroke.put("PageID", "00020002");
        stroke.put("sharpID", "s1");
        stroke.put("sharp", sharp);
        RoomTest.rooms().broadcast("roomproxy", "4321", "ShapesChangeBC", stroke);
        RoomTest.runClockUntil(() -> !WhiteBoardView.paintDataList.isEmpty());
        PaintDataModle drawn = WhiteBoardView.paintDataList.get(0);
        assertEquals("00020002 s1 2", drawn.getPageID() + " " + drawn.getSharpID()
                + " " + drawn.getSharpBean().getMarkerShapeDefinitionDataBeanList().size());
    }

    private static Map<String, Object> point(String x, String y) {
        Map<String, Object> p = new HashMap<>();
        p.put("x", x);
        p.put("y", y);
        return p;
    }

    /** The teacher pushes a quiz (class event 2105); the room opens it in its exam web view; it shows no close icon (the full-screen key beneath stays tappable); ended unanswered (2108), it warns; a finger closes it. */
    @Test
    public void aQuizPushedOverTheClassEventSocketOpensInTheExamView() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d")); // the room has joined the class events
        JsonObject quiz = new JsonObject();
        quiz.addProperty("url", AppTest.server().url() + "/exam/quiz?id=q1");
        quiz.addProperty("id", "q1");
        ClassEventServer.of(AppTest.server()).push("4321", 2105, quiz);
        WebView page = room.findViewById(R.id.exam_webView);
        AppTest.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/exam/quiz"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppTest.server().url() + "/exam/quiz?id=q1&sep="));
        assertEquals(View.VISIBLE, room.findViewById(R.id.examWebview).getVisibility());
        assertTrue(!room.findViewById(R.id.exam_iv_close).isShown()); // no skip in a live room: no close icon over the top bar
        AppTest.tap(room.findViewById(R.id.fullScreen_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        ClassEventServer.of(AppTest.server()).push("4321", 2108, quiz); // the teacher ends it, the learner not having answered
        TextView title = room.findViewById(R.id.exam_tv_title);
        AppTest.waitFor(() -> "答题已结束".contentEquals(title.getText()));
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.exam_not_submit_timeout), R.id.toastText));
        AppTest.tap(room.findViewById(R.id.exam_iv_back)); // a finger closes it; the room offers the way back to it
        assertEquals(View.GONE, room.findViewById(R.id.examWebview).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.backToExamWeb).getVisibility());
    }

    /** The teacher ends the class; the room asks the app (its main screen's receiver) to rate the teacher; the rating screen fetches the learner's rating, none yet, and the learner rates; opened again, it shows that rating. */
    @Test
    public void theClassEndingOpensTheTeachersRating() {
        MainActivity main = HomeFlow.main();
        StudyRecord_Live lesson = new StudyRecord_Live();
        lesson.liveGroupId = 12;
        lesson.productId = 5002;
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011, lesson).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        RoomTest.rooms().broadcast("roomproxy", "4321", "EndClassBC", new HashMap<>());
        Intent[] rating = {null};
        AppTest.waitFor(() -> {
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
                rating[0] = LiveEvaluateActivity.class.getName().equals(i.getComponent().getClassName()) ? i : rating[0];
            }
            return rating[0] != null;
        });
        assertEquals(12, rating[0].getIntExtra("liveGroupId", 0));
        LiveEvaluateActivity screen = Robolectric.buildActivity(LiveEvaluateActivity.class, rating[0]).setup().get();
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/live/teacher/evaluate/5002")));
        ((RatingBar) screen.findViewById(com.ixleria.android.R.id.evaluate_score_edit_ratingbar)).setRating(4);
        ((EditText) screen.findViewById(com.ixleria.android.R.id.evaluate_content_edit)).setText("讲得很清楚");
        AppTest.tap(screen.findViewById(com.ixleria.android.R.id.evaluate_commit_btn));
        View rated = screen.findViewById(com.ixleria.android.R.id.evaluate_commited_merge_include);
        AppTest.waitFor(() -> rated.getVisibility() == View.VISIBLE);
        LiveEvaluateActivity again = Robolectric.buildActivity(LiveEvaluateActivity.class, rating[0]).setup().get();
        TextView shown = again.findViewById(com.ixleria.android.R.id.evaluate_content_tv);
        AppTest.waitFor(() -> "讲得很清楚".contentEquals(shown.getText()));
        assertEquals(View.VISIBLE, again.findViewById(com.ixleria.android.R.id.evaluate_commited_merge_include).getVisibility());
        assertEquals(4f, ((RatingBar) again.findViewById(com.ixleria.android.R.id.evaluate_score_ratingbar)).getRating(), 0f);
    }

    /** The room's progress report, as the app's receiver reads it, goes up to the server; leaving the room sends the time spent there. */
    @Test
    public void theLearnersProgressAndTimeInTheRoomGoUp() {
        HomeFlow.main();
        StudyRecord_Live lesson = new StudyRecord_Live(com.ixleria.android.utils.AppPreferences.getUserId(), 95002, 0, "0");
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011, lesson).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        android.os.Bundle report = new android.os.Bundle(); // the minute's report under the keys the receiver reads (the room's own are blank)
        report.putSerializable("proObj", (java.io.Serializable) com.dramevel.koo_main.report.UserLiveReport.getInstance().getProObj());
        report.putLong("begints", 1_700_000_000L);
        report.putLong("endts", 1_700_000_060L);
        report.putInt("ts", 60);
        room.sendBroadcast(new Intent(com.dramevel.koo_main.report.ReportConfig.liveReportReceiver).putExtras(report));
        AppTest.waitFor(() -> AppTest.server().data("live").getAsJsonArray("liveProcess").size() == 1);
        JsonObject progress = AppTest.server().data("live").getAsJsonArray("liveProcess").get(0).getAsJsonObject();
        assertEquals(77, progress.get("liveid").getAsInt());
        assertEquals(60, progress.get("ts").getAsInt());
        assertEquals(lesson.getUserId(), progress.get("userId").getAsString());
        room.onBackPressed(); // the learner leaves
        RoomTest.leave();
        AppTest.waitFor(() -> AppTest.server().data("live").getAsJsonArray("liveTimeStats").size() == 1);
        JsonObject time = AppTest.server().data("live").getAsJsonArray("liveTimeStats").get(0).getAsJsonObject();
        assertEquals(77, time.get("liveId").getAsInt());
        assertEquals("sep4321", time.get("sep").getAsString());
        assertTrue(time.get("end").getAsLong() >= time.get("start").getAsLong() && time.get("start").getAsLong() == lesson.getBeginPlayTime());
    }

    /** The room asks its ad server for the room's ads; the chat ad shows and, tapped, opens its page in the room. */
    @Test
    public void theRoomsChatAdShowsAndOpensItsPage() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        View ad = room.findViewById(R.id.advertis_chat_View);
        AppTest.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/advertisInfoUrl/img/4321/1.png")));
        AppTest.tap(ad.findViewById(R.id.adImageView));
        WebView page = room.findViewById(R.id.ad_webview).findViewById(R.id.web_view);
        assertEquals(AppTest.server().url() + "/h5/handout/4321", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ad_webview).getVisibility());
        AppTest.tap(room.findViewById(R.id.exit_btn)); // and closes it
        assertEquals(View.GONE, room.findViewById(R.id.ad_webview).getVisibility());
    }

    /** A room whose ad server has no ads, entered after room 4321, shows no chat ad: the ads are those of the room asked for last, not 4321's. */
    @Test
    public void aRoomWithNoAdsShowsNoAdOfTheRoomBefore() {
        LiveMainActivity first = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        View firstAd = first.findViewById(R.id.advertis_chat_View);
        AppTest.waitFor(() -> firstAd.getVisibility() == View.VISIBLE);
        RoomTest.leave();
        LiveMainActivity second = RoomTest.enter(LiveMainActivity.class, RoomTest.lesson(0, 1150), 1011, null).get();
        AppTest.waitFor(() -> AdvertRequest.getInstance().getChatAD() == null);
        assertEquals(View.GONE, second.findViewById(R.id.advertis_chat_View).getVisibility());
    }

    /** The teacher starts a vote (A to D); the learner picks C and submits: the vote reaches the room proxy and the card gives way to the results; folded (收起), they leave the bottom bar's 线路 where a finger opens the lines. The teacher ends the vote: the room's chat, open, still sends a like and a typed message, until the teacher closes it; the teacher's next vote counts its results from nothing. */
    @Test
    public void aVoteIsSentAndTheCardGivesWayToTheResults() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        Map<String, Object> vote = new HashMap<>();
        vote.put("questionID", "1");
        RoomTest.rooms().broadcast("roomproxy", "4321", "StartVoting", vote);
        View card = room.findViewById(R.id.tabSelectChooseView);
        RoomTest.runClockUntil(() -> card.getVisibility() == View.VISIBLE);
        AppTest.tap(card.findViewById(R.id.ver_btn_three));
        AppTest.tap(card.findViewById(R.id.sumitVer));
        AppTest.waitFor(() -> RoomTest.rooms().lastArgs.containsKey("roomproxy 4321 VoteDecide"));
        assertEquals("C", ((Map<?, ?>) RoomTest.rooms().lastArgs.get("roomproxy 4321 VoteDecide")).get("voteNum"));
        assertEquals(View.GONE, card.getVisibility());
        View results = room.findViewById(R.id.tabSelectShowView);
        assertEquals(View.VISIBLE, results.getVisibility());
        TextView total = results.findViewById(R.id.totalNum);
        TextView percentC = results.findViewById(R.id.progress_circular_3).findViewById(R.id.percent_vertical);
        Map<String, Object> answer = new HashMap<>();
        answer.put("clickPosent", "1"); // A to D
        answer.put("answerNum", "C");
        RoomTest.rooms().broadcast("roomproxy", "4321", "voteDecide", answer); // the room counts a C
        RoomTest.runClockUntil(() -> "1".contentEquals(total.getText()));
        assertEquals("100.00%", percentC.getText().toString());
        AppTest.tap(results.findViewById(R.id.rv_choose_vertical_controller)); // 收起: the folded bar leaves 线路 to the finger
        RoomTest.runClockUntil(() -> results.findViewById(R.id.verticalLayoutCon).getVisibility() == View.GONE);
        AppTest.tap(room.findViewById(R.id.liveLineBtn).findViewById(R.id.liveClickView));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SwitchLineDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        AppTest.tap(results.findViewById(R.id.rv_choose_vertical_controller2)); // the folded bar still unfolds
        assertEquals(View.VISIBLE, results.findViewById(R.id.verticalLayoutCon).getVisibility());
        RoomTest.rooms().broadcast("roomproxy", "4321", "StopVoting", vote); // the teacher ends the vote: the chat, open, still sends
        RoomTest.runClockUntil(() -> results.getVisibility() == View.GONE);
        View like = room.findViewById(R.id.praise_view);
        AppTest.tap(like);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("roomproxy 4321 SetPraise"));
        sendChat(room);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("ChatServer 4321 SendChatEx"));
        Map<String, Object> closed = new HashMap<>();
        closed.put("enable", 0);
        RoomTest.rooms().broadcast("roomproxy", "4321", "EnableChat", closed); // the teacher closes the chat: the like key greys out
        RoomTest.runClockUntil(() -> like.findViewById(R.id.praise_disable_rl).isShown());
        vote.put("questionID", "2");
        RoomTest.rooms().broadcast("roomproxy", "4321", "StartVoting", vote); // the teacher's next vote: its results start from nothing
        RoomTest.runClockUntil(() -> card.getVisibility() == View.VISIBLE);
        AppTest.tap(card.findViewById(R.id.ver_btn_two));
        AppTest.tap(card.findViewById(R.id.sumitVer));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("0", total.getText().toString());
        assertEquals("0.00%", percentC.getText().toString());
    }

    /** The teacher opens voice chat; the learner holds the record button, speaks and lets go: the voice goes up to the voice server and out through the chat server. */
    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceMessageIsUploadedAndSentThroughTheChatServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        RecyclerView chat = RoomTest.hiddenChat(room, LiveChatFragment.class);
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1); // in the room
        RoomTest.rooms().broadcast("roomproxy", "4321", "OpenVoiceChatBC", new HashMap<>());
        RoomTest.runClockUntil(() -> chat.getAdapter().getItemCount() == 2); // the room says chat, then voice chat, is open
        AppTest.tap(room.findViewById(R.id.liveChatBtn).findViewById(R.id.liveClickView)); // the learner opens the chat input
        ImInputMsgView input = room.findViewById(R.id.im_input); // on 按住 说话: the room turned it to voice when voice chat opened
        View record = input.findViewById(R.id.btn_audioRecorder);
        float[] at = AppTest.centre(record); // a finger holds 按住 说话 past the long press, speaks for 1.5 s and lets go
        long down = SystemClock.uptimeMillis();
        AppTest.touch(record.getRootView(), down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        long spoken = System.currentTimeMillis() + 1500;
        AppTest.waitFor(() -> System.currentTimeMillis() > spoken);
        AppTest.touch(record.getRootView(), down, MotionEvent.ACTION_UP, at[0], at[1]);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("ChatServer 4321 SendChatVoiceEx"));
        ApiServer.Request upload = AppTest.server().received().stream().filter(r -> r.path.equals("/voiceupload/upload")).reduce((a, b) -> b).get(); // the latest: this room's
        assertEquals(Microphone.SPOKEN, new String(upload.body, StandardCharsets.UTF_8));
    }

    /** Robolectric's recorder writes nothing: this microphone leaves what the learner said in the recorder's file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final String SPOKEN = "老师，第二题为什么选C";

        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), SPOKEN.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The class turns to co-mic; the learner taps 连麦 and gets the choice of audio or video, which closes by its
     * close key; asked again, the learner picks audio: the request (7003) goes to the teacher and the room waits.
     */
    @Test
    @Config(shadows = LianMaiTest.StereoMicrophone.class)
    public void theLearnerAsksToTalkByAudio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        TextView timer = room.findViewById(R.id.timerCount).findViewById(R.id.count_down_tv);
        AppTest.waitFor(() -> timer.getText().toString().matches("0[45]:\\d\\d"));
        ClassEventServer events = ClassEventServer.of(AppTest.server());
        events.push("4321", 7002, LianMaiTest.data("mode", 6));
        View lianMai = room.findViewById(R.id.liveLianMaiBtn);
        AppTest.waitFor(() -> lianMai.getVisibility() == View.VISIBLE);
        AppTest.tap(lianMai.findViewById(R.id.liveClickView));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof InteractDialog && choice.isShowing());
        AppTest.tap(choice.findViewById(R.id.dialog_tv_interact_close));
        assertTrue(!choice.isShowing());
        AppTest.tap(lianMai.findViewById(R.id.liveClickView));
        AppTest.tap(choice.findViewById(R.id.dialog_tv_interact_audio));
        AppTest.waitFor(() -> events.received.contains("4321 7003"));
        assertEquals("等待老师确认…", ((TextView) room.findViewById(R.id.mediaVerStateView).findViewById(R.id.state_tv)).getText().toString());
    }

    /** Signing in on another device kicks the learner out: the host's kick broadcast closes the room. */
    @Test
    public void aKickBroadcastFromTheHostClosesTheRoom() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        // as SelectCourseFragment and WebViewActivity send it when the account signs in elsewhere
        room.sendOrderedBroadcast(new Intent("com.ixleria.android.receiver.gk").putExtra("type", 1), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.loginother), R.id.toastText));
    }

    /** The host says play is for Wi-Fi only (network broadcast, type 0) while on mobile data: the room says to allow 4G play. */
    @Test
    public void anOnlyWifiNoticeFromTheHostOnMobileDataWarns() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        // as UnicomSdkManager sends it for a SIM that is not zero-rated
        room.sendOrderedBroadcast(new Intent("com.ixleria.android.receiver.gk").putExtra("type", 0)
                .putExtra("netWorkType", 0).putExtra("isOnlyWifiPlay", true), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.switch4gPlay), R.id.toastText));
    }

    /**
     * The teacher lists a handout (AddFileAttachList); the learner taps it and the download request goes out to the
     * host, whose main screen opens the handout's download screen: the handout downloads and opens, and the room hears
     * the return (gkOnResume) and asks the class events for the play state again.
     */
    @Test
    public void aHandoutTappedIsRequestedFromTheHost() {
        MainActivity main = HomeFlow.main();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(AppPreferences.getAttachDownloadRootPath(), 1_000_000, 900_000, 900_000);
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011, new StudyRecord_Live()).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        Map<String, Object> file = new HashMap<>();
        file.put("fileName", "阅读讲义.pdf");
        file.put("fileUrl", AppTest.server().url() + "/file/501.pdf");
        file.put("fileId", "501");
        file.put("fileType", "pdf");
        Map<String, Object> list = new HashMap<>();
        list.put("attachList", Arrays.asList(file));
        RoomTest.rooms().broadcast("roomproxy", "4321", "AddFileAttachList", list);
        RecyclerView files = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilesFragment) {
                files = f.getView().findViewById(R.id.teachMaterialsRecycle);
            }
        }
        RecyclerView shown = files;
        AppTest.waitFor(() -> shown.getAdapter().getItemCount() == 1);
        AppTest.tap(((ViewGroup) room.findViewById(R.id.viewtab).findViewById(R.id.radioGroupTab)).getChildAt(2)); // the 讲义 tab
        AppTest.tap(shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRootView));
        Intent request = shadowOf(room.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.ixleria.android.receiver.filesDownClickReceiver".equals(i.getAction())).findFirst().get();
        assertEquals("阅读讲义.pdf", ((FileDownBean) request.getSerializableExtra("fileDownBean")).getName());

        Intent[] download = {null};
        AppTest.waitFor(() -> {
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
                download[0] = LiveAttachPreviewActivity.class.getName().equals(i.getComponent().getClassName()) ? i : download[0];
            }
            return download[0] != null;
        });
        AppTest.waitFor(() -> ClassEventServer.of(AppTest.server()).received.contains("4321 2006")); // the room is in its class events
        long asked = ClassEventServer.of(AppTest.server()).received.stream().filter("4321 9016"::equals).count();
        LiveAttachPreviewActivity screen = Robolectric.buildActivity(LiveAttachPreviewActivity.class, download[0]).setup().get();
        AppTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewAttachActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(40_000, new File(preview.getStringExtra("path")).length());
        AppTest.waitFor(() -> ClassEventServer.of(AppTest.server()).received.stream().filter("4321 9016"::equals).count() > asked);
    }

    /**
     * In class, with the teacher's stream on (the room's data has the teacher in), the learner taps the line
     * button; the lines of the room's media servers are offered, and one is picked; picked again, it is the current
     * line (the stream, which doesn't open here, leaves no switch pending).
     */
    @Test
    public void theLineButtonOffersTheLinesOfTheRoomsServers() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        AppTest.tap(room.findViewById(R.id.liveLineBtn).findViewById(R.id.liveClickView));
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines instanceof SwitchLineDialog && lines.isShowing());
        ListView list = lines.findViewById(R.id.linelist);
        assertEquals(2, list.getAdapter().getCount());
        // the learner moves to the second line; the room logs the switch to its log server ({logurl})
        AppTest.tap(list.getChildAt(1));
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/logurl")
                && new String(r.body, StandardCharsets.UTF_8).contains("切换成" + room.getString(R.string.line2))));
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.line2) + room.getString(R.string.switchlineok), R.id.toastText));
        AppTest.tap(room.findViewById(R.id.liveLineBtn).findViewById(R.id.liveClickView));
        AppTest.tap(list.getChildAt(1));
        AppTest.waitFor(() -> ShadowToast.showedCustomToast(room.getString(R.string.switchCurLine), R.id.toastText));
    }

    /** The room reports the learner's actions: a chat message sent is reported to the action-report server. */
    @Test
    public void aChatSentIsReportedToTheActionReportServer() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        sendChat(room);
        AppTest.waitFor(() -> actionReport() != null);
        assertEquals("live_interaction", actionReport().params.get("logtype"));
        assertTrue(actionReport().params.get("content").contains("\"event_id\":\"chat\""));
    }

    /** In class the room pings its delay server every 5 s and reports the delay it measured (not the 10 s of no answer). */
    @Test
    public void theRoomReportsTheDelayItMeasuresToTheDelayServer() {
        LiveMainActivity room = RoomTest.enter(LiveMainActivity.class, 0, 1011).get();
        WhiteBoardView board = room.findViewById(R.id.whiteboard_view);
        AppTest.waitFor(() -> board.getAdapter() != null && board.getCurrentItem() == 1);
        RoomTest.runClockUntil(() -> measuredDelay() != null);
        JsonObject report = measuredDelay();
        assertEquals(4321, report.get("roomid").getAsInt());
        assertTrue(AppTest.server().received().stream().anyMatch(r -> r.path.equals("/pingServerUrl")));
    }

    /** The class-mode server answers with an empty body: the room takes the normal class and joins its room proxy. */
    @Test
    public void anEmptyClassModeAnswerJoinsTheNormalClass() {
        AppTest.server().on("/vmsurl/GetRoomMode", r -> new ApiServer.Raw(new byte[0], "text/plain"));
        try {
            RoomTest.enter(LiveMainActivity.class, 0, 1011);
            AppTest.waitFor(() -> RoomTest.rooms().received.contains("roomproxy 4321 UserInfo"));
        } finally {
            AppTest.server().part(LiveEndpoints.class).register(AppTest.server());
        }
    }

    /** The voice server takes an empty recording but answers status 400: the room hears that the upload failed. */
    @Test
    public void aVoiceUploadTheServerRefusesIsReportedAsFailed() throws IOException {
        RoomTest.enter(LiveMainActivity.class, 0, 1011);
        String[] told = {""};
        RecordAudioHandler.create(RuntimeEnvironment.getApplication(), "p", "", "").uploadLoad(File.createTempFile("voice", ".mp3").getPath(), 1, "v1",
                new RecordAudioHandler.OnRecordAudioHandlerListener() {
                    public void onSuccess(String result, long time, String recordId) {
                        told[0] = result;
                    }

                    public void onError(String recordId, Exception e) {
                        told[0] = recordId;
                    }
                });
        AppTest.waitFor(() -> "v1".equals(told[0]));
    }

    /** The first delay report sent with a measured delay, or null. */
    private static JsonObject measuredDelay() {
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals("/pingJsonReportUrl") && r.body != null && r.body.length > 0) {
                JsonObject msg = JsonParser.parseString(JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("msg").getAsString()).getAsJsonObject();
                if (msg.get("delta").getAsLong() < 10000) {
                    return msg;
                }
            }
        }
        return null;
    }

    private static ApiServer.Request actionReport() {
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals("/actionReportUrl")) {
                return r;
            }
        }
        return null;
    }

    /**
     * Sends a chat message as a learner does: the chat key, the emoji key, 发送 with nothing typed (the room says it
     * can't send an empty message), then a message typed into the field and 发送. Returns the room's chat list (of its
     * chat fragment), hidden: drawing a message stops at the first commit's blank colours.
     */
    private static RecyclerView sendChat(LiveMainActivity room) {
        RecyclerView chat = RoomTest.hiddenChat(room, LiveChatFragment.class);
        AppTest.waitFor(() -> RoomTest.rooms().received.contains("ChatServer 4321 UserInfo"));
        AppTest.tap(room.findViewById(R.id.liveChatBtn).findViewById(R.id.liveClickView));
        AppTest.tap(room.findViewById(R.id.im_input_emoj));
        View send = LearningTest.withText(room.findViewById(R.id.im_emoj), "发送");
        AppTest.tap(send);
        assertTrue(ShadowToast.showedCustomToast(room.getString(R.string.sendnullmsg), R.id.toastText));
        EditText field = room.findViewById(R.id.im_input_ed);
        AppTest.tap(field);
        assertTrue(field.hasFocus());
        field.setText("老师好");
        AppTest.tap(send);
        return chat;
    }

}

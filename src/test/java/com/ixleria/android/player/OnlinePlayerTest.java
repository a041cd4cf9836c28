package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.dayi.AskQuestionActivity;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.course.live.LiveEvaluateReceiver;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.AppPreferences;
import com.dramevel.koo_main.report.ReportConfig;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.stubserver.ApiServer;

import org.ixleria.mediaplayer.KoolVideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlinePlayerTest {

    /** A course lesson plays the stand-in's HLS video online to its end. */
    @Test
    public void lessonPlaysOnlineToTheEnd() {
        AppTest.login();
        KoolVideoView video = PlayerJobs.videoView(PlayerJobs.play(PlayerJobs.lesson(31, 41)).get());
        assertEquals(30_000, video.getDuration()); // 3 segments of 10 s in the stand-in's playlist
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppTest.waitFor(() -> !video.isPlaying() && video.getCurrentPosition() == 30_000);
    }

    /** Pausing saves the watch position; the lesson opened again resumes there. */
    @Test
    public void pausingKeepsThePositionAndTheLessonResumesThere() throws InterruptedException {
        AppTest.login();
        GeneralNode lesson = PlayerJobs.lesson(32, 42);
        ActivityController<GeneralFullPlayActivity> first = PlayerJobs.play(lesson);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Thread.sleep(1100); // the bottom bar's progress tick (a real-time timer) moves its hidden seek bar
        PlayerJobs.showControls(first.get());
        AppTest.tap(first.get().findViewById(R.id.iv_pause));
        AppTest.waitFor(() -> new VideoProcessStore().getPlayPosition(lesson.getUserId(), 11, 21, 32) >= 12_000);
        first.pause().stop().destroy();

        KoolVideoView video = PlayerJobs.videoView(PlayerJobs.play(lesson).get());
        assertTrue(video.getCurrentPosition() >= 12_000);
    }

    /** The progress saved on pausing is uploaded as the learner leaves the lesson, and the course screen reads it back. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void uploadedProgressIsReadBackByTheCourseScreen() {
        MainActivity main = HomeFlow.main();
        PlayerJobs.downloadRoot(); // on Wi-Fi: the lesson plays without the mobile-data prompt
        Intent play = HomeFlow.open(chapter(main), "1.2 核心词汇(下)");
        ActivityController<GeneralFullPlayActivity> player = Robolectric.buildActivity(GeneralFullPlayActivity.class, play).setup();
        KoolVideoView video = PlayerJobs.videoView(player.get());
        AppTest.waitFor(() -> video.getDuration() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // 9 s of the 30 s video
        PlayerJobs.showControls(player.get());
        AppTest.tap(player.get().findViewById(R.id.iv_pause));
        AppTest.waitFor(() -> new VideoProcessStore().getPlayPosition(UserManager.getCurrentUser().getUser_id(), 95001, 61, 6102) >= 9000);
        PlayerJobs.showControls(player.get());
        AppTest.tap(player.get().findViewById(R.id.iv_pause));
        player.get().onBackPressed();
        player.pause().stop().destroy();
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/upload/video_process/v1")
                && r.param("processData").contains("\"nodeId\":6102")));

        BaseApplication.getDaoSession().getStudyRecordDao().deleteAll(); // as on another phone: only the stand-in has the progress
        View lessons = chapter(main).getWindow().getDecorView();
        AppTest.waitFor(() -> HomeFlow.find(lessons, "已学3") != null); // 9 s of 30 s (1.1 shows its 40%)
    }

    /** A replay report of an old-class course's live, kept without a sep, goes up with the sync that leaving a lesson starts. */
    @Test
    public void oldClassReplayReportGoesUpWhenALessonIsLeft() {
        AppTest.login();
        IxleriaModel oldClass = new Gson().fromJson("{\"accountId\":95010}", IxleriaModel.class); // as the course list reads it
        new CourseListLocalSource(AppPreferences.getUserId()).saveModels(Arrays.<Object>asList(oldClass)); // kept under its account id
        StudyRecord_Live replay = new StudyRecord_Live(AppPreferences.getUserId(), 95010, 7901, "0");
        replay.liveType = 1012; // the room's replay report; no request params were kept for this live
        new LiveEvaluateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ReportConfig.liveReportReceiver).putExtra("proObj", replay));
        ActivityController<GeneralFullPlayActivity> player = PlayerJobs.play(PlayerJobs.lesson(31, 41));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        player.get().onBackPressed();
        player.pause().stop().destroy();
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/upload/live_vod_process/v1")
                && r.param("processData").contains("\"liveId\":7901")));
    }

    /** The player lists each of the host list's lines (a finger picks the third, 联通线路, without a drag) and asks for the playlist on the chosen one; the lesson's in-video exercise shows at its time point. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void linesAndInVideoExercisesComeFromTheServer() throws InterruptedException {
        GeneralFullPlayActivity player = lesson(HomeFlow.main());
        PlayerJobs.showControls(player);
        AppTest.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(player, "mSiteList") != null); // the lines asked for at the start
        Object asked = org.robolectric.util.ReflectionHelpers.getField(player, "mSiteList");
        AppTest.tap(player.findViewById(R.id.ll_site));
        android.support.v7.widget.RecyclerView lines = player.findViewById(R.id.rc_speed);
        AppTest.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(player, "mSiteList") != asked // the panel asks again: its rows are bound anew when the answer comes
                && lines.getChildCount() == 3 && !lines.isLayoutRequested()); // 默认, 电信线路, 联通线路
        assertEquals("联通线路", ((TextView) lines.getChildAt(2).findViewById(R.id.ll_text)).getText().toString());
        AppTest.tap(lines.getChildAt(2));
        String line = AppTest.server().url().replace("http://127.0.0.1", "localhost");
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/video/m3u8")
                && line.equals(r.param("m3u8Host", r.param("cdnHost", "")))));

        TextView tip = player.findViewById(R.id.exerciseTitle);
        AppTest.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(player, "mExercirseList") != null); // the marks have come before 5 s pass (on a loaded machine they came late)
        long end = System.currentTimeMillis() + 30_000;
        int read = org.robolectric.util.ReflectionHelpers.getField(player, "prePosition");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        while (!tip.getText().toString().startsWith("随堂练习")) { // the exercise marked at 5 s (or at 20 s, where the marks came after 5 s had passed)
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // the clock moves on 0.9 s only once the player's progress tick (a real-time timer) has read a new position,
            // else it stands while the tick is awaited: ticks stay under 3 s of video apart on any machine
            if (org.robolectric.util.ReflectionHelpers.<Integer>getField(player, "prePosition") != read) {
                read = org.robolectric.util.ReflectionHelpers.getField(player, "prePosition");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** The speed list shows each speed; a finger picks 2.0 (the last) and the lesson plays twice as fast. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void anotherSpeedPickedFromTheList() {
        GeneralFullPlayActivity player = lesson(HomeFlow.main());
        PlayerJobs.showControls(player);
        AppTest.tap(player.findViewById(R.id.tv_player_speed));
        android.support.v7.widget.RecyclerView speeds = player.findViewById(R.id.rc_speed);
        AppTest.waitFor(() -> speeds.getChildCount() == 6);
        AppTest.tap(speeds.getChildAt(5));
        KoolVideoView video = PlayerJobs.videoView(player);
        int from = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(from + 8000, video.getCurrentPosition(), 100); // twice 4 s (a late seek of the player's start, seen on a loaded machine, moves it by some ms)
    }

    /** Rating the course from the player: an unrated lesson opens the rating screen; the rating sent is shown on the next tap. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void ratingFromThePlayerIsKeptAndShownAgain() {
        GeneralFullPlayActivity player = lesson(HomeFlow.main());
        PlayerJobs.showControls(player);
        AppTest.tap(player.findViewById(R.id.ll_site));
        AppTest.tap(player.findViewById(R.id.mCourseFeedback));
        AppTest.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent rate = shadowOf(player).getNextStartedActivity();
        assertEquals(CourseEvaluateActivity.class.getName(), rate.getComponent().getClassName());
        ActivityController<CourseEvaluateActivity> rating = Robolectric.buildActivity(CourseEvaluateActivity.class, rate).setup();
        Activity screen = rating.get();
        AppTest.tap(screen.findViewById(R.id.imgBar4));
        ((TextView) screen.findViewById(R.id.evaluate_content_edit)).setText("讲得很清楚");
        AppTest.tap(screen.findViewById(R.id.evaluate_commit_btn));
        AppTest.waitFor(screen::isFinishing);
        assertEquals("您已提交课程评价！", ShadowToast.getTextOfLatestToast());
        rating.pause().stop().destroy();
        assertEquals("", ((TextView) HomeFlow.start(rate).findViewById(R.id.evaluate_content_edit)).getText().toString()); // the next rating starts blank

        PlayerJobs.showControls(player);
        AppTest.tap(player.findViewById(R.id.ll_site));
        AppTest.tap(player.findViewById(R.id.mCourseFeedback));
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "讲得很清楚") != null);
    }

    /** 线路 -> 内容纠错 takes a shot and opens the question screen, offering the server's kinds of content error; the report is sent with the kind picked. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void contentErrorReportIsSentWithTheServersTypes() {
        GeneralFullPlayActivity player = lesson(HomeFlow.main());
        PlayerJobs.showControls(player);
        AppTest.tap(player.findViewById(R.id.ll_site));
        AppTest.tap(player.findViewById(R.id.ll_content_error_report));
        AppTest.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(AskQuestionActivity.class.getName(), ask.getComponent().getClassName());
        java.util.List<SubjectListResponse.ObjBean.ItemsBean> types = (java.util.List<SubjectListResponse.ObjBean.ItemsBean>) ask.getSerializableExtra("my_subject_list");
        assertEquals(4, types.size());
        assertEquals("讲义与视频不符", types.get(2).getSubjectName());
        AskQuestionActivity report = Robolectric.buildActivity(AskQuestionActivity.class, ask).setup().get();
        com.ixleria.android.TutorKit.click(report, "讲义与视频不符");
        ((android.widget.EditText) report.findViewById(R.id.questionInputEdit)).setText("讲义第二页与视频不符");
        AppTest.tap(report.findViewById(R.id.questionCommitBtnWrapper));
        AppTest.waitFor(report::isFinishing); // the report is sent and stored
        com.google.gson.JsonObject sent = AppTest.server().data("tutor").getAsJsonObject("dayi").getAsJsonArray("problems").get(0).getAsJsonObject();
        assertEquals("3", sent.get("userProblemTypes").getAsString());
        assertEquals("讲义第二页与视频不符", sent.get("problemContent").getAsString());
    }

    /** The lesson "1.2 核心词汇(下)" opened from the course tab on Wi-Fi, once its video is prepared. */
    static GeneralFullPlayActivity lesson(MainActivity main) {
        PlayerJobs.downloadRoot();
        Intent play = HomeFlow.open(chapter(main), "1.2 核心词汇(下)");
        GeneralFullPlayActivity player = Robolectric.buildActivity(GeneralFullPlayActivity.class, play).setup().get();
        KoolVideoView video = PlayerJobs.videoView(player);
        AppTest.waitFor(() -> video.getDuration() > 0);
        return player;
    }

    /** The chapter "四级词汇" of the learner's course, opened from the course tab. */
    static Activity chapter(MainActivity main) {
        Intent[] open = new Intent[1];
        AppTest.waitFor(() -> (open[0] = HomeFlow.open(main, "英语四级全程班")) != null); // back from the player the tab may be reloading its list
        Activity course = HomeFlow.start(open[0]);
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "四级词汇") != null);
        AppTest.waitFor(() -> (open[0] = HomeFlow.open(course, "四级词汇")) != null); // a list refreshed by its second answer between touch and click opens nothing
        Activity nodes = HomeFlow.start(open[0]);
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        return nodes;
    }

    /** The player shows whether the lesson is a favourite; the favourite button removes it and adds it back. */
    @Test
    public void favoriteButtonTogglesTheLessonsFavoriteState() {
        AppTest.login();
        GeneralNode lesson = PlayerJobs.lesson(6102, 8102); // a favourite lesson of the user's course 61
        lesson.setCourseId(61);
        lesson.setUserProductId(95001);
        GeneralFullPlayActivity screen = PlayerJobs.play(lesson).get();
        ImageView favorite = screen.findViewById(R.id.favorite);
        AppTest.waitFor(() -> iconOf(favorite) == R.drawable.icon_player_favorite);

        PlayerJobs.showControls(screen);
        AppTest.tap(favorite);
        AppTest.waitFor(() -> iconOf(favorite) == R.drawable.icon_player_unfavorite);
        assertEquals("delete", lastOperate());
        HomeFlow.settle(1000); // the button takes one tap a second
        PlayerJobs.showControls(screen);
        AppTest.tap(favorite);
        AppTest.waitFor(() -> iconOf(favorite) == R.drawable.icon_player_favorite);
        assertEquals("add", lastOperate());
    }

    private static String lastOperate() {
        String operate = null;
        for (ApiServer.Request r : AppTest.server().received()) {
            if (r.path.equals("/ixleria/favorites/operate") && "6102".equals(r.param("nodeId"))) {
                operate = r.param("operate");
            }
        }
        return operate;
    }

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}


package com.ixleria.klivedownloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dramevel.gkdownloadlib.config.ServerConfig;
import com.dramevel.gkdownloadlib.download.DownloadManager2;
import com.dramevel.koo_common.exam_webview.dialog.ExamNetworkDialog;
import com.dramevel.koo_main.view.VodVideoView;
import com.dramevel.koo_main.widget.PlayBackMainActivity;
import com.dramevel.koo_main.widget.PlayBackMainActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.stubserver.ApiServer;
import com.ixleria.stubserver.ReplayEndpoints;
import com.widget.Interface.RoomParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecordedClassDownloadTest {

    /**
     * An ended lesson's replay, downloaded from the live course page, lands where the local replay reads
     * it and plays from there with the network off. A finger seeks it into its quiz (20-50 s), which needs
     * the network: ExamNetworkDialog holds the replay, and its 退出答题 plays on.
     */
    @Test
    @Config(shadows = PlayBackMainActivityTest.VideoStream.class)
    public void replayDownloadedFromTheCoursePagePlaysFromLocalFiles() throws Exception {
        Activity page = coursePageWithEndedLesson(7004, "阅读回放课", "xYWJjZDEwZTEwZWZnaGlqyyy"); // recorded class 4321
        download(page, "阅读回放课");
        String downId = AppPreferences.getUserId() + "7004";
        KLiveDownloadManager replays = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        AppTest.waitFor(() -> replays.getStatus(downId) == 5);

        File dir = new File(AppPreferences.getLiveDownloadRootPath(), "4321");
        assertEquals("recorded class 4321: teacher stream s1", text(new File(dir, "s1")));
        assertEquals("page 2 of 阅读讲义", text(new File(dir, "0003/0002.png")));
        assertEquals("teacher-shared audio m1", text(new File(dir, "m1.mp3")));
        assertTrue(new File(dir, "4321_roominfo").isFile() && new File(dir, "mediajson").isFile() && new File(dir, "examjson").isFile());
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/log/storage")
                && new String(r.body, StandardCharsets.UTF_8).contains("finishdown"))); // the log goes up after the download ends

        DataSource stream = DataSource.toDataSource(new File(dir, "s1").getPath());
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(120_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        int requests = AppTest.server().received().size();
        Intent room = HomeFlow.open(page, "阅读回放课"); // downloaded: the lesson plays locally
        assertEquals(PlayBackMainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2, ((RoomParams) room.getSerializableExtra(RoomParams.SERIAL_KEY)).playMode);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // the network goes off
        ActivityController<PlayBackMainActivity> playback = Robolectric.buildActivity(PlayBackMainActivity.class, room).setup();
        TextView title = playback.get().findViewById(com.dramevel.koo_main.R.id.vodtopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "考研英语阅读直播课".contentEquals(title.getText())); // the title of the downloaded record
        AppTest.waitFor(() -> players.stream().anyMatch(p -> stream.equals(p.getDataSource()))); // the record's teacher stream, from the downloaded file
        assertTrue(AppTest.server().received().stream().skip(requests).noneMatch(r -> r.path.startsWith("/u/") || r.path.startsWith("/v/")));

        VodVideoView video = playback.get().findViewById(com.dramevel.koo_main.R.id.vodvideo_view);
        AppTest.waitFor(video::isPlaying);
        PlayBackMainActivityTest.seek(playback.get(), 38);
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExamNetworkDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertFalse(video.isPlaying());
        TextView exit = asked.findViewById(com.dramevel.koo_main.R.id.dialog_exam_exit);
        assertEquals("退出答题", exit.getText().toString());
        AppTest.tap(exit);
        assertFalse(asked.isShowing());
        AppTest.waitFor(() -> video.isPlaying() && video.getCurrentPosition() >= 38_000);
        playback.pause().stop().destroy();
    }

    /** The record server has no recorded class for the lesson's room: the download ends in error 1006 and the button says so. */
    @Test
    public void replayWithoutARecordEndsInError() {
        Activity page = coursePageWithEndedLesson(7005, "无录播回放课", "xYWJjZDExMmYwZWZnaGlqyyy"); // class 4399: none recorded
        download(page, "无录播回放课");
        String downId = AppPreferences.getUserId() + "7005";
        AppTest.waitFor(() -> KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getStatus(downId) == 4);
        AppTest.waitFor(() -> button(page, "无录播回放课").getDownloadState() == 4); // told on the main thread after the record
    }

    /** A whiteboard class with a quiz has no stream, page or shared media: the download ends once its record and quiz are in. */
    @Test
    public void replayWithOnlyItsRecordFinishes() {
        JsonObject classes = AppTest.server().data("replay").getAsJsonObject("classes");
        JsonObject board = classes.getAsJsonObject("4321").deepCopy();
        board.addProperty("providerId", "xYWJjZDExMmYwZWZnaGlqyyy"); // class 4399
        board.getAsJsonObject("record").getAsJsonObject("docsall").remove("0003");
        board.getAsJsonObject("record").add("playBackInfo", JsonParser.parseString(
                "{\"0\": {\"time\": \"0\", \"data\": {\"__index__value__0\": {\"type\": \"1\", \"operation\": {\"pageId\": \"00020001\"}}}}}"));
        for (String kind : new String[]{"streams", "pages", "media"}) {
            board.add(kind, new JsonObject());
        }
        classes.add("4399", board);
        try {
            Activity page = coursePageWithEndedLesson(7006, "白板回放课", "xYWJjZDExMmYwZWZnaGlqyyy");
            download(page, "白板回放课");
            AppTest.waitFor(() -> KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getStatus(AppPreferences.getUserId() + "7006") == 5);
        } finally {
            classes.remove("4399");
        }
    }

    /** The record server answers the size as a plain number: the download takes it as the total and runs to the end. */
    @Test
    public void replaySizedByAPlainNumberDownloads() {
        AppTest.server().on("/recordquery/download", r -> new ApiServer.Raw("1024".getBytes(StandardCharsets.UTF_8), "text/plain"));
        try {
            Activity page = coursePageWithEndedLesson(7007, "整数大小回放课", "xYWJjZDEwZTEwZWZnaGlqyyy"); // recorded class 4321
            download(page, "整数大小回放课");
            AppTest.waitFor(() -> KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getStatus(AppPreferences.getUserId() + "7007") == 5);
        } finally {
            new ReplayEndpoints().register(AppTest.server());
        }
    }

    /** The resource server is out when the quiz file is fetched: the download ends in error, and the next tap downloads the replay. */
    @Test
    public void replayWhoseQuizFetchFailedDownloadsOnTheNextTap() throws Exception {
        Activity page = coursePageWithEndedLesson(7008, "测验失败回放课", "xYWJjZDEwZTEwZWZnaGlqyyy"); // recorded class 4321, with quizzes
        KLiveDownloadManager replays = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        String downId = AppPreferences.getUserId() + "7008";
        String resources = ServerConfig.resourceUrl;
        ServerConfig.resourceUrl = "http://127.0.0.1:1/u/"; // nothing listens there
        try {
            download(page, "测验失败回放课");
            AppTest.waitFor(() -> replays.getStatus(downId) == 4);
        } finally {
            ServerConfig.resourceUrl = resources;
        }
        download(page, "测验失败回放课");
        AppTest.waitFor(() -> replays.getStatus(downId) == 5);
        assertEquals("recorded class 4321: teacher stream s1", text(new File(AppPreferences.getLiveDownloadRootPath(), "4321/s1")));
    }

    /** A file fetched to its end is reported complete, not paused. */
    @Test
    public void downloaderReportsAFinishedFileAsComplete() throws Exception {
        List<String> told = new ArrayList<>();
        new DownloadManager2().startDownload(AppTest.server().url() + "/u/4321/s1", "s1", null, 38,
                Files.createTempDirectory("class").toString(), new DownloadManager2.DownloadCallback() {
            public void onProgress(long progress) { }
            public void onSpeedChange(long speed) { }
            public void onComplete() { told.add("complete"); }
            public void onPaused() { told.add("paused"); }
            public void onError(int error, Exception e) { told.add("error " + error); }
        });
        AppTest.waitFor(() -> !told.isEmpty());
        assertEquals("complete", told.get(0));
    }

    /** Adds an ended lesson with a replay (its room the given recorded class) to the learner's live course and opens the course's page. */
    /** The lesson that coursePageWithEndedLesson added last to the stand-in's data, which outlives a case. */
    private static JsonObject added;

    private static Activity coursePageWithEndedLesson(int liveId, String name, String providerId) {
        JsonArray lives = AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001");
        JsonObject ended = lives.get(0).getAsJsonObject().deepCopy();
        ended.addProperty("liveId", liveId);
        ended.addProperty("liveName", name);
        ended.addProperty("startOffsetMinutes", -300); // over more than three hours ago: its replay is ready
        ended.getAsJsonObject("room").addProperty("providerId", providerId);
        ended.getAsJsonObject("room").addProperty("p", "key|1700000000|9876|student|1");
        lives.remove(added); // the lesson an earlier case added leaves, so this one's row stays in view
        lives.add(ended);
        added = ended;
        Activity page = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "考研政治直播课"));
        AppTest.waitFor(() -> HomeFlow.find(page.getWindow().getDecorView(), name) != null);
        return page;
    }

    /** On Wi-Fi with room on mounted storage, taps the lesson's download button. */
    private static void download(Activity page, String name) {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(AppPreferences.getDownloadRootPath(), 1_000_000, 900_000, 900_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTest.tap(button(page, name));
    }

    private static KoolDownStateBtn button(Activity page, String name) {
        View row = HomeFlow.find(page.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.bt_live_download_status) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.bt_live_download_status);
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

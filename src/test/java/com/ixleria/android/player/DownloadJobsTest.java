package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.UpDateTimeOutVideoService;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import org.ixleria.mediaplayer.KoolVideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** Lessons chosen on the batch download screen (by the 全选 label) are saved with a local playlist, key and segments. */
    @Test
    public void chosenLessonIsSavedWithLocalPlaylistKeyAndSegments() throws Exception {
        AppTest.login();
        String root = PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(33, 41);
        Activity screen = PlayerJobs.lessonScreen(com.ixleria.android.download.general.node.GeneralCoursNodeDownLoadActivity.class, lesson);
        AppTest.tap(screen.findViewById(R.id.txt)); // the 全选 label beside the box chooses them too
        AppTest.tap(screen.findViewById(R.id.btnConfim));

        PlayerJobs.waitDownloaded(lesson);
        File dir = new File(root, lesson.getUserId() + "/11/21/33");
        String playlist = new String(Files.readAllBytes(new File(dir, "33.m3u8").toPath()), StandardCharsets.UTF_8);
        assertTrue(playlist.contains("URI=\"33.m3u8Key\"") && playlist.contains("\n2.ts\n") && !playlist.contains("http"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "33.m3u8Key").toPath()), StandardCharsets.UTF_8).startsWith("KEY7"));
        assertEquals("video 41 segment 2", Files.readAllLines(new File(dir, "2.ts").toPath()).get(0));
    }

    /**
     * From the course tab: on a chapter's lessons the batch-download action, then select-all, chooses every lesson on
     * the first tap (their names readable beside the ticks); they download. From the my tab: in the download manager
     * a product's 编辑, a lesson ticked and 删除 delete that lesson; the product list's 编辑, 全选 and 删除 delete the rest.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void selectAllOnTheChapterScreenDownloadsEveryLesson() {
        MainActivity main = HomeFlow.main();
        String root = PlayerJobs.downloadRoot();
        Activity lessons = OnlinePlayerTest.chapter(main);
        com.ixleria.android.TutorKit.clickMenu(lessons, R.id.action_download_edit); // the toolbar's batch-download action
        float dp = lessons.getResources().getDisplayMetrics().density; // each lesson's name readable beside its tick
        AppTest.waitFor(() -> HomeFlow.find(lessons.getWindow().getDecorView(), "1.2 核心词汇(下)").getWidth() > 100 * dp);
        AppTest.tap(lessons.findViewById(com.ixleria.android.cg.R.id.tv_select_all));
        assertEquals(lessons.getString(R.string.select_count, 2), ((TextView) lessons.findViewById(com.ixleria.android.cg.R.id.tv_select_count)).getText().toString());
        AppTest.tap(lessons.findViewById(com.ixleria.android.cg.R.id.btnConfirm));
        String user = UserManager.getCurrentUser().getUser_id();
        AppTest.waitFor(() -> DownloadFacade.queryTasks(user, 95001, 61).stream()
                .filter(t -> t.getDownloadState() == DownLoadTaskState.COMPLETE.value).count() == 2);

        AppTest.tap(main.findViewById(R.id.tab_my));
        Activity manager = HomeFlow.start(HomeFlow.tap(main, R.id.layout_download_manager));
        AppTest.waitFor(() -> HomeFlow.find(manager.getWindow().getDecorView(), "英语四级全程班") != null);
        Activity product = HomeFlow.start(HomeFlow.open(manager, "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(product.getWindow().getDecorView(), "1.1 核心词汇(上)") != null);
        com.ixleria.android.TutorKit.clickMenu(product, R.id.item_del); // 编辑
        HomeFlow.open(product, "1.1 核心词汇(上)");
        AppTest.tap(product.findViewById(R.id.tv_del));
        com.ixleria.android.TutorKit.clickInDialog(R.id.positive);
        AppTest.waitFor(() -> DownloadFacade.queryTasks(user, 95001, 61).size() == 1 && !new File(root, user + "/95001/61/6101").exists()); // its files too
        assertEquals(6102, DownloadFacade.queryTasks(user, 95001, 61).get(0).getNodeId());
        assertTrue(new File(root, user + "/95001/61/6102").exists());

        com.ixleria.android.TutorKit.clickMenu(manager, R.id.item_del);
        AppTest.tap(manager.findViewById(R.id.cb_select_all)); // 全选
        AppTest.tap(manager.findViewById(R.id.tv_del));
        com.ixleria.android.TutorKit.clickInDialog(R.id.positive);
        AppTest.waitFor(() -> DownloadFacade.queryTasks(user, 95001, 61).isEmpty());
    }

    /** The downloaded lesson is listed under its product in the download manager and plays offline from local files. */
    @Test
    public void downloadedLessonIsListedInTheManagerAndPlaysOffline() {
        AppTest.login();
        PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(34, 42);
        PlayerJobs.downloadLessons(lesson);
        PlayerJobs.waitDownloaded(lesson);

        Activity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get(); // from the My tab
        Intent sub = clickFirstRow(manager);
        assertEquals(DownloadManagerSubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(11, sub.getLongExtra("product_id", 0));
        Intent player = clickFirstRow(Robolectric.buildActivity(DownloadManagerSubActivity.class, sub).setup().get());
        assertEquals(DownloadedFullScreenActivity.class.getName(), player.getComponent().getClassName());

        Activity offline = Robolectric.buildActivity(DownloadedFullScreenActivity.class, player).setup().get();
        KoolVideoView video = PlayerJobs.videoView(offline);
        AppTest.waitFor(() -> video.isPlaying());
        assertEquals(View.GONE, offline.findViewById(R.id.tv_player_zhangjie).getVisibility()); // downloaded mode: no chapter list
        assertEquals(24_000, video.getDuration()); // 2 segments of 12 s in the local playlist
        assertTrue(AppTest.server().received().stream().noneMatch(r -> r.path.equals("/video/m3u8") && "34".equals(r.params.get("nodeId")) && "true".equals(r.params.get("online"))));
    }

    /** A product's downloads (from the download manager): a downloaded attachment ticked and deleted loses its record and its file. */
    @Test
    public void productDownloadsDeleteTheChosenAttachment() {
        File file = PlayerJobs.downloadedAttachment();

        Activity product = HomeFlow.start(clickFirstRow(Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get()));
        AppTest.waitFor(() -> HomeFlow.find(product.getWindow().getDecorView(), "真题") != null);
        com.ixleria.android.TutorKit.clickMenu(product, R.id.item_del); // 编辑
        HomeFlow.open(product, "真题");
        AppTest.tap(product.findViewById(R.id.tv_del));
        com.ixleria.android.TutorKit.clickInDialog(R.id.positive);
        // the delete's thread drops the record, then the file
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).isEmpty() && !file.exists());
    }

    /** The download manager, opened from the my tab, is left by its toolbar's up arrow. */
    @Test
    public void upArrowLeavesTheDownloadManager() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        Activity manager = HomeFlow.start(HomeFlow.tap(main, R.id.layout_download_manager));
        android.support.v7.widget.Toolbar toolbar = manager.findViewById(R.id.toolbar);
        java.util.ArrayList<View> arrow = new java.util.ArrayList<>();
        toolbar.findViewsWithText(arrow, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppTest.tap(arrow.get(0));
        assertTrue(manager.isFinishing());
    }

    /** On the download manager's empty 下载中 tab, 去选课 closes the manager and the main screen shows its 选课 tab. */
    @Test
    public void goChooseCoursesOnTheEmptyQueueShowsTheSelectCourseTab() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        Activity manager = HomeFlow.start(HomeFlow.tap(main, R.id.layout_download_manager));
        AppTest.tap(manager.findViewById(R.id.txt_tab2)); // 下载中
        AppTest.waitFor(() -> HomeFlow.find(manager.getWindow().getDecorView(), "去选课") != null);
        AppTest.tap(HomeFlow.find(manager.getWindow().getDecorView(), "去选课"));
        assertTrue(manager.isFinishing());
        AppTest.waitFor(() -> main.findViewById(R.id.tab_select_course).isSelected());
    }

    /** Clicks the first row of the screen's list and returns the screen it starts. */
    private static Intent clickFirstRow(Activity screen) {
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recycleView);
        AppTest.waitFor(() -> list.getChildCount() > 0);
        AppTest.tap(list.getChildAt(0));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Error -1141: a bad local key offers a refresh; UpDateTimeOutVideoService fetches fresh keys and the lesson plays. */
    @Test
    public void badLocalKeyIsRefreshedByTheKeyServiceAndTheLessonPlays() throws Exception {
        AppTest.login();
        String root = PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(35, 41);
        PlayerJobs.downloadLessons(lesson);
        PlayerJobs.waitDownloaded(lesson);
        File key = new File(root, lesson.getUserId() + "/11/21/35/35.m3u8Key");
        Files.write(key.toPath(), "expired".getBytes(StandardCharsets.UTF_8));

        Activity screen = offlinePlayer(root, lesson);
        AppTest.waitFor(() -> screen.findViewById(R.id.tv_hint) != null);
        assertEquals(screen.getString(R.string.video_invalid_hint, -1140), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
        AppTest.tap(screen.findViewById(R.id.tv_right));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpDateTimeOutVideoService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(UpDateTimeOutVideoService.class, refresh).create().startCommand(0, 1);

        AppTest.waitFor(() -> PlayerJobs.videoView(screen).isPlaying());
        assertTrue(new String(Files.readAllBytes(key.toPath()), StandardCharsets.UTF_8).startsWith("KEY7"));
    }

    /** Error -1112: a downloaded lesson whose files are gone offers to download it again; its record is reset. */
    @Test
    public void missingLocalFilesOfferToDownloadAgain() {
        AppTest.login();
        String root = PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(36, 42);
        PlayerJobs.downloadLessons(lesson);
        PlayerJobs.waitDownloaded(lesson);
        for (File file : new File(root, lesson.getUserId() + "/11/21/36").listFiles()) {
            file.delete();
        }

        Activity screen = offlinePlayer(root, lesson);
        AppTest.waitFor(() -> screen.findViewById(R.id.tv_hint) != null);
        assertEquals(screen.getString(R.string.video_error_file_local, -1111), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
        AppTest.tap(screen.findViewById(R.id.tv_right));
        assertTrue(screen.isFinishing());
        assertEquals(100001, shadowOf(screen).getResultCode());
        IxleriaDownLoadInfo record = DownloadManager3.getInstance(screen).getDownloadInfo(lesson.getUserId(), 11, 36);
        assertEquals(0, record.getDownloadedSize());
    }

    /** A live lesson's replay queued as the course screen queues it is tracked for its user by the replay download manager. */
    @Test
    public void liveReplayIsQueuedAndTrackedForItsUser() {
        AppTest.login();
        PlayerJobs.downloadRoot();
        GeneralNode live = PlayerJobs.lesson(37, 0);
        live.setType(CourseNodeTypeEnum.LIVE.value);
        Attachment attachment = new Attachment();
        attachment.setId(7001);
        attachment.setConsumerType(1);
        live.setAttachments(attachment);
        live.setLearningSubjectId(5);
        BaseApplication.getDaoSession().getGeneralNodeDao().insertOrReplace(live);

        LiveDownloadEntity replay = LiveRoomLauncher.generalNodeToDownloadItem(live);
        DownloadQueueManager.getInstance().enqueue(replay); // as GeneralBaseCourseNodeFragment.doDownLoad queues it
        String downId = live.getUserId() + "7001";
        KLiveDownloadManager replays = KLiveDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        AppTest.waitFor(() -> replays.findTask(downId) != null);
        assertEquals("7001", replays.findTask(downId).getLiveId());
        assertEquals(1, replays.getTasksByProduct(11).size());
        // the download asks the app for the class's replay parameters; the record server has no recorded class for
        // lesson 7001's room, so it stops with an error (the whole download: RecordedClassDownloadTest)
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/product/queryLiveParams")));
        AppTest.waitFor(() -> replays.getStatus(downId) == 4);
        DownloadQueueManager.getInstance().removeLive(replay); // removed from the queue, as the queue screen's delete does
        assertTrue(DownloadQueueManager.getInstance().isQueueEmpty());
    }

    /** The offline player opened as BaseDownloadedMgrFragment.playVideo opens it. */
    private static Activity offlinePlayer(String root, GeneralNode lesson) {
        Video video = new Video();
        video.userId = lesson.getUserId();
        video.productId = 11;
        video.courseId = 21;
        video.isNativeVideo = true;
        video.nodeId = lesson.getNodeId();
        video.name = lesson.getName();
        video.url = PlayUrlBuilder.buildLocalM3u8Path(root, lesson.getUserId(), 11, 21, lesson.getNodeId());
        video.videoId = lesson.getItemId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedFullScreenActivity.class).putExtra("video", video);
        return Robolectric.buildActivity(DownloadedFullScreenActivity.class, intent).setup().get();
    }
}


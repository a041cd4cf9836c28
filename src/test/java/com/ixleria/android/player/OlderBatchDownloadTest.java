/*
 * Drives batch-download screens by starting each with an explicit intent carrying the extras it
 * reads, then checks what the screen stores. Each test first seeds data, either by opening a
 * course screen that caches a product's courses or modules, through PlayerJobs helpers, or by
 * inserting rows through the DAO session. It then ticks check_all and confirms with btnConfim.
 * Results are read back through DownloadFacade and polled with AppTest.waitFor because downloads
 * finish off the main thread. Several waits also require DownloadQueueManager's queue to be empty,
 * so task states are checked after the queue has drained. The class-wide qualifier gives every
 * test a tall 360×1600 dp screen.
 */
package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixleria.android.AppTest;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.R;
import com.ixleria.android.download.batchdownload.cgbj.node.ChuGuoBanJiaoCoursNodeDownLoadActivity;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.general.course.GeneralCoursDownLoadActivity;
import com.ixleria.android.download.general.node.GeneralCoursNodeDownLoadActivity;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.LearningTest;
import com.ixleria.android.chuguo.batchdownload.module.ChuGuoModuleDownLoadActivity;
import com.ixleria.android.download.batchdownload.ixleria.node.IxleriaCoursNodeDownLoadActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.libattachment.ui.DownloadMgrAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The older batch-download screens (nothing starts them; declared in the manifest), started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OlderBatchDownloadTest {

    /** Course-level screen: every course of the product cached by the course screen is chosen and its lessons downloaded. */
    @Test
    public void courseScreenDownloadsTheChosenCoursesLessons() {
        Activity main = HomeFlow.main();
        PlayerJobs.downloadRoot();
        // Opening the product runs the course screen's load, which caches the courses that
        // GeneralCoursDownLoadActivity later lists, so this must come before that screen is built.
        Activity course = HomeFlow.start(HomeFlow.open(main, "英语四级全程班")); // caches the product's courses
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "四级词汇") != null);

        // The ids go in as longs and productLine as an int; an extra of another type would not be
        // found by a typed getter.
        Intent intent = new Intent(course, GeneralCoursDownLoadActivity.class)
                .putExtra("user_product_id", 95001L).putExtra("product_id", 5001L).putExtra("productLine", 1);
        Activity screen = Robolectric.buildActivity(GeneralCoursDownLoadActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        // The screen fills its list after setup, so the test waits for the adapter and its single
        // course row before ticking; check_all tapped earlier would have no rows to choose.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppTest.tap(screen.findViewById(R.id.check_all));
        AppTest.tap(screen.findViewById(R.id.btnConfim));
        // Both the drained queue and two COMPLETE tasks under user product 95001, course 61 are
        // required. A count of 2 means both lessons of the one listed course finished, not merely
        // that they were queued.
        AppTest.waitFor(() -> DownloadQueueManager.getInstance().isQueueEmpty() && DownloadFacade.queryTasks(AppPreferences.getUserId(), 95001, 61)
                .stream().filter(t -> t.getDownloadState() == DownLoadTaskState.COMPLETE.value).count() == 2);
    }

    /** Lesson-level screen (study-abroad class): the chosen lesson is downloaded as a study-abroad class video. */
    @Test
    public void lessonScreenDownloadsAsAStudyAbroadClassVideo() {
        AppTest.login();
        PlayerJobs.downloadRoot();
        GeneralNode lesson = PlayerJobs.lesson(38, 41);
        // This downloadLessons overload drives the given screen class instead of the default
        // lesson screen.
        PlayerJobs.downloadLessons(ChuGuoBanJiaoCoursNodeDownLoadActivity.class, lesson);
        PlayerJobs.waitDownloaded(lesson);
        // get(0) is enough because lesson 38 is the only task downloaded for product 11, course 21
        // in this test.
        assertEquals(IxleriaDownLoadProductType.CHUGUOBANJIAO, DownloadFacade.queryTasks(lesson.getUserId(), 11, 21).get(0).getProductType());
    }

    /** Lesson-level screen: once "all" is ticked and the rows are bound again, the open chapter's arrow still points down. */
    @Test
    public void openChapterKeepsItsDownArrowWhenRowsAreBoundAgain() {
        AppTest.login();
        GeneralNode chapter = PlayerJobs.lesson(40, 41);
        // The JIEDIAN type makes node 40 a chapter row; lesson 42, given parent 40, is nested
        // beneath it.
        chapter.setType(CourseNodeTypeEnum.JIEDIAN.value);
        GeneralNode lesson = PlayerJobs.lesson(42, 41);
        lesson.setParentId(40);
        Activity screen = PlayerJobs.lessonScreen(GeneralCoursNodeDownLoadActivity.class, chapter, lesson);
        // Ticking all makes the adapter bind its rows again, which is the moment the arrow could
        // be reset.
        AppTest.tap(screen.findViewById(R.id.check_all));
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        // Child 0 is the chapter row, since the chapter is the first node passed to the screen.
        ImageView arrow = list.getChildAt(0).findViewById(R.id.img_arrow);
        // The shadow reports which drawable resource the arrow was created from, so the check
        // needs no pixel comparison.
        assertEquals(R.drawable.icon_arrow_down_green, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /** Attachment download manager: a file downloaded from the product's attachment list is listed and opens in the preview. */
    @Test
    public void attachmentManagerListsTheDownloadedFileAndOpensIt() {
        PlayerJobs.downloadedAttachment();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadMgrAttachActivity.class)
                .putExtra("user_product_id", 95001L).putExtra("product_name", "英语四级全程班");
        RecyclerView list = Robolectric.buildActivity(DownloadMgrAttachActivity.class, intent).setup().get().findViewById(R.id.lv_attach);
        // The file list loads after setup, so the row is awaited before anything is looked up in
        // it.
        AppTest.waitFor(() -> HomeFlow.find(list, "真题") != null); // the product's downloaded files
        View row = HomeFlow.find(list, "真题");
        // find returns the view holding the text; climbing parents until the direct child of the
        // RecyclerView gives the whole row, where rlItem lives.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        AppTest.tap(row.findViewById(R.id.rlItem));
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewAttachActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets a path, and the file there must hold the full 12,000 bytes of the
        // downloaded attachment.
        assertEquals(12_000, new File(preview.getStringExtra("path")).length());
    }

    /** Attachment download manager: a downloaded file chosen and deleted there loses its record and its file. */
    @Test
    public void attachmentManagerDeletesTheChosenFile() {
        File file = PlayerJobs.downloadedAttachment();

        Activity screen = Robolectric.buildActivity(DownloadMgrAttachActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DownloadMgrAttachActivity.class).putExtra("user_product_id", 95001L)).setup().get();
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "真题") != null);
        // The delete menu item switches the list into edit mode, exposing check_all and the
        // confirm button used below.
        com.ixleria.android.TutorKit.clickMenu(screen, R.id.item_del);
        AppTest.tap(screen.findViewById(R.id.check_all));
        AppTest.tap(screen.findViewById(R.id.btnConfim));
        // Deleting asks for confirmation; only the dialog's positive button removes anything.
        AppTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Checked straight after the tap, without polling, unlike the product screen's delete,
        // which waits for its thread.
        assertTrue(DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95001).isEmpty());
        assertFalse(file.exists());
    }

    /** Older product's lesson screen: a lesson of the class's cached units is downloaded as an older-product video. */
    @Test
    public void olderProductLessonScreenDownloadsTheLesson() {
        AppTest.login();
        PlayerJobs.downloadRoot();
        String user = AppPreferences.getUserId();
        // Parent -1 puts the unit at the top of the tree; the lesson's parent 900 places it under
        // the unit.
        IxleriaNode unit = oldNode(user, 900, -1, -1, "第一单元");
        IxleriaNode lesson = oldNode(user, 901, 900, 0, "第1讲");
        // Video flag, knowledge id, video id and size make the node downloadable; knowledge id 901
        // is what the final wait matches.
        lesson.setIsVideo(true);
        lesson.setKnowledgeId(901);
        lesson.setVideoId(41);
        lesson.setVideoSize(1000);
        // Both nodes are written in one transaction, so the screen never reads a lesson without
        // its unit.
        BaseApplication.getDaoSession().getIxleriaNodeDao().insertOrReplaceInTx(unit, lesson); // as the old class screen caches them
        IxleriaCourse course = new IxleriaCourse();
        course.setUserId(user);
        course.setAccountId(77);
        course.setServiceId(78);
        // Account 77 and service 78 match the ids on the nodes, which is how the screen finds them
        // and why tasks are queried by (user, 77, 78).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxleriaCoursNodeDownLoadActivity.class).putExtra("current_select_course", course);
        Activity screen = Robolectric.buildActivity(IxleriaCoursNodeDownLoadActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        // The adapter is set during setup but filled later, so the wait checks its item count.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
        AppTest.tap(screen.findViewById(R.id.check_all));
        AppTest.tap(screen.findViewById(R.id.btnConfim));
        AppTest.waitFor(() -> DownloadQueueManager.getInstance().isQueueEmpty() && DownloadFacade.queryTasks(user, 77, 78).stream()
                .anyMatch(t -> t.getKnowledgeId() == 901 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
        // The first task is this lesson, the only one queued, and its product type marks the
        // older-product path.
        assertEquals(IxleriaDownLoadProductType.IXLERIA, DownloadFacade.queryTasks(user, 77, 78).get(0).getProductType());
    }

    /** Study-abroad course's module screen: the modules cached by the course screen are chosen and their lessons downloaded. */
    @Test
    public void studyAbroadModuleScreenDownloadsTheModulesLessons() {
        // Opening the course caches its modules, which the module screen reads instead of fetching
        // them.
        Activity course = LearningTest.openCourse("托福冲刺课"); // caches the course's modules
        AppTest.waitFor(() -> LearningTest.withText(course.getWindow().getDecorView(), "听力精讲") != null);
        // Set up after the course opens; as in OnlinePlayerTest, downloadRoot also puts the device
        // on Wi-Fi, which the queue needs to start at once.
        PlayerJobs.downloadRoot();
        Intent intent = new Intent(course, ChuGuoModuleDownLoadActivity.class).putExtra("user_product_id", 93301L);
        Activity screen = Robolectric.buildActivity(ChuGuoModuleDownLoadActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppTest.tap(screen.findViewById(R.id.check_all));
        AppTest.tap(screen.findViewById(R.id.btnConfim)); // queued: on Wi-Fi the download queue starts its head at once
        // A record appears once the queue has taken the modules; opening the manager before this
        // would show an empty queue.
        AppTest.waitFor(() -> !DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 93301).isEmpty());
        Activity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        // Showing the running queue tab lets the manager take part while the download continues.
        AppTest.tap(manager.findViewById(R.id.txt_tab2)); // the running queue
        // Node 4011 is a lesson of the chosen modules; the wait ends only once it is COMPLETE and
        // the queue is empty.
        AppTest.waitFor(() -> DownloadQueueManager.getInstance().isQueueEmpty() && DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 93301).stream()
                .anyMatch(t -> t.getNodeId() == 4011 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
    }

    /**
     * Builds a node of the older product owned by user, under account 77 and service 78, the ids
     * the lesson screen's course carries.
     */
    private static IxleriaNode oldNode(String user, long id, long parentId, int type, String name) {
        IxleriaNode node = new IxleriaNode();
        node.setUserId(user);
        node.setAccountId(77);
        node.setService_id(78);
        node.setCu_course_id(78); // the unit of service the class belongs to
        node.setCu_id(id);
        node.setParent_id(parentId);
        node.setCu_type(type);
        node.setCu_name(name);
        return node;
    }
}

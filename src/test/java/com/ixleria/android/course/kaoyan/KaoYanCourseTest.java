/*
 * Drives the 2021 exam-prep season course through the app's own screens under Robolectric. Each
 * test starts at the home screen with HomeFlow.main(), opens the course tile by its text and polls
 * the decor view for the labels it expects. Together they check the intent the tile builds (the
 * target screen and user_product_id 95071), the unlock prompt of a locked chapter, an unlocked
 * chapter's lesson list, the live tab, and a batch download of a chapter's lesson that must reach
 * the COMPLETE state.
 */
package com.ixleria.android.course.kaoyan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.course.kaoyan.kaoyan2019.KaoYan2019NodeActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2021CourseActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KaoYanCourseTest {

    /** The season card's course opens the exam-prep course; a locked lesson names the one to learn first. */
    @Test
    public void seasonCourseOpensWithItsUnlockRule() {
        Intent intent = HomeFlow.open(HomeFlow.main(), "2021考研英语全程");
        assertEquals(KaoYan2021CourseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(95071L, intent.getLongExtra("user_product_id", 0));

        Activity course = HomeFlow.start(intent);
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "考研英语阅读") != null);
        HomeFlow.open(course, "考研英语阅读");
        // The expected text is formatted from the same string resource, with the course to learn
        // first and the count 3, so the check follows the resource's wording.
        String prompt = course.getString(com.ixleria.android.R.string.at_least_learning_courses, "考研英语词汇", "3");
        // The dialog can appear after the tap returns, so the test polls until a latest dialog
        // exists and its window holds the prompt.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prompt) != null);
    }

    /** An unlocked chapter of the season course opens its lessons. */
    @Test
    public void unlockedChapterListsItsLessons() {
        Activity course = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "2021考研英语全程"));
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "考研英语词汇") != null);
        // open returns the intent that the tap started, which lets the test check the target
        // screen before it starts it.
        Intent chapter = HomeFlow.open(course, "考研英语词汇");
        assertEquals(KaoYan2019NodeActivity.class.getName(), chapter.getComponent().getClassName());
        Activity lessons = HomeFlow.start(chapter);
        AppTest.waitFor(() -> HomeFlow.find(lessons.getWindow().getDecorView(), "词汇精讲") != null);
    }

    /** The season course's live tab lists the course's lives. */
    @Test
    public void liveTabListsTheCoursesLives() {
        Activity course = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "2021考研英语全程"));
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "直播安排") != null);
        HomeFlow.open(course, "直播安排");
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "英语全程直播导学") != null);
    }

    /** On the season course's chapter: the batch-download action, select-all and confirm queue the chapter's lesson; it downloads. */
    @Test
    public void selectAllOnTheChapterDownloadsItsLessons() {
        Activity course = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "2021考研英语全程"));
        LearningTest.roomToDownload();
        AppTest.waitFor(() -> HomeFlow.find(course.getWindow().getDecorView(), "考研英语词汇") != null);
        Activity lessons = HomeFlow.start(HomeFlow.open(course, "考研英语词汇"));
        AppTest.waitFor(() -> HomeFlow.find(lessons.getWindow().getDecorView(), "词汇精讲") != null);
        com.ixleria.android.TutorKit.clickMenu(lessons, com.ixleria.android.R.id.action_download_edit); // the toolbar's batch-download action
        // Select-all comes before confirm, the order a learner would tap them in.
        AppTest.tap(lessons.findViewById(com.ixleria.android.cg.R.id.tv_select_all));
        AppTest.tap(lessons.findViewById(com.ixleria.android.cg.R.id.btnConfirm));
        // Polls the tasks of user product 95071 until node 7101 reports completion.
        // getDownloadState gives a plain number, which is compared with the enum's value field.
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 95071).stream()
                .anyMatch(t -> t.getNodeId() == 7101 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
    }
}

/*
 * Opens a study-abroad exam course from the course tab through LearningTest and checks three
 * paths. The course home shows its modules, requests its lives and raises no toast. A module opens
 * its chapter screen, and a lesson there starts the full-screen player. The chapter screen's
 * batch-download mode queues the module's lesson for the signed-in learner, and the test waits
 * until that download completes. The tall screen qualifier leaves room for more list rows to be
 * laid out at once.
 */
package com.ixleria.android.chuguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.chuguo.ui.ChuGuoCourseActivity;
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity;
import com.ixleria.android.chuguo.ui.ChuGuoCourseNodeActivity1;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChuGuoCourseTest {

    /** A study-abroad exam course (type 3, admitted) opens its home with its modules, no entrance test. */
    @Test
    public void examCourseOpensItsModules() {
        Activity home = LearningTest.openCourse("托福冲刺课");
        // Compares exact classes, so a subclass or another course screen would fail.
        assertEquals(ChuGuoCourseActivity.class, home.getClass());
        View root = home.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "听力精讲") != null);
        // A null next-started intent means the home started no other screen on opening.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the path prefix is checked, so any live request from the home is enough.
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.startsWith("/ixleria/service/live/v1/")));
        HomeFlow.settle(1000); // the home's lives arrive too, with no error shown
        // A null latest toast means none of the responses raised an error toast.
        assertNull(HomeFlow.toast());
    }

    /** A module of the exam course opens its chapters; a lesson plays with its chapter's lessons. */
    @Test
    public void moduleOpensItsChapters() {
        Activity home = LearningTest.openCourse("托福冲刺课");
        View root = home.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "听力精讲") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "听力精讲")));
        Activity nodes = LearningTest.next(ChuGuoCourseNodeActivity1.class);
        AppTest.waitFor(() -> LearningTest.withText(nodes.getWindow().getDecorView(), "1.1 听力题型概览") != null);
        LearningTest.roomToDownload(); // on Wi-Fi
        AppTest.tap(LearningTest.clickable(LearningTest.withText(nodes.getWindow().getDecorView(), "1.1 听力题型概览")));
        // Not finishing means the player stayed open after being started, rather than closing at
        // once.
        assertFalse(LearningTest.next(ChuGuoFullPlayActivity.class).isFinishing());
    }

    /** On a module's chapters: the batch-download action, select-all and confirm queue the module's lesson for the learner; it downloads. */
    @Test
    public void selectAllOnTheModuleDownloadsItsLessons() {
        View root = LearningTest.openCourse("托福冲刺课").getWindow().getDecorView();
        LearningTest.roomToDownload(); // on Wi-Fi
        AppTest.waitFor(() -> LearningTest.withText(root, "听力精讲") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "听力精讲")));
        Activity nodes = LearningTest.next(ChuGuoCourseNodeActivity1.class);
        AppTest.waitFor(() -> LearningTest.withText(nodes.getWindow().getDecorView(), "1.1 听力题型概览") != null);
        // The edit action is found inside the toolbar with the app's R. Select-all and confirm
        // come from the cg module's R, so the ids live in two resource packages.
        AppTest.tap(nodes.findViewById(com.ixleria.android.R.id.toolbar).findViewById(com.ixleria.android.R.id.action_download_edit));
        AppTest.tap(nodes.findViewById(com.ixleria.android.cg.R.id.tv_select_all));
        AppTest.tap(nodes.findViewById(com.ixleria.android.cg.R.id.btnConfirm));
        // Waits for state COMPLETE, not just a queued task: learner's tasks under 93301, one with
        // node 4011.
        AppTest.waitFor(() -> DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), 93301).stream()
                .anyMatch(t -> t.getNodeId() == 4011 && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
        // The expected text comes from getString, so the check follows whatever the string
        // resource holds.
        assertEquals(nodes.getString(com.ixleria.android.R.string.added_download_queue), HomeFlow.toast());
    }
}

/*
 * Feeds a PPT upload through CourseManagePresenter in a real room and records every callback it
 * makes on the view. Rx computation time runs on a test clock, so conversion polling finishes only
 * when the test moves that clock. The test then checks the order of upload and convert events, the
 * document that lands in the room's doc list, and the failure reported for a file that does not
 * exist.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.InteractiveClassActivity;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CourseManagePresenterTest {
    /**
     * Callbacks in the order they arrive, compared as one string below.
     */
    private final List<String> events = new ArrayList<>();

    private final CourseManageContract.CourseManageView view = new CourseManageContract.CourseManageView() {
        public void addUploadDocument(String filePath, boolean isAnim) { events.add("add " + new File(filePath).getName()); }
        public void uploadProgress(String filePath, int progress) { events.add("upload " + progress); }
        public void uploadFailure(HttpException e, String filePath) { events.add("failure"); }
        public void removeUploadDocument(String filePath) { events.add("remove"); }
        public void startTranslate(String filePath) { events.add("translate"); }
        public void translateProgress(String filePath, int progress) { events.add("translate " + progress); }
        public void translateFailure(String filePath, LPDocTranslateProgressModel model) { events.add("translate failure"); }
    };

    @After
    public void resetRx() {
        // Puts the real computation scheduler back, so the test clock does not leak into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void anUploadedPptIsPolledUntilConvertedAndJoinsTheRoomsCourseware() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Set before the room and presenter exist, so any timer they make on the computation
        // scheduler runs on this clock and only moves when advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        InteractiveClassActivity room = Robolectric.buildActivity(InteractiveClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InteractiveClassActivity.class)
                        .putExtra("room_id", 7L).putExtra("user_number", "1024")).setup().get();
        // A 3-byte .pptx file; its random temp name is what the view and the doc list must report.
        File ppt = File.createTempFile("lesson", ".pptx");
        Files.write(ppt.toPath(), new byte[]{1, 2, 3});
        CourseManagePresenter presenter = new CourseManagePresenter(view);
        presenter.setRouter(room);

        presenter.sendPPTDocument(ppt.getPath(), false);
        // Two seconds of test time release the polling delays; idling the main looper then
        // delivers the results to the view.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[add " + ppt.getName() + ", upload 100, translate, translate 100, remove]", events.toString());
        List<LPDocListViewModel.DocModel> docs = room.getLiveRoom().getDocListVM().getDocList();
        assertEquals(1, docs.size());
        // The doc is stored under the file name without its extension, and ".pptx" is kept
        // separately.
        assertEquals(ppt.getName().replace(".pptx", ""), docs.get(0).name);
        assertEquals(".pptx", docs.get(0).ext);

        presenter.sendPPTDocument(new File(ppt.getParent(), "missing.ppt").getPath(), false);
        // The failure is the second-to-last event, so one more callback follows it.
        assertEquals("failure", events.get(events.size() - 2));
        presenter.destroy();
    }
}

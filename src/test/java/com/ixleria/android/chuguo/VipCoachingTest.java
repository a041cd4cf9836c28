/*
 * Tests the VIP coaching service of the exam course against a classroom server started for each
 * test instance. Before each test the classroom SDK leaves any class and is pointed at that
 * server; after each test it leaves again and the server stops. Both tests reach the coaching
 * screen through coaching(). The first test taps a lesson that has not started, expects a toast,
 * then enters today's lesson and expects the classroom screen with its cid. The second test
 * switches to the finished tab and plays a replay, checking the shared playlist and that the video
 * plays.
 */
package com.ixleria.android.chuguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.vipcoach.VipCoachActivity;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.fudaofuwu.play.FdfwMp4FullPlayActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.player.ui.PlayerUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.galsalor.classinsdk.ClassInSdkManager;
import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.classroom.ClassRoomActivity;
import cn.galsalor.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VipCoachingTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts its own server
     * here and stops it in stop().
     */
    private final ClassroomServer classroom = new ClassroomServer().start();

    @Before
    public void closedClassAtTheStandIn() {
        // The SDK's INSTANCE singletons may outlive a test, so any class entered earlier is left
        // before the address is set.
        ClassInSdkManager.INSTANCE.exitClass();
        // Points the SDK's classroom calls at this test's server.
        ClassroomSession.INSTANCE.setServer(classroom.getAddress());
    }

    @After
    public void stop() {
        // Leaves the class before the server stops, reversing the setup order.
        ClassInSdkManager.INSTANCE.exitClass();
        classroom.stop();
    }

    /** The exam course's VIP tab lists its coaching; a lesson ahead is not open yet, today's lesson enters its classroom (the classroom part's room). */
    @Test
    public void todaysCoachingLessonEntersItsClassroom() {
        View coaching = coaching();
        AppTest.tap(LearningTest.withText(coaching, "未开始")); // a lesson ahead only says so
        AppTest.waitFor(() -> "辅导还未开始".equals(HomeFlow.toast()));
        AppTest.tap(LearningTest.withText(coaching, "进入直播"));
        // The one-element array lets the lambda store the intent it finds.
        Intent[] room = new Intent[1];
        AppTest.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll takes one started intent; any other screen is skipped, and a classroom
            // intent already found is kept.
            room[0] = next != null && next.getComponent().getClassName().equals(ClassRoomActivity.class.getName()) ? next : room[0];
            return room[0] != null;
        });
        // getLongExtra returns 0 when the cid extra is missing, so an intent without it fails
        // here.
        assertEquals(4904, room[0].getLongExtra("cid", 0));
    }

    /** A finished coaching lesson plays its replay. */
    @Test
    public void finishedCoachingLessonPlaysItsReplay() {
        LearningTest.roomToDownload(); // on Wi-Fi
        View coaching = coaching();
        // Searching only the indicator picks the tab itself, not some other view that holds the
        // same text.
        AppTest.tap(LearningTest.withText(coaching.findViewById(R.id.magic_indicator_coach_title), "已完成")); // the finished tab
        LearningTest.frames(coaching);
        AppTest.tap(LearningTest.withText(coaching, "看回放"));
        FdfwMp4FullPlayActivity player = LearningTest.next(FdfwMp4FullPlayActivity.class);
        // playLists is static on BaseApplication; its first entry, read as a LivePart, is the
        // replay handed to the player.
        assertTrue(((LivePart) BaseApplication.playLists.get(0)).videoUrl.endsWith("/fdfw/replay/4905-1.m3u8"));
        // mMediaUi is private to the player, so it is read by reflection and polled until its
        // video view reports playing.
        AppTest.waitFor(() -> ReflectionHelpers.<PlayerUi>getField(player, "mMediaUi").getVideoView().isPlaying()); // the replay plays
    }

    /** The course tab's exam course, its VIP tab, its coaching service: the coaching screen with its lessons. */
    private static View coaching() {
        Activity home = LearningTest.openCourse("托福冲刺课");
        View root = home.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "听力精讲") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "专属服务")));
        LearningTest.frames(root); // the pager slides to the VIP tab
        AppTest.waitFor(() -> LearningTest.withText(root, "托福VIP辅导") != null);
        // The regex needs a count of at least 1 with no leading zero: a count of 12 passes, while
        // 0 or 05 fails.
        assertTrue(HomeFlow.find(root, "剩余").getText().toString().matches("剩余次数：[1-9]\\d*")); // the lessons still to come
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "托福VIP辅导")));
        View coaching = LearningTest.next(VipCoachActivity.class).getWindow().getDecorView();
        // Waits until both subject rows are shown, which means the coaching list has loaded.
        AppTest.waitFor(() -> LearningTest.withText(coaching, "英语写作") != null && LearningTest.withText(coaching, "英语阅读") != null);
        assertEquals("托福VIP辅导", ((TextView) coaching.findViewById(R.id.toolbar_title)).getText().toString()); // the service is the title
        // Returns the coaching screen's decor view, so callers can search it and tap within it.
        return coaching;
    }
}

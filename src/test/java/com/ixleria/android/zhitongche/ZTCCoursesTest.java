package com.ixleria.android.zhitongche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.zhitongche.allcourse.ZTCAllCourseActivity;
import com.ixleria.android.zhitongche.weektask.WeekTaskActivity;
import com.ixleria.android.zhitongche.player.ZTCFullScreenActivity;
import com.dramevel.koo_main.widget.LiveMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZTCCoursesTest {

    /** The through-train home's "all courses" lists the recorded courses of the product; a subject's course opens its lessons. */
    @Test
    public void allCoursesListTheRecordedCourses() {
        Activity home = LearningTest.openCourse("考研直通车");
        AppTest.tap(home.findViewById(R.id.tv_all_course));
        ZTCAllCourseActivity all = LearningTest.next(ZTCAllCourseActivity.class);
        View root = all.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "政治")));
        ZTCCourseNodeActivity lessons = LearningTest.next(ZTCCourseNodeActivity.class);
        AppTest.waitFor(() -> LearningTest.withText(lessons.getWindow().getDecorView(), "政治 第1讲") != null);
    }

    /** A subject's recorded-lesson card in this week opens the week task of that subject: its lessons and lives, each with its teacher. */
    @Test
    public void weekCardOpensTheSubjectsWeekTask() {
        WeekTaskActivity task = weekTask(false);
        View root = task.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治本周课程（90分钟）") != null && LearningTest.withText(root, "政治 第1讲") != null);
        AppTest.waitFor(() -> LearningTest.withText(root, "政治直播课") != null && LearningTest.withText(root, "老师：王老师") != null); // with its teacher
    }

    /** A finger on the week task's subject offers the other subjects in a sheet; 英语 there shows 英语's week. */
    @Test
    public void subjectSheetShowsAnotherSubjectsWeek() {
        WeekTaskActivity task = weekTask(false);
        View root = task.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治 第1讲") != null);
        AppTest.tap(task.findViewById(R.id.tv_course_name));
        AppTest.tap(LearningTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "英语"));
        AppTest.waitFor(() -> LearningTest.withText(root, "英语 第3讲") != null);
        assertEquals("英语", ((TextView) task.findViewById(R.id.tv_course_name)).getText().toString());
    }

    /** A week lesson plays in the player, with the lessons of its chapter. */
    @Test
    public void weekLessonPlays() {
        LearningTest.roomToDownload(); // on Wi-Fi
        WeekTaskActivity task = weekTask(false);
        View root = task.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治 第2讲") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "政治 第2讲")));
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZTCFullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2102L, player.getLongExtra("node_select_id", 0));
        assertEquals(3, BaseApplication.playLists.size()); // the chapter, then its two lessons
        ActivityController<ZTCFullScreenActivity> screen = Robolectric.buildActivity(ZTCFullScreenActivity.class, player).setup();
        AppTest.waitFor(() -> screen.get().getTotalPosition() > 0); // its video's length read: it plays
        screen.pause().stop().destroy();
    }

    /** A subject's live card opens the week's lives; the live on air enters its room. */
    @Test
    public void weekLiveEntersItsRoom() {
        LearningTest.roomToDownload(); // on Wi-Fi
        WeekTaskActivity task = weekTask(true);
        View root = task.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "政治直播课") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "政治直播课")));
        ActivityController<LiveMainActivity> room = LearningTest.enter(LiveMainActivity.class);
        TextView title = room.get().findViewById(com.dramevel.koo_main.R.id.livetopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> "政治直播课".contentEquals(title.getText())); // the room proxy of room 2150 names its room: the learner is in
        room.get().finish();
        room.pause().stop().destroy();
    }

    /** The course tab's through-train course, then the week task that this week's lesson (or live) card of 政治 opens. */
    private static WeekTaskActivity weekTask(boolean live) {
        Activity home = LearningTest.openCourse("考研直通车");
        View[] card = new View[1];
        ViewPager pager = home.findViewById(R.id.viewpager_throughtrain);
        AppTest.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) { // the week on screen, not a neighbour page beside it
                View page = pager.getChildAt(i);
                card[0] = page.getLeft() == pager.getScrollX() && page.getWidth() > 0 ? card(page, live) : card[0];
            }
            return card[0] != null;
        });
        AppTest.tap(card[0]);
        return LearningTest.next(WeekTaskActivity.class);
    }

    private static View card(View v, boolean live) {
        if (v.isShown() && Boolean.valueOf(live).equals(v.getTag(R.id.ztc_card_is_live))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = card(((ViewGroup) v).getChildAt(i), live);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.ixleria.android.dailytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dramevel.koo_main.widget.PlayBackMainActivity;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.dailytask.allcourse.AllCourseActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.weeklytask.WeeklyTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DailyTaskTest {

    /** A course with daily tasks opens the daily task screen with today's lesson (no course-home bars); the lesson plays; the month calendar opens, its tabs switch pages and its back key leaves. */
    @Test
    public void dailyTaskCourseShowsTodaysLesson() {
        Intent next = HomeFlow.open(HomeFlow.main(), "四级每日任务班");
        assertEquals(DailyTaskActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = HomeFlow.start(next);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        assertNoCourseBars(screen);
        HomeFlow.open(screen, "1.2 核心词汇(下)"); // off Wi-Fi the learner agrees to use mobile data
        Intent play = HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_yes));
        assertEquals(GeneralFullPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(6102L, play.getLongExtra("node_select_id", 0));
        Intent calendar = HomeFlow.tap(screen, R.id.mAllCourse);
        assertEquals(AllCourseActivity.class.getName(), calendar.getComponent().getClassName());
        Activity month = HomeFlow.start(calendar);
        AppTest.waitFor(() -> HomeFlow.find(month.getWindow().getDecorView(), "日历") != null);
        // the tab strip takes its height, the pages the rest: a tap on 录播 shows the recorded page, the back key leaves
        android.support.v4.view.ViewPager pages = month.findViewById(R.id.all_course_viewpager);
        AppTest.tap(HomeFlow.find(month.getWindow().getDecorView(), "录播"));
        assertEquals(2, pages.getCurrentItem());
        AppTest.waitFor(() -> HomeFlow.find(page(month, GeneralCourseFragment.class), "四级词汇") != null); // the tasks' course
        AppTest.centre(pages);
        AppTest.tap(month.findViewById(R.id.iv_back));
        assertTrue(month.isFinishing());
    }

    /** A course with a weekly plan opens the weekly task screen on today, with today's lesson (no course-home bars). */
    @Test
    public void weeklyPlanCourseShowsTodaysLesson() {
        Intent next = HomeFlow.open(HomeFlow.main(), "六级每周计划班");
        assertEquals(WeeklyTaskActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = HomeFlow.start(next);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        assertNoCourseBars(screen);
    }

    /** 全部课程 of each task class lists its live and its course: the live's replay opens its own recorded class, the course its lessons. */
    @Test
    public void allCoursesOfTheWeeklyPlanOpenItsLiveAndLessons() {
        allCourses("四级每日任务班", "四级词汇直播课");
        allCourses("六级每周计划班", "六级词汇直播课");
    }

    private static void allCourses(String taskClass, String live) {
        Activity screen = HomeFlow.start(HomeFlow.open(HomeFlow.main(), taskClass));
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        Activity month = HomeFlow.start(HomeFlow.tap(screen, R.id.mAllCourse));
        AppTest.tap(HomeFlow.find(month.findViewById(R.id.all_course_indicator), "录播"));
        LearningTest.frames(month.getWindow().getDecorView()); // the pager moves to the page
        AppTest.waitFor(() -> HomeFlow.find(page(month, GeneralCourseFragment.class), "四级词汇") != null);
        Intent chapter = HomeFlow.open(page(month, GeneralCourseFragment.class), "四级词汇");
        assertEquals(GeneralCourseNodeActivity.class.getName(), chapter.getComponent().getClassName());
        Activity lessons = HomeFlow.start(chapter);
        AppTest.waitFor(() -> HomeFlow.find(lessons.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);

        AppTest.tap(HomeFlow.find(month.findViewById(R.id.all_course_indicator), "直播"));
        LearningTest.frames(month.getWindow().getDecorView());
        AppTest.waitFor(() -> HomeFlow.find(page(month, LiveCourseFragment.class), live) != null);
        HomeFlow.open(page(month, LiveCourseFragment.class), live); // off Wi-Fi the learner agrees to use mobile data
        LearningTest.clickInDialog(screen.getString(R.string.dialog_yes));
        ActivityController<PlayBackMainActivity> replay = LearningTest.enter(PlayBackMainActivity.class);
        TextView title = replay.get().findViewById(com.dramevel.koo_main.R.id.vodtopbar_view).findViewById(com.dramevel.koo_main.R.id.title_tv);
        AppTest.waitFor(() -> live.contentEquals(title.getText())); // the title of its own recorded class
        replay.get().finish(); // left as Back leaves it
        replay.pause().stop().destroy();
    }

    /** The view of the page of 全部课程 that this fragment shows. */
    private static View page(Activity month, Class<? extends android.support.v4.app.Fragment> kind) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) month).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** The task screens show no 课程目录/直播安排 bar and no study-plan bar: their code never shows them. */
    private static void assertNoCourseBars(Activity screen) {
        assertNull(HomeFlow.find(screen.getWindow().getDecorView(), screen.getString(R.string.course_category_catalog)));
        assertNull(HomeFlow.find(screen.getWindow().getDecorView(), screen.getString(R.string.course_category_live)));
        assertFalse(screen.findViewById(R.id.layout_study_plan).isShown());
    }
}

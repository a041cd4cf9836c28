package com.ixleria.android.chuguobj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.chuguobj.allcourse.CGBJAllCourseActivity;
import com.ixleria.android.chuguobj.allcourse.CGBJCourseNodeActivity;
import com.ixleria.android.chuguobj.cgbjservice.CGBJClassServiceActivity;
import com.ixleria.android.chuguobj.home.ChuGuoBJHomeActivity;
import com.ixleria.android.chuguobj.weektask.CGBJWeekTaskActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CGBJHomeTest {

    /**
     * The study-abroad class's weekly plan. Nothing in the app starts it (the course tab leaves
     * course type 9 alone), so Android starts it from its manifest entry with the extras it reads:
     * this week's page opens the week's lessons by subject; the class services list their tiles.
     */
    @Test
    public void weeklyPlanOpensThisWeeksLessonsAndTheServices() {
        AppTest.login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChuGuoBJHomeActivity.class)
                .putExtra("title", "留学班级课").putExtra("product_id", 9001L).putExtra("user_product_id", 99001L)
                .putExtra("orderNo", "L9001");
        ChuGuoBJHomeActivity home = Robolectric.buildActivity(ChuGuoBJHomeActivity.class, start).setup().get();
        View root = home.getWindow().getDecorView();
        long weeks = (Calendar.getInstance().getTimeInMillis() - new GregorianCalendar(2026, Calendar.NOVEMBER, 2).getTimeInMillis())
                / (7 * 24 * 3600 * 1000L) + 1;
        View[] rank = new View[1];
        AppTest.waitFor(() -> (rank[0] = LearningTest.withText(root, "班级排名：1")) != null);
        View page = rank[0];
        while (page.findViewById(R.id.bj_home_weektask_btn) == null) {
            page = (View) page.getParent();
        }
        AppTest.waitFor(() -> LearningTest.withText(root, "第" + weeks + "周") != null);
        AppTest.tap(page.findViewById(R.id.bj_home_weektask_btn));
        View task = LearningTest.next(CGBJWeekTaskActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(task, "雅思口语") != null
                && LearningTest.withText(task, "雅思听力 第" + weeks + "周 第2讲") != null);

        AppTest.tap(home.findViewById(R.id.tv_course_service));
        View services = LearningTest.next(CGBJClassServiceActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(services, "资料快递") != null);
    }

    /** A week with nothing kept on the device, opened offline, stops loading. */
    @Test
    public void uncachedWeekOpenedOfflineStopsLoading() {
        AppTest.login();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CGBJWeekTaskActivity.class)
                .putExtra("product_id", 9001L).putExtra("orderNo", "L9001").putExtra("week", 1).putExtra("user_product_id", 99001L);
        CGBJWeekTaskActivity task = Robolectric.buildActivity(CGBJWeekTaskActivity.class, start).setup().get();
        AppTest.waitFor(() -> !task.isShowing());
    }

    /** A week whose lesson keeps an empty progress on the device still shows its lessons and stops loading. */
    @Test
    public void weekWithAnEmptyKeptProgressShowsItsLessons() {
        AppTest.login();
        new StudyRecordDataSource().insert(new StudyRecord(AppPreferences.getUserId(), 99001L, 901L, 2, 9101L, ""));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CGBJWeekTaskActivity.class)
                .putExtra("product_id", 9001L).putExtra("orderNo", "L9001").putExtra("week", 1).putExtra("user_product_id", 99001L);
        CGBJWeekTaskActivity task = Robolectric.buildActivity(CGBJWeekTaskActivity.class, start).setup().get();
        AppTest.waitFor(() -> !task.isShowing() && LearningTest.withText(task.getWindow().getDecorView(), "雅思听力 第1周 第1讲") != null);
    }

    /**
     * The class's live in the live calendar opens the class's all courses: its recorded courses, its lives, a course's
     * lessons; the lessons downloaded from there (batch mode, all, confirm) land as a local playlist with its segments.
     */
    @Test
    public void calendarLiveOpensTheClassesCoursesAndDownloadsALesson() throws Exception {
        LearningTest.roomToDownload();
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.tap(main.findViewById(R.id.layout_live_calendar));
        View calendar = LearningTest.next(LiveCalendarActivity.class).getWindow().getDecorView();
        View list = calendar.findViewById(R.id.live_list);
        View[] row = new View[1];
        AppTest.waitFor(() -> {
            row[0] = LearningTest.withText(list, "雅思听力直播课");
            list.scrollBy(0, row[0] == null ? 200 : 0);
            return row[0] != null;
        });
        while (LearningTest.withText(row[0], "查看课程") == null) { // the row's jump link
            row[0] = (View) row[0].getParent();
        }
        AppTest.tap(LearningTest.withText(row[0], "查看课程"));
        View all = LearningTest.next(CGBJAllCourseActivity.class).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(all, "雅思听力精讲") != null && LearningTest.withText(all, "雅思听力直播课") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the calendar may have asked for the course twice
        AppTest.tap(LearningTest.clickable(LearningTest.withText(all, "课程目录"))); // opened on its lives, as from the calendar
        AppTest.tap(LearningTest.clickable(LearningTest.withText(all, "雅思听力精讲")));
        CGBJCourseNodeActivity screen = LearningTest.next(CGBJCourseNodeActivity.class);
        View nodes = screen.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(nodes, "1.1 租房场景") != null);

        TutorKit.clickMenu(screen, R.id.action_download_edit); // the toolbar's download action
        AppTest.tap(screen.findViewById(R.id.tv_select_all));
        AppTest.tap(screen.findViewById(R.id.btnConfirm));
        File dir = new File(AppPreferences.getDownloadRootPath(), AppPreferences.getUserId() + "/99001/911/9111");
        AppTest.waitFor(() -> DownloadQueueManager.getInstance().isQueueEmpty() && new File(dir, "1.ts").isFile());
        assertEquals("video 42 segment 1", Files.readAllLines(new File(dir, "1.ts").toPath()).get(0));
    }
}

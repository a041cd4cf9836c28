/*
 * Robolectric tests that open the through-train course from the course tab through
 * LearningTest.openCourse and check its home screen. The first test checks the week page on
 * screen: its title and date range for this week, and the subjects' cards. The second taps a
 * subject tab and follows one of its lessons into WeekTaskActivity. The third checks the class
 * service screen and its start of the electives list. The week page is found by comparing each
 * ViewPager child's left edge with the pager's scroll offset, and every step polls with
 * AppTest.waitFor until the expected view appears.
 */
package com.ixleria.android.zhitongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.zhitongche.classserve.ZTCClassServeActivity;
import com.ixleria.android.zhitongche.home.ZTCHomeActivity;
import com.ixleria.android.zhitongche.weektask.WeekTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ZTCHomeTest {

    /** A through-train course opened from the course tab shows this week of its month, with the subjects' cards. */
    @Test
    public void courseTabOpensTheMonthAtThisWeek() {
        Activity home = LearningTest.openCourse("考研直通车");
        assertEquals(ZTCHomeActivity.class, home.getClass());
        Calendar monday = Calendar.getInstance();
        // Moves back to this week's Monday. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so
        // (day + 5) % 7 gives the days since Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday
        // 1 gives 6.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The year and month come from Monday, so a week that began in the previous month carries
        // that month's title. The week number counts from Monday's day of the month: Monday the
        // 15th gives (15 - 1) / 7 + 1 = 3.
        String title = monday.get(Calendar.YEAR) + "年" + (monday.get(Calendar.MONTH) + 1) + "月 第"
                + AppUtils.toChineseNumeral((monday.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1) + "周";
        // The subtitle must begin with Monday's date in this format followed by "-", which is the
        // start of the week's range.
        String from = new SimpleDateFormat("MM月dd日").format(monday.getTime());
        ViewPager pager = home.findViewById(R.id.viewpager_throughtrain);
        View[] shown = new View[1];
        AppTest.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Only the page whose left edge matches the pager's scroll offset and that has
                // been laid out (width above 0) is on screen; neighbour pages sit a page width
                // away. When a child fails the test, the earlier match is kept.
                shown[0] = page.getLeft() == pager.getScrollX() && page.getWidth() > 0 ? page : shown[0];
            }
            // The title view is checked as well, because the page can exist before its content is
            // inflated.
            return shown[0] != null && shown[0].findViewById(R.id.ztc_home_titleTxt) != null;
        });
        assertEquals(title, ((TextView) shown[0].findViewById(R.id.ztc_home_titleTxt)).getText().toString());
        assertTrue(((TextView) shown[0].findViewById(R.id.ztc_home_subtitleTxt)).getText().toString().startsWith(from + "-"));
        // Both subjects' cards must be present on the week shown.
        AppTest.waitFor(() -> LearningTest.withText(shown[0], "政治") != null && LearningTest.withText(shown[0], "英语") != null);
    }

    /** On a 360x640 screen the subject tabs lie in a row above the cards: 英语 shows 英语's cards, whose lesson opens 英语's week task. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void subjectTabShowsItsCards() {
        Activity home = LearningTest.openCourse("考研直通车");
        ViewPager pager = home.findViewById(R.id.viewpager_throughtrain);
        View[] shown = new View[1];
        AppTest.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) { // the week on screen, not a neighbour page beside it
                View page = pager.getChildAt(i);
                shown[0] = page.getLeft() == pager.getScrollX() && page.getWidth() > 0 ? page : shown[0];
            }
            // The subject tab must be found inside the page on screen, because a neighbour page
            // may hold a tab with the same text.
            return shown[0] != null && LearningTest.withText(shown[0], "英语") != null;
        });
        AppTest.tap(LearningTest.withText(shown[0], "英语"));
        AppTest.waitFor(() -> LearningTest.withText(shown[0], "英语 第1讲") != null);
        // The lesson text itself may not take taps, so the tap goes to its clickable ancestor.
        AppTest.tap(LearningTest.clickable(LearningTest.withText(shown[0], "英语 第1讲")));
        WeekTaskActivity task = LearningTest.next(WeekTaskActivity.class);
        // The week task opened from an 英语 card names 英语, not the default subject 政治.
        assertEquals("英语", ((TextView) task.findViewById(R.id.tv_course_name)).getText().toString());
    }

    /** The through-train home's class services show the learner's class group and open the electives. */
    @Test
    public void classServicesShowTheClassAndOpenElectives() {
        Activity home = LearningTest.openCourse("考研直通车");
        AppTest.tap(home.findViewById(R.id.tv_class_service));
        ZTCClassServeActivity services = LearningTest.next(ZTCClassServeActivity.class);
        View root = services.getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(root, "考研直通车1班") != null);
        // The class service screen shows the data download entry once the class has loaded.
        assertEquals(View.VISIBLE, services.findViewById(R.id.cs_data_download_ll).getVisibility());
        AppTest.tap(services.findViewById(R.id.cs_subject_select_ll));
        // getNextStartedActivity takes the intent started by the tap on the subject select row;
        // the electives list is only started, not built.
        assertEquals(XuanXiuCourseListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

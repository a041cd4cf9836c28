package com.ixleria.android.fudaofuwu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.viptutor.calendar.VipTutorCalendarActivity;
import com.ixleria.android.viptutor.home.HomeVipTutorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutoringJobsTest {

    /** P4.19: the VIP tutor home (course list, course type 10) shows its progress and coming lessons; the lesson list opens the calendar with them. */
    @Test
    public void vipTutorHomeShowsLessons() {
        AppTest.login();
        HomeVipTutorActivity home = TutorKit.open(HomeVipTutorActivity.class, "title", "考研英语私教课", "product_id", 5001L,
                "user_product_id", 95001L, "orderNo", "A5001", "seasonId", 0, "productLine", 0, "sharkModel", new SharkModel());
        TutorKit.waitShows(home, "翻译专项");
        TutorKit.waitShows(home, home.getString(R.string.vip_total_course, "3"));
        home.findViewById(R.id.mCourseListContainer).performClick();
        Intent calendar = TutorKit.next();
        assertEquals(VipTutorCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        TutorKit.open(VipTutorCalendarActivity.class, calendar);
    }
}

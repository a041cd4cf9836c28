package com.ixleria.android.vipcoach;

import static org.junit.Assert.assertEquals;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.vipcoach.comfirm.ConfirmActivity;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity;
import com.ixleria.android.vipcoach.selectteacher.SelectTeacherActivity;
import com.ixleria.android.vipcoach.selecttime.SelectTimeActivity;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipCoachJobsTest {

    /** The VIP coach home as the course list opens it (CourseFragment, course type 12). */
    static HomeVipCoachActivity coachHome() {
        AppTest.login();
        return TutorKit.open(HomeVipCoachActivity.class, "title", "考研英语VIP一对一", "product_id", 6001L, "user_product_id", 16001L,
                "orderNo", "ORD6001", "seasonId", 0, "productLine", 0, "sharkModel", new SharkModel());
    }

    /** P4.14: the coach home shows the course's progress, the booking card and its services. */
    @Test
    public void coachHomeShowsProgressAndServices() {
        HomeVipCoachActivity home = coachHome();
        TutorKit.waitShows(home, "阅读理解精讲");
        TutorKit.waitShows(home, "课程报告");
        TutorKit.waitShows(home, "我的学管师");
    }

    /** P4.15: booking a 1v1 lesson: topic, date, time, teacher, class way, confirm; the lesson then shows in the coach home. */
    @Test
    public void bookedLessonShowsInCoachHome() {
        HomeVipCoachActivity home = coachHome();
        TutorKit.waitShows(home, "阅读理解精讲");
        home.findViewById(R.id.mAppiontVipCourse).performClick();
        SelectTopicActivity topics = TutorKit.follow(SelectTopicActivity.class);
        TutorKit.click(topics, "写作批改");
        SelectDateActivity dates = TutorKit.follow(SelectDateActivity.class);
        TutorKit.pause();
        TutorKit.click(dates, "09:00-10:00");
        SelectTimeActivity times = TutorKit.follow(SelectTimeActivity.class);
        TutorKit.pause();
        TutorKit.click(times, "09:00-10:00");
        SelectTeacherActivity teachers = TutorKit.follow(SelectTeacherActivity.class);
        TutorKit.waitShows(teachers, "李老师");
        TutorKit.pause();
        TutorKit.click(teachers, "预约");
        ConfirmActivity confirm = TutorKit.follow(ConfirmActivity.class);
        TutorKit.waitShows(confirm, "App上课");
        confirm.findViewById(R.id.confirmBtn).performClick();
        TutorKit.waitDialogShows(confirm.getString(R.string.topic_appoint_success_content));

        HomeVipCoachActivity again = coachHome();
        TutorKit.waitShows(again, "李老师");
    }
}

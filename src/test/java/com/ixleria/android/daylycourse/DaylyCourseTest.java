package com.ixleria.android.daylycourse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity;
import com.ixleria.android.home.HomeFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DaylyCourseTest {

    /** P2.14: course home -> the daily plan tile shows today's lessons of the plan -> a lesson plays. */
    @Test
    public void dailyPlanPlaysTodaysLesson() {
        Activity home = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "每日计划") != null);
        Intent plan = HomeFlow.open(home, "每日计划");
        assertEquals(DaylyCourseActivity.class.getName(), plan.getComponent().getClassName());
        Activity screen = HomeFlow.start(plan);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        android.widget.TextView name = HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)");
        org.robolectric.shadows.ShadowStatFs.registerStats(com.ixleria.android.BaseApplication.getBaseInstance().getDownLoadRootPath(), 1_000_000, 900_000, 900_000); // the phone has room
        AppTest.tap(((android.view.View) name.getParent()).findViewById(R.id.fl_download)); // off Wi-Fi a download is refused
        AppTest.waitFor(() -> HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流量使用提醒") != null);
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        AppTest.tap(name); // off Wi-Fi the learner agrees to use mobile data
        Intent play = HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_yes));
        assertEquals(ChuGuoFullPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(6102L, play.getLongExtra("node_select_id", 0));

        // the exam date picker opens on the plan's end; confirming it sends the date and reloads the plan
        AppTest.tap(screen.findViewById(R.id.tv_study_course_dayly));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        String end = java.time.LocalDate.now().plusDays(1).toString();
        AppTest.waitFor(() -> {
            java.util.List<com.ixleria.stubserver.ApiServer.Request> got = AppTest.server().received();
            int sent = -1;
            for (int i = 0; i < got.size(); i++) {
                if (got.get(i).path.equals("/ixleria/chuguo/modifyExamTime/A5001/5001") && end.equals(got.get(i).param("examTime"))) {
                    sent = i;
                } else if (sent >= 0 && got.get(i).path.startsWith("/ixleria/chuguo/schedule/")) {
                    return true;
                }
            }
            return false;
        });
    }
}

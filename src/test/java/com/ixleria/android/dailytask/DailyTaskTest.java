package com.ixleria.android.dailytask;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.home.HomeFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DailyTaskTest {

    /** P2.13: a course with daily tasks opens the daily task screen with today's lesson. */
    @Test
    public void dailyTaskCourseShowsTodaysLesson() {
        Intent next = HomeFlow.open(HomeFlow.main(), "四级每日任务班");
        assertEquals(DailyTaskActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = HomeFlow.start(next);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
    }
}

package com.ixleria.android.course;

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
public class GeneralCourseTest {

    /**
     * Course tab -> general course home lists its chapters -> a chapter's node screen lists its lessons,
     * folds its open chapter at a tap and opens it once at the next; its batch-download list (as the node screen hands over) folds an open chapter at a tap and opens it again at the next.
     */
    @Test
    public void chapterOpensItsLessons() {
        Activity home = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "四级词汇") != null);
        Intent node = HomeFlow.open(home, "四级词汇");
        assertEquals(GeneralCourseNodeActivity.class.getName(), node.getComponent().getClassName());
        assertEquals(95001L, node.getLongExtra("user_product_id", 0));

        Activity nodes = HomeFlow.start(node);
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        HomeFlow.open(nodes, "第一章 高频词"); // the open chapter folds, though its bind marked it closed
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.1 核心词汇(上)") == null);
        HomeFlow.open(nodes, "第一章 高频词");
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.1 核心词汇(上)") != null);
        java.util.ArrayList<android.view.View> lessons = new java.util.ArrayList<>();
        nodes.getWindow().getDecorView().findViewsWithText(lessons, "1.1 核心词汇(上)", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, lessons.size());

        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((GeneralCourseNodeActivity) nodes).fragment.onDownLoadClick(); // nothing in the screens calls it: its hand-over
        Activity batch = HomeFlow.start(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        android.view.View list = batch.getWindow().getDecorView();
        AppTest.waitFor(() -> HomeFlow.find(list, "1.2 核心词汇(下)") != null);
        HomeFlow.open(batch, "第一章 高频词");
        AppTest.waitFor(() -> HomeFlow.find(list, "1.1 核心词汇(上)") == null);
        HomeFlow.open(batch, "第一章 高频词");
        AppTest.waitFor(() -> HomeFlow.find(list, "1.1 核心词汇(上)") != null);
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        list.findViewsWithText(rows, "1.2 核心词汇(下)", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }
}

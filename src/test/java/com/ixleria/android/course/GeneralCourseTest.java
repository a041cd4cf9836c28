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

    /** P2.6 + P2.7: course tab -> general course home lists its chapters -> a chapter's node screen lists its lessons; */
    @Test
    public void chapterOpensItsLessons() {
        Activity home = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "英语四级全程班"));
        AppTest.waitFor(() -> HomeFlow.find(home.getWindow().getDecorView(), "四级词汇") != null);
        Intent node = HomeFlow.open(home, "四级词汇");
        assertEquals(GeneralCourseNodeActivity.class.getName(), node.getComponent().getClassName());
        assertEquals(95001L, node.getLongExtra("user_product_id", 0));

        Activity nodes = HomeFlow.start(node);
        AppTest.waitFor(() -> HomeFlow.find(nodes.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
    }
}

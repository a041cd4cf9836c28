/*
 * Walks a course home's my-tests tile into its test list and checks that each button there starts
 * WebViewActivity with the matching relative page path. web() reads the next started activity from
 * the application, so each tap must be followed by exactly one web() call, in the same order.
 */
package com.ixleria.android.zhitongche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.mytest.MyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyTestTest {

    /** A course home's "my tests" tile lists its phase and mock tests; a test, its report and the learning report open as web pages. */
    @Test
    public void myTestsOpenTheTestAndTheReportPages() {
        View home = LearningTest.openCourse("英语四级全程班").getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(home, "我的测试") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(home, "我的测试")));
        View tests = LearningTest.next(MyTestActivity.class).getWindow().getDecorView();
        // Both a phase test and a mock test must be listed before any button is tapped.
        AppTest.waitFor(() -> LearningTest.withText(tests, "第一章测试") != null && LearningTest.withText(tests, "四级模拟考试一") != null);

        AppTest.tap(LearningTest.withText(tests, "开始测试"));
        // The url extra is a bare path, without the server's address.
        assertEquals("/h5/ky/test/6190", web().getStringExtra("intent_key_url"));
        AppTest.tap(LearningTest.withText(tests, "查看报告"));
        assertEquals("/h5/ky/report/6191", web().getStringExtra("intent_key_url"));
        AppTest.tap(tests.findViewById(R.id.test_bottom_button)); // the phase tests' learning report
        assertEquals("/h5/ky/learning-report/5001", web().getStringExtra("intent_key_url"));
    }

    private static Intent web() {
        // Each call takes the oldest started activity not yet read, so a leftover intent from an
        // earlier tap would fail the class check below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}

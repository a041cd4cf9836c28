package com.ixleria.android.dayi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.TutorKit;
import com.ixleria.android.dayi.questiondetail.QuestionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayiJobsTest {

    /** P4.12: the Q&A service tile (GeneralPureServiceActivity type 12) opens my questions; a tap opens the question. */
    @Test
    public void myQuestionsListsAndOpensAQuestion() {
        AppTest.login();
        MyProblemLsitActivity screen = TutorKit.open(MyProblemLsitActivity.class, "orderNo", "ORD5001", "product_id", 5001L);
        TutorKit.click(screen, "完形填空第5题为什么选C");
        Intent detail = TutorKit.next();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7001L, detail.getLongExtra("question_id", 0));
    }
}

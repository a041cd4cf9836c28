/*
 * One walk through sentence practice. SpokenTestSupport.start() grants the recording permission
 * and installs a tone microphone of amplitude 8000, and lesson() opens the sentence card of the
 * "Thanks" lesson. The test clears the first-run guide, holds the record button, reads the score,
 * checks the text sent for evaluation, and swipes on to the result screen. There it compares the
 * row's score with the one shown in practice and checks the praise dialog.
 */
package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.sent_result.SentenceResultActivity;
import com.ixleria.android.kouyu.sentence.SenMainActivity;
import com.ixleria.android.kouyu.sentence.SenPracticeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class SenPracticeTest {

    /**
     * The microphone source set through ShadowAudioRecord.setSource is static, so it is removed
     * after each test.
     */
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** A sentence is read aloud (hold the record button), scored by the server, and the result shown. */
    @Test
    public void aReadSentenceGetsItsScore() throws Exception {
        SpokenTestSupport.start();
        SenMainActivity main = SpokenTestSupport.lesson("Thanks", "句子跟读", SenMainActivity.class);
        ExpandableListView list = main.findViewById(R.id.expand_list);
        // Waits for groups in the adapter and for rows laid out, so the start button is pressed on
        // a loaded list.
        AppTest.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getChildCount() > 0);
        AppTest.tap(main.findViewById(R.id.btn_start));
        SenPracticeActivity activity = LearningTest.next(SenPracticeActivity.class);
        // a first practice: the guide lies over the screen and goes on by a tap, three times; then the sentences show
        View screen = activity.getWindow().getDecorView();
        // The steps go in guide order. Each lookup by text finds a view only if the guide has
        // moved on to that step, so a guide that failed to advance stops the loop here.
        for (int step : new int[] {R.string.spoken_sentence_guide_first, R.string.spoken_sentence_guide_second, R.string.spoken_sentence_guide_third}) {
            AppTest.tap(LearningTest.clickable(LearningTest.withText(screen, activity.getString(step))));
        }
        ViewPager pager = activity.findViewById(R.id.vp_container);
        AppTest.waitFor(() -> pager.isShown() && pager.getHeight() > 0);
        // Once the third step is tapped, the guide's "next" text is gone, which shows the overlay
        // has closed.
        assertNull(LearningTest.withText(screen, activity.getString(R.string.spoken_sentence_guide_next)));

        // hold() presses past the long-press timeout and then waits for 1100 / 100 = 11 microphone
        // reads. Each read is 1600 samples, or 0.1 s at 16 kHz, so about 1.1 s of 440 Hz tone.
        SpokenTestSupport.hold(activity.findViewById(R.id.cpb_record), 1100);
        Button score = activity.findViewById(R.id.btn_replay);
        // The button stays blank until a score has come back.
        AppTest.waitFor(() -> !score.getText().toString().isEmpty());

        // Of all requests to the evaluation path, the last one carries the sentence that was
        // practised.
        assertEquals("Thanks a lot", SpokenTestSupport.lastSent("/ixleria/phonetic/sentence/eval").param("text"));
        int value = Integer.parseInt(score.getText().toString());
        // The value comes from the server's reply, so only the high band is checked, not an exact
        // number.
        assertTrue("1.1 s of voice for three words: " + value, value >= 80 && value <= 100);

        // a swipe past the last sentence opens the result
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        SentenceResultActivity result = LearningTest.next(SentenceResultActivity.class);
        ListView sentences = result.findViewById(R.id.lv_sen);
        // Builds row 0 straight from the adapter, so the check does not depend on the list having
        // laid out.
        View row = sentences.getAdapter().getView(0, null, sentences);
        assertEquals(String.valueOf(value), ((TextView) row.findViewById(R.id.tv_sentence_score)).getText().toString());
        // an average of 80 and up: the result dialog says excellent
        assertEquals(result.getString(R.string.spoken_result_excellent), ShadowView.innerText(ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)));
        AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the praise closes by itself after 3 s
        AppTest.tap(result.findViewById(R.id.tv_finish));
        // isFinishing() is already true right after the tap, so the finish button ends the screen
        // directly.
        assertTrue(result.isFinishing());
    }
}

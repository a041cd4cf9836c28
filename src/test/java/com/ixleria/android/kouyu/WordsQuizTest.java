package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.score.WordsScoreActivity;
import com.ixleria.android.kouyu.spoken.score.WordsSteadyScoreActivity;
import com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyActivity;
import com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment;
import com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment;
import com.ixleria.android.kouyu.spoken.words.train.WordsTrainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The words quiz, in a JVM of its own: its screens' timers and recordings on other threads still answer after the
 * test, and would lay out its screens' windows in the next test of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WordsQuizTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** The quiz after the scores: the first word is said again, the second heard and chosen (wrongly); the result sorts them. */
    @Test
    public void theQuizSortsTheWordsIntoMasteredAndFuzzy() throws Exception {
        SpokenTestSupport.start();
        SpokenTestSupport.speaker();
        WordsTrainActivity activity = WordsTrainTest.train("Thanks", 2);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        WordsTrainTest.say(activity, 900);
        AppTest.waitFor(() -> pager.getCurrentItem() == 1);
        WordsTrainTest.say(activity, 900);
        WordsScoreActivity scores = LearningTest.next(WordsScoreActivity.class);
        AppTest.tap(scores.findViewById(R.id.tv_train_steady));

        WordsSteadyActivity quiz = LearningTest.next(WordsSteadyActivity.class);
        ViewPager pages = quiz.findViewById(R.id.view_pager);
        AppTest.waitFor(() -> page(quiz, WordsSteadyType1Fragment.class) != null && pages.isShown()); // after the 3-2-1
        SpokenTestSupport.hold(page(quiz, WordsSteadyType1Fragment.class).findViewById(R.id.iv_recorder), 900);
        AppTest.waitFor(() -> pages.getCurrentItem() == 1); // the next word 3 s after the score
        LearningTest.frames(pages);
        AppTest.tap(LearningTest.withText(page(quiz, WordsSteadyType2Fragment.class), "thanks")); // heard "welcome"

        WordsSteadyScoreActivity result = LearningTest.next(WordsSteadyScoreActivity.class);
        RecyclerView mastered = result.findViewById(R.id.rv_mastered);
        RecyclerView fuzzy = result.findViewById(R.id.rv_fuzzy);
        AppTest.waitFor(() -> mastered.getChildCount() == 1 && fuzzy.getChildCount() == 1);
        assertEquals("thanks", ((TextView) mastered.getChildAt(0).findViewById(R.id.tv_word_name)).getText().toString());
        assertEquals("welcome", ((TextView) fuzzy.getChildAt(0).findViewById(R.id.tv_word_name)).getText().toString());
        assertTrue(fuzzy.getChildAt(0).getHeight() < fuzzy.getHeight()); // a row high
        AppTest.tap(result.findViewById(R.id.tv_steady_complete));
        assertTrue(result.isFinishing());
    }

    /** The quiz's page of the given type, once its view is made. */
    private static View page(WordsSteadyActivity quiz, Class<?> type) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}

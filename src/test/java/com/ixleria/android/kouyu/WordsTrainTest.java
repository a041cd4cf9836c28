/*
 * Word follow-reading checks, plus train() and say(), which WordsQuizTest reuses. train() reaches
 * a lesson's word preview through SpokenTestSupport.lesson, waits for the given word count and
 * starts training. say() taps the record key, lets the tone microphone deliver the given time of
 * sound, and taps again. The checks cover scoring and the best-score submission, playback of a
 * previewed word through SpokenTestSupport.speaker(), and a silent recording that leaves the word
 * in place.
 */
package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.audio.SharedMediaPlayer;
import com.ixleria.android.kouyu.spoken.score.WordsScoreActivity;
import com.ixleria.android.kouyu.spoken.words.WordsPreviewActivity;
import com.ixleria.android.kouyu.spoken.words.train.WordsTrainActivity;
import com.ixleria.stubserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WordsTrainTest {

    @After
    public void tearDown() {
        // Drops the microphone source installed by SpokenTestSupport, as the other spoken tests
        // do.
        ShadowAudioRecord.clearSource();
    }

    /** The lesson's word list, opened from its training hub; "start" opens the follow-reading. */
    static WordsTrainActivity train(String lesson, int words) {
        WordsPreviewActivity preview = SpokenTestSupport.lesson(lesson, "单词跟读", WordsPreviewActivity.class);
        RecyclerView list = preview.findViewById(R.id.recyclerview);
        // Requires exactly `words` items and at least one laid-out row, so "start" is tapped only
        // on a fully loaded list.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == words && list.getChildCount() > 0);
        AppTest.tap(preview.findViewById(R.id.btn_start));
        return LearningTest.next(WordsTrainActivity.class);
    }

    /**
     * The same key starts and stops recording. Between the taps, speak() waits for millis / 100
     * reads, so 900 ms means 9 reads.
     */
    static void say(WordsTrainActivity activity, long millis) {
        AppTest.tap(activity.findViewById(R.id.btn_record));
        SpokenTestSupport.speak(millis);
        AppTest.tap(activity.findViewById(R.id.btn_record));
    }

    /** Each word is read aloud, sent for scoring, and the scores are shown and kept as the lesson's best. */
    @Test
    public void recordedWordsAreScoredAndShown() throws Exception {
        SpokenTestSupport.start();
        WordsTrainActivity activity = train("Thanks", 2);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The label is read before any recording has started.
        assertEquals("点击录音", ((TextView) activity.findViewById(R.id.btn_record)).getText().toString()); // the record key says what it does
        say(activity, 900);
        // The pager moves to the second word only after the first recording is handled, so this
        // also orders the request check below.
        AppTest.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("thanks", SpokenTestSupport.lastSent("/ixleria/phonetic/words/eval").param("text"));
        say(activity, 900);
        // After the last word, the training screen closes and the score screen follows.
        AppTest.waitFor(activity::isFinishing);

        WordsScoreActivity scores = LearningTest.next(WordsScoreActivity.class);
        TextView total = scores.findViewById(R.id.tv_total_score);
        // Keeps only the digits, so a label such as "Total: 92" gives 92.
        int score = Integer.parseInt(total.getText().toString().replaceAll("\\D", ""));
        assertTrue("two words read for about the time they need: " + score, score >= 80);
        AppTest.waitFor(() -> SpokenTestSupport.lastSent("/ixleria/spoken/score/submit") != null);
        // The "datas" parameter is a JSON array, and its first element holds the lesson whose best
        // score is kept.
        JsonObject best = JsonParser.parseString(SpokenTestSupport.lastSent("/ixleria/spoken/score/submit").param("datas"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(102, best.get("lessonId").getAsInt());

        RecyclerView perWord = scores.findViewById(R.id.recyclerview);
        // Two children means both word rows are laid out at once.
        AppTest.waitFor(() -> perWord.getChildCount() == 2); // a list with room for both words
        for (int id : new int[]{R.id.fl_close, R.id.tv_train_jump, R.id.tv_train_steady}) {
            TextView button = scores.findViewById(id);
            // Each button needs text and some height, but less than the list. For example, a
            // button as tall as a 600 px list would fail.
            assertTrue(button.getText().length() > 0 && button.getHeight() > 0 && button.getHeight() < perWord.getHeight());
        }
    }


    /** The preview shows each word a row high; a tapped word plays the voice served at its address. */
    @Test
    public void aPreviewedWordIsHeard() throws Exception {
        SpokenTestSupport.start();
        SpokenTestSupport.speaker();
        WordsPreviewActivity preview = SpokenTestSupport.lesson("Hello", "单词跟读", WordsPreviewActivity.class);
        RecyclerView list = preview.findViewById(R.id.recyclerview);
        // The "Hello" lesson lists four words, as train("Hello", 4) below also expects.
        AppTest.waitFor(() -> list.getChildCount() == 4);
        AppTest.tap(list.getChildAt(1));

        // speaker() takes the player's duration from the audio that the address serves. Playing
        // starts only if that address gives readable audio.
        AppTest.waitFor(SharedMediaPlayer.getInstance().getPlayer()::isPlaying);
        assertNotEquals(preview.getString(R.string.spoken_words_play_url_error), ShadowToast.getTextOfLatestToast());
    }

    /** Silence is scored 0 and names no word: the word stays to be read again. */
    @Test
    public void silenceIsNotTakenAndTheWordStays() throws Exception {
        SpokenTestSupport.start();
        // Amplitude 0 makes every sample 0, so each read returns silence.
        SpokenTestSupport.microphone(0);
        WordsTrainActivity activity = train("Hello", 4);
        // The count before recording lets the next check show that the silent take was still sent.
        int before = AppTest.server().received().size();
        // 500 ms means 5 microphone reads.
        say(activity, 500);
        AppTest.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(AppTest.server().received().size() > before);
        // The pager stays on the first word, so the word is still there to be read again.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }
}

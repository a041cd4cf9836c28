package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.words.train.WordsTrainActivity;
import com.ixleria.stubserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.Serializable;
import java.util.ArrayList;

/** P5.2: a word is read aloud, sent for scoring, and its score and phones are shown. */
@RunWith(RobolectricTestRunner.class)
public class WordsTrainTest {

    private ApiServer server;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void aRecordedWordIsScoredAndShown() throws Exception {
        server = SpokenTestSupport.start();
        ArrayList<WordsBean> words = new Gson().fromJson(server.data("learning").getAsJsonObject("lessons")
                .getAsJsonObject("101").get("words"), new TypeToken<ArrayList<WordsBean>>() { }.getType());
        Intent intent = new Intent().putExtra("intent_key_words", (Serializable) words).putExtra("lessonId", 101);
        ActivityController<WordsTrainActivity> controller = Robolectric.buildActivity(WordsTrainActivity.class, intent).setup();
        WordsTrainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        activity.findViewById(R.id.btn_record).performClick();
        Thread.sleep(800);
        activity.findViewById(R.id.btn_record).performClick();
        SpokenTestSupport.await(() -> pager.getCurrentItem() == 1);

        ApiServer.Request sent = server.received().get(server.received().size() - 1);
        assertEquals("/ixleria/phonetic/words/eval", sent.path);
        assertEquals("hello", sent.param("text"));
        assertEquals(1, pager.getCurrentItem());
        WordsBean hello = words.get(0);
        assertTrue(hello.isHasScore());
        assertTrue("0.8 s of voice for a word that needs 0.75 s: " + hello.getScore(), hello.getScore() >= 80);
        assertEquals(5, hello.getPhone().size());
        TextView phonetic = (TextView) pager.getChildAt(0).findViewById(R.id.tv_phonetic);
        assertEquals("[hello]", phonetic.getText().toString());
        assertTrue(phonetic.getText() instanceof SpannableStringBuilder);
        controller.destroy();
    }

    @Test
    public void silenceIsNotTakenAndTheWordStays() throws Exception {
        server = SpokenTestSupport.start();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return 1600;
            }
        });
        ArrayList<WordsBean> words = new Gson().fromJson(server.data("learning").getAsJsonObject("lessons")
                .getAsJsonObject("101").get("words"), new TypeToken<ArrayList<WordsBean>>() { }.getType());
        Intent intent = new Intent().putExtra("intent_key_words", (Serializable) words);
        WordsTrainActivity activity = Robolectric.buildActivity(WordsTrainActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_record).performClick();
        Thread.sleep(500);
        activity.findViewById(R.id.btn_record).performClick();
        SpokenTestSupport.await(() -> server.received().size() > 0 && !activity.getSupportFragmentManager().getFragments().isEmpty()
                && org.robolectric.shadows.ShadowToast.getLatestToast() != null);

        assertEquals("/ixleria/phonetic/words/eval", server.received().get(0).path);
        assertTrue(!words.get(0).isHasScore());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }
}

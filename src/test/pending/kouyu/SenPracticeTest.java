package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.kouyu.sentence.SenPracticeActivity;
import com.ixleria.stubserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.Serializable;
import java.util.ArrayList;

/** P5.3: a sentence is read aloud (hold the record button), scored by the server, and the score shown. */
@RunWith(RobolectricTestRunner.class)
public class SenPracticeTest {

    private ApiServer server;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void aReadSentenceGetsItsScore() throws Exception {
        server = SpokenTestSupport.start();
        ArrayList<SenDetailResponse.ObjBean.SentencesBean> sentences = new Gson().fromJson(
                "[{\"sentenceName\":\"Good morning my friend\",\"sentenceTranslate\":\"早上好，我的朋友。\",\"keywords\":[]}]",
                new TypeToken<ArrayList<SenDetailResponse.ObjBean.SentencesBean>>() { }.getType());
        Intent intent = new Intent().putExtra("sentences", (Serializable) sentences).putExtra("lessonId", 101);
        SenPracticeActivity activity = Robolectric.buildActivity(SenPracticeActivity.class, intent).setup().get();

        activity.findViewById(R.id.cpb_record).performLongClick();
        Thread.sleep(1500);
        activity.findViewById(R.id.cpb_record).performClick();
        Button score = activity.findViewById(R.id.btn_replay);
        SpokenTestSupport.await(() -> !score.getText().toString().isEmpty());

        ApiServer.Request sent = server.received().get(server.received().size() - 1);
        assertEquals("/ixleria/phonetic/sentence/eval", sent.path);
        assertEquals("Good morning my friend", sent.param("text"));
        int value = Integer.parseInt(score.getText().toString());
        assertTrue("1.5 s of voice for four words: " + value, value >= 80 && value <= 100);
    }
}

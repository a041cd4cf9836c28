/*
 * Walks the main screen's my tab into the study-time screen and checks that the week's total reads
 * 160 and that a dialog shows the 学习达人 medal. It then opens the share card, waits until each of
 * its six keys is laid out and shows its word, and taps 微信, which must close the card and leave
 * exactly one non-empty file in the temp folder. Finally the goal dialog is confirmed, a goal of
 * 30 must reach the server, and back closes the screen. Each screen a tap opens is read from the
 * application's queue of started activities, which is cleared just before that tap.
 */
package com.ixleria.android.home.my.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.studyshare.StudyShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyTimeTest {

    /** My tab -> study time shows the week's minutes and the medal earned; sharing opens the share card (on the default small screen), whose keys show and whose 微信 shares the captured card; the goal row saves the goal; back leaves. */
    @Test
    public void studyTimeShowsMedalAndShares() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        // Runs pending main-thread work so the my tab's rows are in place before one of them is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the queue makes the next started activity read here the one this tap opens, not
        // one left from building the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(main.findViewById(R.id.llMyStudyTime));
        Activity screen = HomeFlow.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The figure arrives from the server after the screen starts, so the test waits for it
        // instead of asserting at once.
        AppTest.waitFor(() -> "160".equals(((TextView) screen.findViewById(R.id.studyLength)).getText().toString()));
        // The null check comes first because the medal dialog may not have shown yet.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学习达人") != null);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(screen.findViewById(R.id.studyLengthShare));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudyShareActivity.class.getName(), share.getComponent().getClassName());
        Activity card = HomeFlow.start(share); // each key shows its word; 微信 captures the card and shares it
        // The two arrays are paired by index: the key at position i must show the word at position
        // i.
        int[] keys = {R.id.shareWx, R.id.sharePyq, R.id.shareQQ, R.id.shareQQZone, R.id.download, R.id.cardCancelBtn};
        String[] words = {"微信", "朋友圈", "QQ", "QQ空间", "保存图片", "取消"};
        for (int i = 0; i < keys.length; i++) {
            android.view.View key = card.findViewById(keys[i]);
            String word = words[i];
            // A key counts as drawn only once it has a non-zero size as well as its word.
            AppTest.waitFor(() -> key.getWidth() > 0 && key.getHeight() > 0 && HomeFlow.find(key, word) != null);
        }
        AppTest.tap(card.findViewById(R.id.shareWx));
        assertTrue(card.isFinishing());
        java.io.File[] shared = new java.io.File(com.ixleria.android.utils.StorageUtils.getIxleriaRootDir(), "temp").listFiles();
        // A missing folder makes listFiles return null, so that case is checked before the count.
        assertTrue(shared != null && shared.length == 1 && shared[0].length() > 0);

        AppTest.tap(screen.findViewById(R.id.setTarget)); // the goal dialog opens on the learner's 30 minutes
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_confirm));
        // The goal request is sent off the main thread, so the test polls the recorded requests.
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/user/learning_goal/set") && "30".equals(r.param("goal"))));
        AppTest.tap(screen.findViewById(R.id.studyLengthBack));
        assertTrue(screen.isFinishing());
    }
}

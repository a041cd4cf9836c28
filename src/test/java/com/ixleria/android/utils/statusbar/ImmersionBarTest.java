package com.ixleria.android.utils.statusbar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.ixleria.android.AppTest;
import com.ixleria.android.dayi.MyProblemLsitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen that BaseActivity makes immersive (transparent status bar) and that then asks for its own status bar
 * colour gets that colour: the colour asked last wins.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionBarTest {

    @Test
    public void screenColourWinsOverTheBaseTransparentBar() {
        AppTest.login();
        MyProblemLsitActivity questions = Robolectric.buildActivity(MyProblemLsitActivity.class).setup().get();
        assertEquals(Color.WHITE, questions.getWindow().getStatusBarColor());
    }
}

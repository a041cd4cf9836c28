package com.ixleria.android.home;

import static com.ixleria.android.LearningTest.withText;
import static org.junit.Assert.assertTrue;


import com.ixleria.android.AppTest;
import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** P1.3: the main screen's my tab shows the signed-in user of the stand-in's data. */
    @Test
    public void myTabShowsTheSignedInUser() {
        AppTest.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        AppTest.waitFor(() -> withText(main.getWindow().getDecorView(), "Learner One") != null);
        assertTrue(main.findViewById(R.id.tab_my).isSelected());
    }
}

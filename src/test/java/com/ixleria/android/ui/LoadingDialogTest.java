package com.ixleria.android.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showingInflatesTheLayoutAndRunsItsAnimation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        ImageView image = dialog.findViewById(R.id.img_loading);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
    }
}

/*
 * Shows LoadingDialog and LoadingAnimDialog on a plain activity. The first check is that the
 * loading image's AnimationDrawable is running right after show. The second is that a dismiss
 * reaches the listener and leaves the caption empty.
 */
package com.ixleria.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showingInflatesTheLayoutAndRunsItsAnimation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        ImageView image = dialog.findViewById(R.id.img_loading);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        // show() alone must start the animation; the test never calls start on the drawable.
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
    }

    /** The animated loading dialog tells the caller's dismiss listener, set before it shows, that it was dismissed; its steps stop. */
    @Test
    public void animatedDialogTellsItsCallerWhenDismissed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingAnimDialog dialog = new LoadingAnimDialog(activity);
        final boolean[] dismissed = new boolean[1];
        // The lambda records the call in a one-element array, because a captured local must stay
        // effectively final.
        dialog.setOnDismissListener(d -> dismissed[0] = true);
        dialog.show();
        dialog.dismiss();
        // Idling seven seconds after the dismiss lets any delayed caption steps run. An empty
        // caption afterwards shows they were stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(dismissed[0]);
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
    }
}

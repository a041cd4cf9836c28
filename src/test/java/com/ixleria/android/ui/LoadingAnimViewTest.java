/*
 * Puts a LoadingAnimView into a plain activity and switches its states, finding each part by its
 * id. It checks which parts show, that the reload button calls the given listener, and that the
 * delayed loading caption is cleared when loading starts again.
 */
package com.ixleria.android.ui;

import com.ixleria.android.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The loading view that list screens share shows one state at a time; a failure offers reload only with a listener. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAnimViewTest {

    @Test
    public void switchesBetweenLoadingFailedAndEmpty() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        LoadingAnimView view = new LoadingAnimView(screen);
        screen.setContentView(view);
        ImageView animation = screen.findViewById(R.id.img_loading);

        view.showLoadingAnimView();
        assertTrue(animation.isShown());
        assertTrue(animation.getDrawable() instanceof AnimationDrawable);

        // The lambda can only set a value held in an array, since a captured local must stay
        // effectively final.
        final boolean[] reloaded = new boolean[1];
        view.showLoadFailView(v -> reloaded[0] = true);
        assertFalse(animation.isShown());
        assertTrue(screen.findViewById(R.id.img_fail).isShown());
        AppTest.tap(screen.findViewById(R.id.btn_reload));
        assertTrue(reloaded[0]);

        // Without a listener, the fail state leaves the reload button hidden.
        view.showLoadFailView();
        assertFalse(screen.findViewById(R.id.btn_reload).isShown());

        view.showEmptyView();
        assertTrue(screen.findViewById(R.id.txt_empty_message).isShown());
        // Each show call hides the other states' views.
        assertFalse(screen.findViewById(R.id.img_fail).isShown());
    }

    @Test
    public void aReloadStartsOverWithoutTheLateCaption() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        LoadingAnimView view = new LoadingAnimView(screen);
        screen.setContentView(view);
        TextView caption = screen.findViewById(R.id.tv_loading);

        view.showLoadingAnimView();
        // Advancing the main looper by four seconds runs the delayed step that fills in the
        // caption.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("努力加载...", caption.getText().toString());

        view.showLoadFailView(v -> view.showLoadingAnimView());
        AppTest.tap(screen.findViewById(R.id.btn_reload));
        assertTrue(caption.isShown());
        // The reload listener calls showLoadingAnimView again, which blanks the caption. The old
        // text does not carry over into the new load.
        assertEquals("", caption.getText().toString());
    }
}

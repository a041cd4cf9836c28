/*
 * Two Robolectric checks of the spoken-English course screen. The first reaches the screen through
 * SpokenTestSupport.course(), pages through the strategy guide that the toolbar item opens, and
 * then opens a lesson's training hub. The second builds a LevelProgressBar on its own, lays it out
 * and draws it into a bitmap under native graphics, so a real pixel colour can be read back.
 */
package com.ixleria.android.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.kouyu.gonglue.GonglueActivity;
import com.ixleria.android.kouyu.spoken.trainhome.TrainHomeActivity;
import com.ixleria.android.view.LevelProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KouYuCourseTest {

    /** The spoken-English lessons with the learner's level; the toolbar's menu opens the strategy guide, a lesson its training hub. */
    @Test
    public void lessonsAndLevelShownAndALessonOpensItsHub() {
        KouYuCourseActivity course = SpokenTestSupport.course(); // a learner who has not practised yet
        View root = course.getWindow().getDecorView();
        // Both the level label and a lesson title must be present before going on, so the header
        // and the lesson list have both loaded.
        AppTest.waitFor(() -> LearningTest.withText(root, "LV1") != null && LearningTest.withText(root, "Hello") != null);

        AppTest.tap(course.findViewById(R.id.action_play));
        ViewPager pages = LearningTest.next(GonglueActivity.class).findViewById(R.id.vp_gonglue);
        // The assertion inside the loop expects pages 0, 1 and 2 in turn, so each fake drag below
        // must move exactly one page.
        for (int page = 0; page < 3; page++) { // each page of the guide shows its picture; a swipe turns to the next
            LearningTest.frames(pages);
            assertEquals(page, pages.getCurrentItem());
            View shown = null;
            for (int i = 0; i < pages.getChildCount(); i++) {
                // ViewPager lays its pages side by side and scrolls to the current one, so the
                // shown page is the child whose left edge equals scrollX. For example, on page 1
                // of a pager 360 px wide, that child's left and the scroll are both 360.
                shown = pages.getChildAt(i).getLeft() == pages.getScrollX() ? pages.getChildAt(i) : shown;
            }
            ImageView picture = (ImageView) ((ViewGroup) shown).getChildAt(0);
            assertNotNull(picture.getDrawable());
            AppTest.centre(picture); // shown, sized and in the window
            pages.beginFakeDrag();
            // A negative drag pulls the content left, towards the next page. At 0.7 of a width it
            // is past the halfway point, so on release the pager settles forward instead of
            // snapping back.
            pages.fakeDragBy(-0.7f * pages.getWidth());
            pages.endFakeDrag();
        }
        AppTest.tap(LearningTest.clickable(LearningTest.withText(root, "Hello")));
        TrainHomeActivity hub = LearningTest.next(TrainHomeActivity.class);
        View hubRoot = hub.getWindow().getDecorView();
        // The hub counts as ready once its words card title shows; this is the same card that
        // WordsTrainTest opens.
        AppTest.waitFor(() -> LearningTest.withText(hubRoot, "单词跟读") != null);
    }

    /** A lesson's level ring given another colour draws its arc in that colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void levelRingDrawsInTheColourSet() {
        // A bare Activity serves only as the context. The ring has no parent, so it is sized by
        // hand below.
        LevelProgressBar ring = new LevelProgressBar(Robolectric.setupActivity(Activity.class));
        ring.setLevel(3);
        ring.start();
        // Runs two seconds of main-looper clock, so whatever start() posted has played out before
        // the colour changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ring.setStrokeColor(Color.RED);
        // Gives the view a 100 × 100 frame to match the bitmap it is drawn into.
        ring.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // This point is horizontally centred, two pixels below the top edge, where the arc of a
        // ring inset by its stroke passes at twelve o'clock.
        assertEquals(Color.RED, drawn.getPixel(50, 2));
    }
}

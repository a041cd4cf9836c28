package com.ixleria.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.model.entry.RecordScreenShotFile;
import com.ixleria.android.model.entry.RecordScreenShotFolder;
import com.ixleria.android.player.repository.ScreenShotFileStore;
import com.ixleria.android.player.repository.ScreenShotFolderStore;
import com.ixleria.android.player.screenshot.ScreenShotRemarkActivity;
import com.ixleria.android.showbigimage.ImagePagerGravitySensorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the remark screen and album decode the shot from its file, which the legacy decoder cannot
public class ScreenShotTest {

    /** Takes a screenshot in the player, opens its thumbnail and saves the remark typed on the remark screen. */
    private static void shoot(GeneralFullPlayActivity player, String remark) {
        PlayerJobs.showControls(player);
        AppTest.tap(player.findViewById(R.id.screenshot_img)); // the player's screenshot button (ScreenController)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the thumbnail shows 250 ms after the shot, shrinks in 300 ms
        AppTest.tap(player.findViewById(R.id.screenShotContainer)); // a tap: SlideRightView's own touch handling
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(ScreenShotRemarkActivity.class.getName(), next.getComponent().getClassName());
        Activity remarkScreen = Robolectric.buildActivity(ScreenShotRemarkActivity.class, next).setup().get();
        ((EditText) remarkScreen.findViewById(R.id.remarkInputEdit)).setText(remark);
        AppTest.tap(remarkScreen.findViewById(R.id.remarkCommitBtn));
    }

    /** In a lesson of the screenshot-book course, shots taken with remarks; the course's 我的截图 tile lists the lesson's folder, the folder its shots. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void screenshotsWithRemarksAreListedByLessonFolder() {
        MainActivity main = HomeFlow.main();
        GeneralFullPlayActivity player = OnlinePlayerTest.lesson(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shoot(player, "Key formula");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeFlow.settle(1000); // the screenshot button takes one tap a second
        shoot(player, "Worked example");

        Activity course = HomeFlow.start(HomeFlow.open(main, "英语四级全程班"));
        HomeFlow.unfoldTile(course, "我的截图");
        Intent albumOpened = HomeFlow.open(course, "我的截图");
        assertEquals(ScreenShotFolderActivity.class.getName(), albumOpened.getComponent().getClassName());
        Activity album = HomeFlow.start(albumOpened);
        RecyclerView folders = album.findViewById(com.ixleria.android.cg.R.id.recycleView);
        AppTest.waitFor(() -> folders.getChildCount() == 1);
        assertEquals("1.2 核心词汇(下)", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_screen_shot_folder_desc)).getText().toString());
        assertEquals("2张截图", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_screen_shot_folder_size)).getText().toString());

        AppTest.tap(folders.getChildAt(0));
        Activity folder = Robolectric.buildActivity(ScreenShotFileActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView shots = folder.findViewById(com.ixleria.android.cg.R.id.recycleView);
        assertEquals(2, shots.getAdapter().getItemCount());
        assertEquals("Key formula", remarkAt(shots, 0));
        assertEquals("Worked example", remarkAt(shots, 1));

        AppTest.tap(shots.findViewHolderForAdapterPosition(1).itemView); // the shot opens full screen with its remark
        Activity viewer = Robolectric.buildActivity(ImagePagerGravitySensorActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        assertEquals("Worked example", ((TextView) viewer.findViewById(R.id.mImageLabel)).getText().toString());

        // 编辑 -> 全选 -> 取消 -> 编辑 again: select-all offers 全选 and selects both shots
        for (int id : new int[]{R.id.rl_edit_right, R.id.rl_edit_left, R.id.rl_edit_right, R.id.rl_edit_right}) AppTest.tap(folder.findViewById(id));
        assertEquals("全选", ((TextView) folder.findViewById(R.id.tv_select_all)).getText().toString());
        AppTest.tap(folder.findViewById(R.id.rl_edit_left));
        assertTrue(folder.findViewById(R.id.tv_delete).isEnabled());
    }

    /** A lesson's folder lists its own shots only, not also those kept under folder 0 (shots of a video that has no node id). */
    @Test
    public void aFolderListsOnlyItsOwnShots() throws java.io.IOException {
        AppTest.login();
        for (long[] shot : new long[][]{{5, 1}, {5, 2}, {0, 3}}) { // folder id, time: kept as the player keeps a shot
            String path = java.io.File.createTempFile("shot", ".png").getPath();
            new ScreenShotFolderStore("7", "A7").insert(new RecordScreenShotFolder(null, 0, shot[0], "Lesson " + shot[0], path + "-dir", shot[1]));
            new ScreenShotFileStore("7", "A7").insert(new RecordScreenShotFile(null, 0, shot[0], path, "", shot[1]));
        }
        Activity album = Robolectric.buildActivity(ScreenShotFolderActivity.class, new Intent().putExtra("product_id", "7").putExtra("orderNo", "A7")).setup().get();
        RecyclerView folders = album.findViewById(com.ixleria.android.cg.R.id.recycleView);
        AppTest.waitFor(() -> folders.getChildCount() == 2);
        AppTest.tap(folders.getChildAt(0)); // Lesson 5
        Activity folder = Robolectric.buildActivity(ScreenShotFileActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) folder.findViewById(com.ixleria.android.cg.R.id.recycleView)).getAdapter().getItemCount());
    }

    private static String remarkAt(RecyclerView shots, int position) {
        AppTest.waitFor(() -> { // a shot fills the screen once its picture has come (Glide, off the main thread): scrolled again then
            shots.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder row = shots.findViewHolderForAdapterPosition(position);
            return row != null && ((ImageView) row.itemView.findViewById(R.id.iv_screen_shot)).getDrawable() != null;
        });
        return ((TextView) shots.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_remarks)).getText().toString();
    }
}

package com.ixleria.android.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.ixleria.android.AppTest;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.download.general.node.GeneralCoursNodeDownLoadActivity;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.ixleria.mediaplayer.KoolVideoView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the player and download job tests share: a lesson of the stand-in's videos, the player's video view. */
final class PlayerJobs {
    private PlayerJobs() {
    }

    /** A video lesson (node) of the signed-in user's course 21 in product 11, playing the stand-in's video. */
    static GeneralNode lesson(long nodeId, long videoId) {
        GeneralNode node = new GeneralNode();
        node.setUserId(UserManager.getCurrentUser().getUser_id());
        node.setUserProductId(11);
        node.setProductId(11);
        node.setCourseId(21);
        node.setNodeId(nodeId);
        node.setItemId(String.valueOf(videoId));
        node.setName("Lesson " + nodeId);
        node.setType(CourseNodeTypeEnum.VIDEO.value);
        return node;
    }

    /** Signed in, 真题.doc downloaded from the attachment list of product 95001 (user product 95001); its file. */
    static File downloadedAttachment() {
        AppTest.login();
        downloadRoot();
        ShadowStatFs.registerStats(AppPreferences.getAttachDownloadRootPath(), 1_000_000, 900_000, 900_000);
        Intent attachments = new Intent(RuntimeEnvironment.getApplication(), AttachMainActivity.class)
                .putExtra("orderNo", "A5001").putExtra("product_id", 5001L).putExtra("user_product_id", 95001L);
        RecyclerView files = Robolectric.buildActivity(AttachMainActivity.class, attachments).setup().get().findViewById(R.id.lv_attach);
        AppTest.waitFor(() -> files.getChildCount() == 2);
        AppTest.tap(files.getChildAt(1)); // downloads 真题.doc
        AppTest.waitFor(() -> DownloadFacade.queryDownloadedTasks(AppPreferences.getUserId(), 95001).size() == 1);
        return new File(DownloadFacade.queryDownloadedTasks(AppPreferences.getUserId(), 95001).get(0).getFilePath());
    }

    /** The phone is on Wi-Fi (downloads wait for it) and the download root the app chose at start has room. */
    static String downloadRoot() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String root = AppPreferences.getDownloadRootPath();
        ShadowStatFs.registerStats(root, 1_000_000, 900_000, 900_000);
        return root;
    }

    /** Chooses every lesson of the user's course 21 (cached as the course screen caches it) on the batch download screen. */
    static void downloadLessons(GeneralNode... lessons) {
        downloadLessons(GeneralCoursNodeDownLoadActivity.class, lessons);
    }

    /** The same on another lesson-level batch download screen that reads these extras. */
    static void downloadLessons(Class<? extends Activity> screenClass, GeneralNode... lessons) {
        Activity screen = lessonScreen(screenClass, lessons);
        AppTest.tap(screen.findViewById(R.id.check_all));
        AppTest.tap(screen.findViewById(R.id.btnConfim));
    }

    /** Opens the lesson-level batch download screen on the given lessons of the user's course 21 and waits for its list. */
    static Activity lessonScreen(Class<? extends Activity> screenClass, GeneralNode... lessons) {
        for (GeneralNode lesson : lessons) {
            lesson.setLearningSubjectId(5);
            BaseApplication.getDaoSession().getGeneralNodeDao().insertOrReplace(lesson);
        }
        GeneralCourse course = new GeneralCourse(); // as GeneralBaseCourseNodeFragment.onDownLoadClick hands it over
        course.setUserId(lessons[0].getUserId());
        course.setCourseId(21);
        course.setUserProductId(11);
        course.setLearningSubjectId(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass)
                .putExtra("current_select_course", course).putExtra("isXuanXiuKe", false);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        RecyclerView list = screen.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == lessons.length);
        return screen;
    }

    /** Waits until the lesson's download is complete and the download queue has moved past it. */
    static void waitDownloaded(GeneralNode lesson) {
        AppTest.waitFor(() -> DownloadQueueManager.getInstance().isQueueEmpty() && DownloadFacade.queryTasks(lesson.getUserId(), 11, 21).stream()
                .anyMatch(t -> t.getNodeId() == lesson.getNodeId() && t.getDownloadState() == DownLoadTaskState.COMPLETE.value));
    }

    /** Opens the player as GeneralBaseCourseNodeFragment.goPlay does and waits until the video is prepared. */
    static ActivityController<GeneralFullPlayActivity> play(GeneralNode lesson) {
        BaseApplication.playLists = Arrays.asList(lesson);
        Bundle bundle = new Bundle();
        bundle.putLong("node_select_id", lesson.getNodeId());
        bundle.putBoolean("is_allow_3g4g", true);
        bundle.putLong("PRODUCT_ID", lesson.getProductId()); // as when the course screen came with its product (sharkModel)
        bundle.putString("ORDER_NO", "");
        bundle.putLong("COURSE_ID", lesson.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralFullPlayActivity.class).putExtras(bundle);
        ActivityController<GeneralFullPlayActivity> controller = Robolectric.buildActivity(GeneralFullPlayActivity.class, intent).setup();
        KoolVideoView video = PlayerJobs.videoView(controller.get());
        AppTest.waitFor(() -> video.getDuration() > 0);
        return controller;
    }

    /**
     * The player's controls hide a few seconds after a touch; as a user does, a tap on the video shows them again
     * (the player waits out its double-tap window, then the bars slide in). A tap that met the bars half gone hides
     * the rest, so a user taps again until both bars show.
     */
    static void showControls(Activity screen) {
        for (int taps = 0; taps < 3 && !(screen.findViewById(R.id.status_bar).isShown()
                && screen.findViewById(R.id.media_controller).isShown()); taps++) {
            AppTest.tap(videoView(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static KoolVideoView videoView(Activity screen) {
        return find(screen.getWindow().getDecorView());
    }

    private static KoolVideoView find(View view) {
        if (view instanceof KoolVideoView) {
            return (KoolVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KoolVideoView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

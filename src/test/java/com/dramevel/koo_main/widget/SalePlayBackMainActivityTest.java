package com.dramevel.koo_main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.sl_playbackcontrol.widget.PlaybackControlDialog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.salelivechat.adapter.ChatMessageAdapter;
import com.dramevel.salelivechat.module.SLChatMessageModle;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.ixleria.android.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SalePlayBackMainActivityTest {

    @After
    public void leave() {
        RoomTest.leave();
    }

    /** The learner cancels the storage question that saving the QR card asks: Android answers with no permissions and no results, and the replay goes on. */
    @Test
    public void aCancelledStorageQuestionLeavesTheReplayRunning() {
        SalePlayBackMainActivity room = RoomTest.enter(SalePlayBackMainActivity.class, 1, 1012).get();
        room.onRequestPermissionsResult(10210, new String[0], new int[0]);
        assertFalse(room.isFinishing());
    }

    /**
     * The replay of a sales lesson opens with its recording's title and offers the room's products; a product tapped
     * is opened by the host; the list's close key closes it. The top bar's settings key opens the panel, whose close key
     * closes it. Below the video/board area, each tab of the strip shows its page (the chat bar only with the chat's); the
     * top bar's back leaves.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSalesReplayOffersTheRoomsProducts() {
        SalePlayBackMainActivity room = RoomTest.enter(SalePlayBackMainActivity.class, 1, 1012).get();
        TextView title = room.findViewById(R.id.vodtopbar_view).findViewById(R.id.title_tv);
        AppTest.waitFor(() -> "考研英语阅读直播课".contentEquals(title.getText()));
        View products = room.findViewById(R.id.chatsendview).findViewById(R.id.slClassBtn);
        AppTest.waitFor(() -> products.getVisibility() == View.VISIBLE);
        AppTest.tap(products);
        CourseListDialog list = (CourseListDialog) ShadowDialog.getLatestDialog();
        assertEquals("推荐课程（1）", ((TextView) list.findViewById(R.id.course_title_tv)).getText().toString());
        RecyclerView courses = list.findViewById(R.id.courses_list_rv);
        AppTest.waitFor(() -> courses.findViewHolderForAdapterPosition(0) != null);
        View course = courses.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("考研英语阅读精讲班", ((TextView) course.findViewById(R.id.title_tv)).getText().toString());
        AppTest.tap(course.findViewById(R.id.item_course_abvertising_rl));
        Intent open = shadowOf(room.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ReportConfig.openCourseUrlWindomRoomReceiver.equals(i.getAction())).findFirst().get();
        assertEquals("/h5/product/501?from=room", open.getStringExtra("courseUrl"));
        assertTrue(RoomTest.rooms().received.contains(" 4321 playNew"));
        AppTest.tap(list.findViewById(R.id.close_iv));
        assertFalse(list.isShowing());
        View bar = room.findViewById(R.id.vodtopbar_view);
        View more = bar.findViewById(R.id.more_btn);
        if (!more.isShown()) { // the controls hide 6 s after they show, long past on a slow machine: a tap on the picture brings them back
            AppTest.tap(room.findViewById(R.id.biglayoutcontrollerview));
            AppTest.waitFor(more::isShown);
        }
        AppTest.tap(more);
        PlaybackControlDialog panel = (PlaybackControlDialog) ShadowDialog.getLatestDialog();
        AppTest.tap(panel.findViewById(R.id.slPlayBackViewClose));
        assertFalse(panel.isShowing());
        ViewGroup tabs = room.findViewById(R.id.slRadioGroupTab);
        ViewPager pages = room.findViewById(R.id.slViewPager);
        for (int page : new int[] {1, 2, 0}) {
            AppTest.tap(tabs.getChildAt(page));
            assertEquals(page, pages.getCurrentItem());
            assertEquals(page == 0 ? View.VISIBLE : View.GONE, room.findViewById(R.id.chatsendview).getVisibility());
        }
        AppTest.tap(bar.findViewById(R.id.topBar_left_btn));
        assertTrue(room.isFinishing());
    }

    /** The chat passes 10 000 lines while the learner scrolls it: its oldest 4000 go, and the list scrolls on. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChatPastTenThousandLinesDropsItsOldestAndScrollsOn() {
        SalePlayBackMainActivity room = RoomTest.enter(SalePlayBackMainActivity.class, 1, 1012).get();
        RecyclerView chat = room.findViewById(R.id.slChatShowRecycleView);
        ChatMessageAdapter lines = (ChatMessageAdapter) chat.getAdapter();
        for (int i = 0; i <= 10001; i++) {
            if (i == 10001) { // the 10 001 lines shown, at their end, as SLChatShowView shows them
                shadowOf(Looper.getMainLooper()).idle();
                lines.notifyDataSetChanged();
                chat.scrollToPosition(10000);
                AppTest.waitFor(() -> !chat.isLayoutRequested());
            }
            SLChatMessageModle line = new SLChatMessageModle();
            line.setRole(-2); // a system line: its row has none of the blank colours
            line.setMsgList(Collections.singletonList(Collections.singletonList("line " + i)));
            lines.addMessage(line);
        }
        shadowOf(Looper.getMainLooper()).idle();
        chat.scrollBy(0, -300); // the learner's finger, before SLChatShowView refreshes the list
        assertEquals(6002, lines.getItemCount());
    }

    /** A learner's long line, then a short system line, reach the chat one after the other: they show in that order. */
    @Test
    public void chatLinesShowInTheOrderTheyCame() throws InterruptedException {
        SalePlayBackMainActivity room = RoomTest.enter(SalePlayBackMainActivity.class, 1, 1012).get();
        SLChatShowView chat = room.findViewById(R.id.salechatshowview);
        ChatMessageAdapter lines = (ChatMessageAdapter) ((RecyclerView) chat.findViewById(R.id.slChatShowRecycleView)).getAdapter();
        for (int type : new int[] {0, -2}) {
            ChatWebModle line = new ChatWebModle();
            line.setType(type);
            line.setMsg("<TextFlow>" + String.join("", Collections.nCopies(type == 0 ? 20000 : 1, "<p><span>hi</span></p>")) + "</TextFlow>");
            chat.loadMessage(line);
        }
        for (int i = 0; i < 500 && lines.getItemCount() < 2; i++) { // the rows are not laid out: a learner's row has the blank colours
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, lines.getItemViewType(0)); // the learner's text
        assertEquals(3, lines.getItemViewType(1)); // the system line
    }
}

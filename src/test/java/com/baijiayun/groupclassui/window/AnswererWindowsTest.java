/*
 * Drives the answer-sheet tool windows inside a real room activity. The student test starts a
 * three-option round in the room's toolbox, taps the right option and submits it, then checks the
 * toast, the button label and the question's counters. The teacher test checks that publishing is
 * refused until an answer is chosen. It then checks that the window moves from its setup panel to
 * its running panel, and on to a result panel showing the seconds used once the room ends the
 * round.
 */
package com.baijiayun.groupclassui.window;

import com.ixleria.android.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.toolbox.answerer.StudentAnswererWindow;
import com.baijiayun.groupclassui.window.toolbox.answerer.TeacherAnswererWindow;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnswererWindowsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own room, set up with room id 7
     * and user number "1024".
     */
    private final InteractiveClassActivity room = Robolectric.buildActivity(InteractiveClassActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), InteractiveClassActivity.class)
                    .putExtra("room_id", 7L).putExtra("user_number", "1024")).setup().get();

    /**
     * Runs everything posted to the main looper, so clicks, toasts and view updates take effect
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a tool window on the room's screen, as the vendor's room UI does, so a finger can reach it. */
    private void show(View window) {
        room.addContentView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle();
    }

    /** The option views of a window: the rows of ll_options_container, four to a row. */
    private static View option(View root, int index) {
        // Options sit four to a row, so index / 4 picks the row and index % 4 the place in it.
        // Index 1 is row 0, place 1; index 5 would be row 1, place 1.
        ViewGroup rows = root.findViewById(R.id.ll_options_container);
        return ((ViewGroup) rows.getChildAt(index / 4)).getChildAt(index % 4).findViewById(R.id.tv_option);
    }

    @Test
    public void aStudentsSubmittedChoiceIsCountedInTheRoom() {
        // A 60-second question with options A, B and C, of which only B is right.
        LPAnswerModel question = new LPAnswerModel();
        question.duration = 60;
        for (String text : new String[]{"A", "B", "C"}) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = text;
            option.isRight = text.equals("B");
            question.options.add(option);
        }
        // The round is started in the room's toolbox before the window is built, so the submit has
        // an open round to count against.
        room.getLiveRoom().getToolBoxVM().requestAnswerStart(question);
        StudentAnswererWindow window = new StudentAnswererWindow(room, question);
        show(window.view);

        // Index 1 is "B", the right answer.
        AppTest.tap(option(window.view, 1));
        idle();
        AppTest.tap(window.view.findViewById(R.id.tv_submit));
        idle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("修改答案", ((TextView) window.view.findViewById(R.id.tv_submit)).getText().toString());
        // One submit, counted once as correct and once against B.
        assertEquals(1, question.userSubmitCount);
        assertEquals(1, question.userCorrectCount);
        assertEquals(1, question.options.get(1).selectedCount);
        window.onDestroy();
    }

    @Test
    public void aTeacherPublishesOnlyOnceAnAnswerIsSet() throws InterruptedException {
        TeacherAnswererWindow window = new TeacherAnswererWindow(room);
        show(window.view);
        ViewGroup panels = window.view.findViewById(R.id.ll_container);

        // Panel 0 is where the answer is set; publishing before any option is chosen only shows a
        // toast.
        AppTest.tap(panels.getChildAt(0).findViewById(R.id.tv_publish));
        idle();
        assertEquals("请设置答案", ShadowToast.getTextOfLatestToast());

        Thread.sleep(600); // the publish button drops taps within 500 ms
        // Picks the third option in panel 0, so publish now has an answer set.
        AppTest.tap(option(((ViewGroup) panels.getChildAt(0).findViewById(R.id.ll_options_container)).getChildAt(0), 2));
        AppTest.tap(panels.getChildAt(0).findViewById(R.id.tv_publish));
        idle();

        // Publishing hides the setup panel and shows the running one, whose end-time tip includes
        // "01:00".
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, panels.getChildAt(1).getVisibility());
        assertTrue(((TextView) panels.getChildAt(1).findViewById(R.id.tv_endtime_tip)).getText().toString().contains("01:00"));

        Thread.sleep(1100); // the round ends in the room a second later: the result shows the seconds it took
        // Ending the round in the room shows the result panel with the elapsed time as one or two
        // digits of seconds.
        room.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
        idle();
        assertEquals(View.VISIBLE, panels.getChildAt(2).getVisibility());
        String used = ((TextView) panels.getChildAt(2).findViewById(R.id.tv_use_time)).getText().toString();
        assertTrue(used, used.matches("用时：\\d{1,2}秒"));
        window.onDestroy();
    }
}

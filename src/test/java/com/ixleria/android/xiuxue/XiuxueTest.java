/*
 * Drives the suspension flow through the course's suspension tile. Choosing an end date enables
 * confirmation, and a confirmed suspension leaves the course row marked. That row then opens the
 * recovery screen, whose confirmed finish clears the mark again. courseRow waits until the row's
 * mark matches the expected state, because the list cached at the last start shows before the
 * fresh one.
 */
package com.ixleria.android.xiuxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.LearningTest;
import com.ixleria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XiuxueTest {

    private static final String COURSE = "留学申请全程服务";

    /** The course's row on a new start's course tab once it is marked suspended or not (the list cached at the last start shows first). */
    private static View courseRow(boolean suspended) {
        View root = LearningTest.courseRow(COURSE).getRootView();
        View[] row = new View[1];
        // The one-slot array lets the lambda keep the row it found. The wait ends only when the
        // row exists and carries the 已休学 mark exactly when suspended is true, so a stale cached
        // row keeps the wait going.
        AppTest.waitFor(() -> (row[0] = LearningTest.withText(root, COURSE)) != null
                && (LearningTest.withText(LearningTest.clickable(row[0]), "已休学") != null) == suspended);
        return LearningTest.clickable(row[0]);
    }

    /** Suspending study marks the course suspended on the course tab; resuming it there clears the mark. */
    @Test
    public void suspendAndResumeChangeTheCourseOnTheCourseTab() {
        // the course's suspension service tile
        View services = LearningTest.openCourse(COURSE).getWindow().getDecorView();
        AppTest.waitFor(() -> LearningTest.withText(services, "休学") != null);
        AppTest.tap(LearningTest.clickable(LearningTest.withText(services, "休学")));
        XiuxueActivity apply = LearningTest.next(XiuxueActivity.class);
        TextView chances = apply.findViewById(R.id.mTopDescription);
        // The chances text arrives after the screen opens, so it is awaited rather than read at
        // once.
        AppTest.waitFor(() -> chances.getText().toString().equals("您当前还有2次休学机会"));
        TextView end = apply.findViewById(R.id.mEndTime);
        assertEquals("请选择", end.getText().toString()); // the end-date row asks for its date
        // Confirm stays disabled until an end date is chosen.
        assertEquals(false, apply.findViewById(R.id.mConfirmSuspensionBtn).isEnabled());
        AppTest.tap(apply.findViewById(R.id.mEndTimeContainer));
        // Finishing the picker with the value it opens on fills the end-date row, whose text then
        // ends with a day count.
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        assertTrue(end.getText().toString(), end.getText().toString().endsWith("天）"));
        assertEquals(true, apply.findViewById(R.id.mConfirmSuspensionBtn).isEnabled());
        AppTest.tap(apply.findViewById(R.id.mConfirmSuspensionBtn));
        LearningTest.clickInDialog("确认");
        LearningTest.next(XiuxueSuccessActivity.class);

        AppTest.tap(courseRow(true));
        RecoveryCourseActivity recovery = LearningTest.next(RecoveryCourseActivity.class);
        TextView title = recovery.findViewById(R.id.mXiuxueTitle);
        AppTest.waitFor(() -> title.getText().toString().equals("当前课程休学中"));
        AppTest.tap(recovery.findViewById(R.id.mFinishXiuxue));
        LearningTest.clickInDialog("确认");
        AppTest.waitFor(recovery::isFinishing);
        courseRow(false);
    }
}

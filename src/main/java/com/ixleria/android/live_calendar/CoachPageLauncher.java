/*
 * Opens one of four tutoring screens chosen by an integer page type, passing the order number,
 * product, service and topic ids, and the learning-subject flag as intent extras.
 */
package com.ixleria.android.live_calendar;

import android.content.Context;
import android.content.Intent;

import com.ixleria.android.fudaofuwu.CoachReportActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.ReservedDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.TutorFailureDetailActivity;
import com.ixleria.android.fudaofuwu.reservetime.ReserveTimeActivity;

public class CoachPageLauncher {
    /**
     * 根据页面类型启动相应的辅导页面
     */
    public static void launchPage(int pageType, Context context, String coach_order_no,
                                  long product_id, long service_id, long topic_id,
                                  boolean isFromLearningSubject) {

        if (context == null) {
            return;
        }
        Intent intent = null;
        // Page type 1 opens the class-time chooser, 2 the waiting-for-tutor-reply detail, 3 the
        // learning report, and 4 the failure detail. Any other value leaves intent null, and the
        // method returns without launching anything.
        if (pageType == 1) {
            //选择上课时间
            intent = new Intent(context, ReserveTimeActivity.class);
        } else if (pageType == 2) {
            //等待导师回复
            intent = new Intent(context, ReservedDetailActivity.class);
        } else if (pageType == 3) {
            //学习报告
            intent = new Intent(context, CoachReportActivity.class);

        } else if (pageType == 4) {
            intent = new Intent(context, TutorFailureDetailActivity.class);
        }

        if (intent == null || context == null) {
            return;
        }

        // All four target screens get the same extra keys, so each one reads its arguments under
        // these names.
        intent.putExtra("order_no_new_coach", coach_order_no);
        intent.putExtra("product_id_new_coach", product_id);
        intent.putExtra("service_id_new_coach", service_id);
        intent.putExtra("topic_id_new_coach", topic_id);
        intent.putExtra("is_from_learning_subject_new_coach", isFromLearningSubject);
        context.startActivity(intent);
    }

}

/*
 * Lists tutoring records with the success status by setting the inherited coachStatus to
 * TUTOR_SUCCESS, and opens the coaching report for a tapped record.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.fudaofuwu.CoachReportActivity;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;

public class TutorSuccessFragment extends BaseRecordHistoryFragment {

    /**
     * The given bundle becomes the fragment's arguments; the host activity passes the same launch
     * extras to every tab.
     */
    public static TutorSuccessFragment newInstance(Bundle bundle) {
        TutorSuccessFragment f = new TutorSuccessFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status 4 selects the success records; it is assigned once the base onCreate has
        // returned.
        coachStatus = FdfwAllRecordActivity.TUTOR_SUCCESS;
    }

    /**
     * 点击跳转到报告
     */
    @Override
    public void onItemClick(int position) {
        // A null list or a position past the end of the list is ignored, and nothing opens.
        if (mList != null) {
            if (mList.size() > position) {
                TutorRecordsListResponse.ObjBean.RecordListBean bean = mList.get(position);
                Intent mIntent = new Intent(getContext(), CoachReportActivity.class);
                mIntent.putExtra("teacherName", bean.getTeacherName());
                mIntent.putExtra("learningrecordId", bean.getLessonRecordId());
                // The consumer type is sent in its string form rather than as a number.
                mIntent.putExtra("consumertype", bean.getConsumerType() + "");
                mIntent.putExtra("classId", bean.getId());//点击获取报告的课程id
                mIntent.putExtra("coachtype", bean.getCoachType());
                // Only coach type 14 gets the huifangShow extra, which is true when the live
                // status is 4 and false otherwise.
                if (bean.getCoachType() == 14) {
                    mIntent.putExtra("huifangShow", bean.getLiveStatus() == 4);
                }
                startActivity(mIntent);
            }
        }
    }
}

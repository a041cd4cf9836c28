/*
 * Failed-session tab of the record history. onCreate sets the base class's status filter, and a
 * row tap opens TutorFailureDetailActivity with that record's lesson record id under the
 * 'learningrecordId' extra.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.fudaofuwu.allrecord.detail.TutorFailureDetailActivity;

/**
 * 辅导失败的记录：点击看失败原因
 */
public class TutorFailureFragment extends BaseRecordHistoryFragment {

    public static TutorFailureFragment newInstance(Bundle bundle) {
        TutorFailureFragment f = new TutorFailureFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coachStatus = FdfwAllRecordActivity.TUTOR_FAILURE;
    }

    @Override
    public void onItemClick(int position) {
        // Taps past the end of the list, or made before the list exists, are ignored.
        if (mList != null && mList.size() > position) {
            Intent intent = new Intent(getContext(), TutorFailureDetailActivity.class);
            intent.putExtra("learningrecordId", mList.get(position).getLessonRecordId());
            startActivity(intent);
        }
    }
}

/*
 * Cancelled-booking tab of the record history. onCreate sets the base class's status filter, and a
 * row tap opens CanceledDetailActivity with that record's lesson record id under the
 * 'learningrecordId' extra.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.fudaofuwu.allrecord.detail.CanceledDetailActivity;

/**
 * 已取消的预约：点击看取消原因
 */
public class CanceledFragment extends BaseRecordHistoryFragment {

    public static CanceledFragment newInstance(Bundle bundle) {
        CanceledFragment f = new CanceledFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coachStatus = FdfwAllRecordActivity.TUTOR_CANCEL_RESERVED;
    }

    @Override
    public void onItemClick(int position) {
        // Taps past the end of the list, or made before the list exists, are ignored.
        if (mList != null && mList.size() > position) {
            Intent intent = new Intent(getContext(), CanceledDetailActivity.class);
            intent.putExtra("learningrecordId", mList.get(position).getLessonRecordId());
            startActivity(intent);
        }
    }
}

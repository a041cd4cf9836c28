/*
 * Booked-session tab of the record history; it differs from the base fragment only in the status
 * filter it sets in onCreate, and row taps keep the base behaviour.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 已预约的辅导：点击看预约详情（基类的行为）
 */
public class ReservedFragment extends BaseRecordHistoryFragment {

    public static ReservedFragment newInstance(Bundle bundle) {
        ReservedFragment f = new ReservedFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coachStatus = FdfwAllRecordActivity.TUTOR_HAS_RESERVED;
    }
}

/*
 * Shows the finished coaching records by reusing BaseCoachFragment unchanged, fixing the list kind
 * to 2 and passing the arguments through newInstance.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.os.Bundle;

/**
 * 已完成
 */

public class CoachFinishedFragment extends BaseCoachFragment {
    public static CoachFinishedFragment newInstance(Bundle bundle) {
        CoachFinishedFragment coachFinishedFragment = new CoachFinishedFragment();
        coachFinishedFragment.setArguments(bundle);
        return coachFinishedFragment;
    }

    @Override
    protected int getCoachType() {
        return 2;
    }
}

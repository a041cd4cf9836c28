/*
 * Coach list fragment that reports coach type 1 to its base class and receives its arguments
 * bundle through newInstance.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.os.Bundle;

public class CoachUnstartFragment extends BaseCoachFragment {

    public static CoachUnstartFragment newInstance(Bundle bundle) {
        CoachUnstartFragment fragment = new CoachUnstartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getCoachType() {
        return 1;
    }
}

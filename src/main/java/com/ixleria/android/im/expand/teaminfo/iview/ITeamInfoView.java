/*
 * View contract for the team info screen, adding a callback for failed loads.
 */
package com.ixleria.android.im.expand.teaminfo.iview;

import com.ixleria.android.event.MvpView;

public interface ITeamInfoView extends MvpView {
    public void loadNetFail(String msg);
}

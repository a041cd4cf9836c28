/*
 * Abstract presenter bound to ITeamInfoView that declares one request, taking an accid and a tid.
 */
package com.ixleria.android.im.expand.teaminfo.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.im.expand.teaminfo.iview.ITeamInfoView;

public abstract class AbsTeamInfoPresenter extends BasePresenter2<ITeamInfoView> {
    public  abstract void requestTeamInfo(String accid,String tid);
}

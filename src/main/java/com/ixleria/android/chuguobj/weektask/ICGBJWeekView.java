/*
 * View contract with a single callback that hands a CGBJWeekTaskResponse to the implementing view.
 */
package com.ixleria.android.chuguobj.weektask;

import com.ixleria.android.chuguobj.model.CGBJWeekTaskResponse;
import com.ixleria.android.event.MvpView;

public interface ICGBJWeekView extends MvpView {


    void getWeekDataSuccess(CGBJWeekTaskResponse data);

}

/*
 * View callback through which a presenter delivers the loaded course service list to the screen.
 */
package com.ixleria.android.chuguobj.cgbjservice;

import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.event.MvpView;

public interface ICGBJServiceView extends MvpView {
    /**
     * 获取课程服务信息成功
     */
    public void getCGBJServiceSuccess(CommonServicesResponse commonServicesResponse);
}

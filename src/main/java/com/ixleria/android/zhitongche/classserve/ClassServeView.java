/*
 * View contract the presenter calls to hand a services response to the screen.
 */
package com.ixleria.android.zhitongche.classserve;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;

public interface ClassServeView extends MvpView{

    /**
     * 展示服务内容
     */
    void showServices(ZTCClassServeResponse response);

}

/*
 * Callbacks through which the home screen view receives the loaded index response and a pager
 * response to display.
 */
package com.ixleria.android.chuguobj.iview;

import com.ixleria.android.chuguobj.model.CGBJIndexResponse;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.event.MvpView;

public interface IChuGuoBJHomeView extends MvpView {

    void indexDataReturn(CGBJIndexResponse cgbjIndexResponse);
    void fillViewPagerData(ChuGuoBJPagerResponse response);
}

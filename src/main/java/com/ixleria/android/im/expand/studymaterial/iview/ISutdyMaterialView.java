/*
 * View contract for the study-material screen, adding a callback for failed loads.
 */
package com.ixleria.android.im.expand.studymaterial.iview;

import com.ixleria.android.event.MvpView;

public interface ISutdyMaterialView extends MvpView {
    public void loadNetFail(String msg);
}

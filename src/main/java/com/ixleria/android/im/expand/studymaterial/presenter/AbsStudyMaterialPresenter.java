/*
 * Abstract presenter bound to ISutdyMaterialView that declares one operation: requesting the
 * material list for a tid and a folderId.
 */
package com.ixleria.android.im.expand.studymaterial.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.im.expand.studymaterial.iview.ISutdyMaterialView;

public abstract class AbsStudyMaterialPresenter extends BasePresenter2<ISutdyMaterialView> {
    public abstract void requestLearnMaterialList(String tid, String folderId);
}

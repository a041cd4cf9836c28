/*
 * Declares an abstract presenter on the generic MvpView whose subclasses must implement saving a
 * live session's progress from seven string values.
 */
package com.ixleria.android.player.favorite;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * 视频上传器接口
 */
public abstract class UploadPresenter extends BasePresenter2<MvpView> {

    public abstract void saveLiveProcess(String sep, String orderNo, String productId, String liveId, String percent, String nodeId, String courseId);
}

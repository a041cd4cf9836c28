/*
 * Declares the three team-notice operations, each scoped by team id, that a presenter for an
 * MvpView must provide.
 */
package com.ixleria.android.im.expand.notice.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class ImTeamNoticePresenter extends BasePresenter2<MvpView> {

    /**
     * 请求通知数据
     * @param page
     */
    public abstract void getTeamNotices(int page, String tid);

    /**
     * 通知已读
     * @param noticeId
     */
    public abstract void setNoticeReaded(int noticeId, String tid);

    /**
     * 获取未读通知
     */
    public abstract void getUnreadNotice(String tid);

}

package com.ixleria.android.home.feedback;

import com.ixleria.android.event.BasePresenter2;

/**
 * Presenter contract of the unread feedback badge.
 */
public abstract class BaseFeedbackPresenter extends BasePresenter2<FeedbackView> {

    public abstract void loadUnreadCount();
}

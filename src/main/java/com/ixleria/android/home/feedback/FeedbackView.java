package com.ixleria.android.home.feedback;

import com.ixleria.android.event.MvpView;

/**
 * View that shows the number of unread feedback replies (message 10038).
 */
public interface FeedbackView extends MvpView {
}

/*
 * Declares callbacks for a course-node view: show results, show loading, receive messages.
 */
package com.ixleria.android.zhitongche;

import com.ixleria.android.event.Message2;

public interface ZTCCourseNodeView {

    void showResult(boolean success, String data);

    void showLoading();

    void onMessage(Message2 message);

}

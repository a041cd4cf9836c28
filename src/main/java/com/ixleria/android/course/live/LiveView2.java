/*
 * Declares the view callback that starts playback with fetched live parameters.
 */
package com.ixleria.android.course.live;

import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.MvpView;

public interface LiveView2 extends MvpView {
		void playWithGK(LiveParam liveParam, int liveType, int requestCode, int playerType);

}

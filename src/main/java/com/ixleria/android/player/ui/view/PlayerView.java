/*
 * Declares what a player screen provides to its controls and adapters: playback and navigation
 * actions, monitor and thumbnail display, and the data and listeners the site and speed pickers
 * need. The site and speed getters supply the list, the current selection and the listener that
 * SiteAdapter and SpeedAdapter take through their constructors and setters.
 */
package com.ixleria.android.player.ui.view;

import android.support.v7.widget.RecyclerView;

import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.model.Speed;
import com.ixleria.android.player.ui.adapter.SiteAdapter;
import com.ixleria.android.player.ui.adapter.SpeedAdapter;

import java.util.List;

public interface PlayerView {

    interface PlayerAction {
        void perform();
    }

    interface PlayChecker {
        boolean isPlayable();
        boolean isSwitchable();
    }

    boolean playNext();

    boolean canShowChangeView();

    void switchPlayState(boolean isPlaying);

    void onFavoriteClick();

    void onEvaluateClick();

    void feedBack();

    void onScreenShotClick();

    void onCourseEvaluateClick();

    void onReplayClick();

    void onBackClick();

    void onNextClick();

    void onContentErrorClick();

    void playPosition(int position);

    void showMonitorView(String status, int errorCode);

    void hideMonitorView();

    void onScreenThumbnail(String ppt, long time);

    /**
     * Fills the given list view with the play list.
     */
    int fillDataToPlayList(RecyclerView recyclerView);

    List<Site> getSiteList();

    Site getCurrentSite();

    SiteAdapter.SiteSelectListener getSiteSelectListener();

    List<Speed> getSpeedList();

    Speed getCurrentSpeed();

    SpeedAdapter.SpeedSelectListener getSpeedSelectListener();

    boolean canPlay();

    void setPlayBack(boolean isBack);

}

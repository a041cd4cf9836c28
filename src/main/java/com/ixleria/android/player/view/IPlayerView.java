package com.ixleria.android.player.view;

import com.ixleria.android.player.favorite.PlayerView;

/**
 * The view a player activity offers its presenters.
 */
public interface IPlayerView extends PlayerView {
}

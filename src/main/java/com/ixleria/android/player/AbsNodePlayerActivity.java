/*
 * Declares an AppCompatActivity base without members of its own that gathers the network,
 * call-state, player-view, media-UI and playback listener interfaces for subclasses.
 */
package com.ixleria.android.player;

import android.support.v7.app.AppCompatActivity;

import com.ixleria.android.player.favorite.PlayerView;
import com.ixleria.android.player.ui.PlayListener;
import com.ixleria.android.player.ui.media.MediaUiListener;

public abstract class AbsNodePlayerActivity extends AppCompatActivity
        implements ConnectivityReceiver.NetworkChangeListener, PhoneStateReceiver.CallStateListener, PlayerView, MediaUiListener, PlayListener{

}

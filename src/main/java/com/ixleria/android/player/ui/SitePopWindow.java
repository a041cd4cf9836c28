/*
 * Popup that spans the full width and is filled anew on every show. It reads the current site and
 * the site list from the PlayerView, puts them in a SiteChangeAdapter inside a vertical
 * RecyclerView, and places itself at the bottom of the anchor's window. When a site is chosen, the
 * popup dismisses first and then forwards the site to the PlayerView's select listener.
 */
package com.ixleria.android.player.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.ui.adapter.SiteChangeAdapter;
import com.ixleria.android.player.ui.view.PlayerView;

/**
 * The line (site) chooser of the half-screen player: a list of the player's lines with the
 * current one marked; choosing one hands it to the player and closes the window.
 */
public class SitePopWindow extends PopupWindow {
    private final Context context;
    private final PlayerView playerView;

    public SitePopWindow(Context context, PlayerView playerView) {
        super(context);
        this.context = context;
        this.playerView = playerView;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a touch outside the popup can close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // A new adapter and list are made on every show, so the list reflects the player's sites
        // and current line at that moment.
        SiteChangeAdapter adapter = new SiteChangeAdapter(context, playerView.getCurrentSite());
        adapter.setSiteList(playerView.getSiteList());
        adapter.setListener(new com.ixleria.android.player.ui.adapter.SiteAdapter.SiteSelectListener() {
            @Override
            public void onSiteSelected(Site site) {
                dismiss();
                // getSiteSelectListener must return a listener here; a null one throws when a site
                // is chosen.
                playerView.getSiteSelectListener().onSiteSelected(site);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
        // the anchor; the anchor supplies only that window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

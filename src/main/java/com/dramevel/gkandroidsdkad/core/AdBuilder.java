/*
 * Collects the context, views, listener and sizing values for an ad session through chained
 * setters, each of which returns the same builder. build() then hands the builder to AdController,
 * whose constructor and managers read the fields directly. Nothing is checked here: unset
 * references stay null and unset numbers stay zero.
 */
package com.dramevel.gkandroidsdkad.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.view.AdVariableView;

public class AdBuilder {
    public Context context;
    /**
     * When left null, AdViewManager creates its own view and attaches it to parent if parent is
     * set.
     */
    AdVariableView adView;
    ViewGroup parent;
    ClassEventListener callback;
    public String title;
    public String subtitle;
    public int width;
    public int height;
    public int mode = 0;
    /**
     * The fraction of a screen side kept as margin on each side when the ad is sized. For example,
     * 0.1 on a 1080 px side leaves 108 px at each edge and 864 px for the ad.
     */
    double ratio;

    ImageView closeButton;
    ImageView logo;
    /**
     * Container, close button and logo are passed to the ad view's bindViews. AdViewManager also
     * calls setVisibility on container during setup, so container must be non-null before build().
     */
    ViewGroup container;

    public AdBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public AdBuilder setCallback(ClassEventListener callback) {
        this.callback = callback;
        return this;
    }

    public AdBuilder setAdView(AdVariableView adView) {
        this.adView = adView;
        return this;
    }

    public AdBuilder setParent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public AdBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AdBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public AdBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public AdBuilder setRatio(double ratio) {
        this.ratio=ratio;
        return this;
    }

    public AdBuilder setCloseButton(ImageView closeButton) {
        this.closeButton=closeButton;
        return this;
    }

    public AdBuilder setLogo(ImageView logo){
        this.logo=logo;
        return this;
    }

    public AdBuilder setContainer(ViewGroup container) {
        this.container=container;
        return this;
    }

    /**
     * Each call creates a new controller, which builds a new view manager and a new socket manager
     * from the field values at that moment.
     */
    public AdController build() {
        return new AdController(this);
    }
}

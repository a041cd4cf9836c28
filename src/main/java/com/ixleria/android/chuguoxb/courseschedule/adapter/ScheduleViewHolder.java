/*
 * Row view holder for the schedule list that caches child-view lookups by id and can slide its
 * container sideways. slideIn and slideOut pass a per-holder listener to the shared
 * ScheduleAnimator, so every row moving at once follows one value stream. setup must run before
 * the first slide, because the listeners capture the container, margin and spacing it stores.
 * setup also places a freshly bound container to match the last direction the animator ran.
 */
package com.ixleria.android.chuguoxb.courseschedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.chuguoxb.courseschedule.animation.ScheduleAnimator;
import com.ixleria.android.chuguoxb.courseschedule.animation.SlideCallback;
import com.ixleria.android.chuguoxb.courseschedule.animation.SlideInListener;
import com.ixleria.android.chuguoxb.courseschedule.animation.SlideOutListener;

public class ScheduleViewHolder extends RecyclerView.ViewHolder implements SlideCallback {

    private View itemView;
    /**
     * Maps view ids to views found under itemView, so each id is searched at most once while it
     * resolves to a view.
     */
    private SparseArray<View> viewCache;
    private RelativeLayout container;
    private int margin;
    private int spacing;
    private SlideInListener slideInAction;
    private SlideOutListener slideOutAction;

    /**
     * Private, so create is the only way to build a holder; it inflates the layout without
     * attaching it to the parent.
     */
    private ScheduleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.viewCache = new SparseArray<>();
    }

    public static ScheduleViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ScheduleViewHolder holder = new ScheduleViewHolder(itemView);
        return holder;
    }

    /**
     * The cast is unchecked: the caller's expected type must match the real view type, or a
     * ClassCastException is thrown at the call site. A missing id stores null, which reads as a
     * miss, so it is searched again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        // Also reports the visibility change to the VdsAgent analytics SDK.
        VdsAgent.onSetViewVisibility((View) view, visibility);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

    @Override
    public void slideIn() {
        // Built once from the values setup held at the first slide. A later setup call does not
        // update an existing listener.
        if (slideInAction == null) {
            slideInAction = new SlideInListener(container, margin);
        }
        ScheduleAnimator.getInstance().slideIn(200L, slideInAction);
    }

    @Override
    public void slideOut() {
        if (slideOutAction == null) {
            slideOutAction = new SlideOutListener(container, margin, spacing);
        }
        ScheduleAnimator.getInstance().slideOut(200L, slideOutAction);
    }

    /**
     * Moves the container to the position the last animation left rows in. For example, with
     * margin 10 and spacing 20 after a slide in, leftMargin is 30, rightMargin is -10, and the top
     * and bottom margins are -10. If the type is neither known value, the layout is left
     * unchanged.
     */
    public void setup(RelativeLayout container, int margin, int spacing) {
        this.container = container;
        this.margin = margin;
        this.spacing = spacing;
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        switch (ScheduleAnimator.getInstance().getAnimationType()) {
            // last animation was a slide in
            case 10001:
                containerParams.leftMargin = margin + spacing;
                containerParams.rightMargin = margin - spacing;
                containerParams.bottomMargin = containerParams.topMargin = -margin;
                container.setLayoutParams(containerParams);
                return;
            // last animation was a slide out
            case 10002:
                containerParams.leftMargin = margin;
                containerParams.rightMargin = margin;
                containerParams.bottomMargin = containerParams.topMargin = -margin;
                container.setLayoutParams(containerParams);
                return;
            default:
                return;
        }
    }
}

/*
 * Lists sites in a RecyclerView, showing the selected site's name in a highlight color and the
 * rest in white. The contents are replaced wholesale through setSiteList, and the listener is set
 * separately after construction. A tap stores the tapped site as selectedSite, hands it to the
 * listener and rebinds every row. The fields and the holder are protected so a subclass can change
 * the row layout and colors while keeping this click path.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.player.model.Site;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SiteSelectListener {
        void onSiteSelected(Site site);
    }

    private SiteSelectListener listener;

    protected Context context;
    /**
     * Each row is compared with this value through Site.equals, so highlighting follows Site's
     * definition of equality; a null selection matches no row.
     */
    protected Site selectedSite;
    /**
     * setSiteList copies entries into this list instead of keeping the caller's list, so later
     * changes to the caller's list appear only after another setSiteList call.
     */
    protected List<Site> siteList = new ArrayList<>();

    public SiteAdapter(Context context, Site selectedSite) {
        this.context = context;
        this.selectedSite = selectedSite;
    }

    /**
     * The list is cleared before the new entries are added, so passing the current contents acts
     * as a refresh; a null argument throws from addAll after the list is already empty.
     */
    public void setSiteList(List<Site> data) {
        siteList.clear();
        siteList.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(SiteSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSiteViewHolder(parent, viewType);
    }

    /**
     * Subclasses may inflate another layout here, but it must contain an ll_text TextView, since
     * binding writes to it.
     */
    public SiteViewHolder createSiteViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.player_item_site, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSiteViewHolder((SiteViewHolder) holder, position);
    }

    public void bindSiteViewHolder(SiteViewHolder viewHolder, int position) {
        Site site = siteList.get(position);
        viewHolder.textView.setText(site.getName());
        if (site.equals(selectedSite)) {
            viewHolder.textView.setTextColor(0xff2EC4B6);
        } else {
            viewHolder.textView.setTextColor(0xffffffff);
        }
    }

    @Override
    public int getItemCount() {
        return siteList == null ? 0 : siteList.size();
    }

    @NBSInstrumented
    protected class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected LinearLayout layoutBg;
        protected TextView textView;

        public SiteViewHolder(View view) {
            super(view);
            layoutBg = view.findViewById(R.id.ll_bg);
            textView = view.findViewById(R.id.ll_text);
            view.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            if (listener != null) {
                int position = getAdapterPosition();
                // A negative position means the row is not bound to an item; the tap is ignored,
                // and the tracking exit call still runs.
                if (position < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Setting selectedSite before notifying lets the full rebind move the highlight
                // from the old row to the tapped one.
                selectedSite = siteList.get(position);
                listener.onSiteSelected(selectedSite);
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}

/*
 * Binds a list of class entries to rows that all share one item layout. setClassData replaces the
 * whole list and redraws it. bindItem then picks a row mode by whether the entry has a tid.
 * Without one, the row shows a join area whose clicks go to the registered ItemClickListener, with
 * the entry's key as the view tag. With one, tapping the row opens a team session for that tid.
 */
package com.ixleria.android.zhitongche.classserve;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.im.session.SessionHelper;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class ClassServeAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.VisibilityProvider {
    /**
     * Owned by the adapter and changed only in setClassData; getItemCount and bindItem read it, so
     * its size bounds every valid position.
     */
    private ArrayList<ZTCClassServeResponse.ServicesBean.ClassDataBean> classData = new ArrayList<>();
    private Context context;
    /**
     * Set by setOnItemClickListener and may be null, in which case join-area clicks are tracked
     * but go nowhere.
     */
    ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClassViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassViewHolder) holder, position);
    }

    public ClassServeAdapter(Context context) {
        this.context = context;
    }

    public ClassViewHolder createClassViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the item root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ztc_qqgroup, null, false);
        return new ClassViewHolder(view);
    }


    public void setClassData(List<ZTCClassServeResponse.ServicesBean.ClassDataBean> object) {
        // Clearing first makes the call replace rather than append; notifyDataSetChanged then
        // rebinds every visible row.
        classData.clear();
        classData.addAll(object);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(final ClassViewHolder holder, final int position) {
        // A position past the end of the list is skipped, leaving the holder's previous content in
        // place.
        if (classData.size() > position) {
            String className = classData.get(position).getClassName();
            String androidKey = classData.get(position).getAndroidKey();
            holder.nameText.setText(className);
            // With no tid there is no team session to open, so the arrow is hidden and the join
            // area is shown instead.
            if (StringUtil.isEmpty(classData.get(position).getTid())) {
                holder.arrowImage.setVisibility(View.GONE);
                holder.qqGroupLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.qqGroupLayout, View.VISIBLE);
                // The key travels as the view's tag, and the listener reads it back from the
                // clicked view.
                holder.qqGroupLayout.setTag(androidKey);
                holder.qqGroupLayout.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onItemClick(v,position);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // The background is green when a key exists and gray when it is empty; the click
                // listener is attached either way.
                if (!TextUtils.isEmpty(androidKey)) {
                    holder.qqGroupLayout.setBackgroundResource(R.drawable.bg_corner_green4);
                } else {
                    holder.qqGroupLayout.setBackgroundResource(R.drawable.bg_corner_gray4_1);
                }
                // Holders are recycled, so a listener left over from an earlier tid row would
                // otherwise keep opening that row's session.
                holder.itemBackground.setOnClickListener(null);
            } else {
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.qqGroupLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.qqGroupLayout, View.GONE);
                // The tid is read from classData again at tap time, using the position captured at
                // bind.
                holder.itemBackground.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        SessionHelper.startTeamSession(context, classData.get(position).getTid());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Never hides a divider, so every row gets one.
        return false;
    }

    @Override
    public int getItemCount() {
        return classData.size();
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout qqGroupLayout;
        public ImageView arrowImage;
        public RelativeLayout itemBackground;

        public ClassViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.ztc_class_name);
            qqGroupLayout = itemView.findViewById(R.id.ztc_qq_groupLL);
            arrowImage = itemView.findViewById(R.id.img_arrow);
            itemBackground = itemView.findViewById(R.id.item_ztc_class_bg);
        }
    }
}

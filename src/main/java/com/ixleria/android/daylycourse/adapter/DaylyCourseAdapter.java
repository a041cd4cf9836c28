/*
 * Shows a course list in a RecyclerView by flattening groups of ChildrenBeanX into one list of
 * ChildrenBean rows. The first row of each group is marked so that it shows the group name as a
 * header. setData and updateData rebuild the shared items list through flattenData, and bindItem
 * then reads each row to set the header, finish icon, name, click handlers and download button
 * state. Row clicks and download clicks go out through two optional listener interfaces, each
 * given the row, its holder and its position. The download button state combines the row's
 * downLoadState with DownloadFacade.hasRunningTasks().
 */
package com.ixleria.android.daylycourse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.R;
import com.ixleria.android.daylycourse.model.DaylyCourseModel;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DaylyCourseAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnDownloadClickListener downloadClickListener;
    private List<DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean> items;//展开完全后的列表

    public DaylyCourseAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Rebuilds items from the groups and redraws the whole list.
     */
    public void setData(List<DaylyCourseModel.ObjBean.ChildrenBeanX> data) {
        flattenData(data);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items without notifying the RecyclerView, so the caller must call a notify method
     * afterwards or the list keeps showing old rows and counts.
     */
    public void updateData(List<DaylyCourseModel.ObjBean.ChildrenBeanX> data) {
        flattenData(data);
    }

    /**
     * Returns the live items list rather than a copy, so changes made through it alter what the
     * adapter binds.
     */
    public List<DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean> getData() {
        return items;
    }

    public void clearData() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public DaylyCourseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new DaylyCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dayly_course_list, parent, false));
    }

    public void flattenData(List<DaylyCourseModel.ObjBean.ChildrenBeanX> data) {
        // Clearing the list instead of replacing it keeps the instance returned earlier by getData
        // in step with the adapter.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (data != null) {
            // For example, groups A with 2 children and B with 3 give 5 rows. Rows 0 and 2 get
            // isFirst true and the titles A and B, and all five rows get their group's courseId.
            // The beans in data are changed in place, and each group's getChildren() must be
            // non-null. A group with no children adds no row, so its name shows nowhere.
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getChildren().size(); j++) {
                    if (j == 0) {
                        data.get(i).getChildren().get(j).setTitle(data.get(i).getName());
                        data.get(i).getChildren().get(j).setFirst(true);
                    }
                    data.get(i).getChildren().get(j).setCourseId(data.get(i).getCourseId());
                }
                items.addAll(data.get(i).getChildren());
            }
        }
    }

    public void bindItem(@NonNull final DaylyCourseViewHolder holder, final int position) {
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // reused row would keep an old header.
        if (items.get(position).isFirst()) {
            holder.titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.titleView, View.VISIBLE);
            holder.titleView.setText(items.get(position).getTitle());
        } else {
            holder.titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.titleView, View.GONE);
        }
        // The filled green circle marks finished rows, and every other row gets the grey one.
        if (items.get(position).isIsFinished()) {
            holder.statusIcon.setImageResource(R.drawable.bg_circle_green_38d3c7_8);
        } else {
            holder.statusIcon.setImageResource(R.drawable.bg_circle_grey_d9e7ef_8);
        }
        holder.nameView.setText(items.get(position).getName());
        // The listener captures position from this bind, and each bind sets a fresh listener that
        // replaces the previous one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The tracking calls wrap the listener call, with onClickEventExit placed last so
                // that each enter is paired with an exit.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) itemClickListener.onItemClick(items.get(position), holder, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        int type = items.get(position).getType();
        // INVISIBLE, unlike GONE, keeps the download area's space on non-video rows, so the row
        // layout does not shift.
        if (type == CourseNodeTypeEnum.VIDEO.value) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.downloadLayout, View.VISIBLE);
        } else {
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.downloadLayout, View.INVISIBLE);
        }
        // ignore repeated taps on the download area within one second
        RxView.clicks(holder.downloadLayout).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                // Like the row click, this passes the position captured at bind time together with
                // that row's bean.
                if (downloadClickListener != null) downloadClickListener.onDownloadClick(items.get(position), holder, position);
            }
        });
        // STARTED shows as running only while DownloadFacade reports running tasks and as paused
        // otherwise, with progress set in both cases. WAIT likewise shows waiting only while tasks
        // run, and otherwise shows paused with progress.
        if (items.get(position).downLoadState == DownLoadTaskState.STARTED.value) {
            if (DownloadFacade.hasRunningTasks()) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            }
            // If downloadProcess holds a fraction, the int cast drops it, so 42.9 shows as 42.
            holder.downloadBtn.setProgress((int) items.get(position).downloadProcess);
        } else if (items.get(position).downLoadState == DownLoadTaskState.PAUSED.value) {
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            holder.downloadBtn.setProgress((int) items.get(position).downloadProcess);
        } else if (items.get(position).downLoadState == DownLoadTaskState.WAIT.value) {
            if (DownloadFacade.hasRunningTasks()) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadBtn.setProgress((int) items.get(position).downloadProcess);
            }
        } else if (items.get(position).downLoadState == DownLoadTaskState.ERROR.value) {
            // ERROR, COMPLETE and any unmatched state set only the button state and leave progress
            // untouched.
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
        }  else if (items.get(position).downLoadState == DownLoadTaskState.COMPLETE.value) {
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
        } else {
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        // Counts flattened rows, not groups.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DaylyCourseViewHolder.
        bindItem(((DaylyCourseViewHolder)holder), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Receives the tapped row's bean, its holder and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean item, DaylyCourseViewHolder holder, int position);
    }

    public void setDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean item, DaylyCourseViewHolder holder, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The inflated
     * layout must contain every id looked up here.
     */
    public class DaylyCourseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView titleView;
        public ImageView statusIcon;
        public LinearLayout downloadLayout;
        public KoolDownStateBtn downloadBtn;
        public LinearLayout itemLayout;

        public DaylyCourseViewHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(R.id.tv_dayly_course_name));
            downloadBtn = ((KoolDownStateBtn) itemView.findViewById(R.id.iv_download_status));
            statusIcon = ((ImageView) itemView.findViewById(R.id.icon_dayly_course_status));
            itemLayout = ((LinearLayout) itemView.findViewById(R.id.ll_bg_dayly_course_list));
            downloadLayout = ((LinearLayout) itemView.findViewById(R.id.fl_download));
            titleView = ((TextView) itemView.findViewById(R.id.tv_dayly_course_list_title));
        }
    }

}

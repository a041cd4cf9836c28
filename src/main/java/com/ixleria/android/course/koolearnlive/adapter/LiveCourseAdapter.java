/*
 * Adapts a list of live-course groups, each holding live sessions (KLiveBean), to an expandable
 * list. Group rows show a name, teachers, a unit count and an arrow that reflects expansion. Child
 * rows show the session's schedule status, time range and a download control. On each bind, a
 * child row builds a LiveDownloadEntity, reads its status from KLiveDownloadManager to pick an
 * icon, and registers a listener that keeps the icon current. Call setSourceId and setDownloadMode
 * before rows are bound, because their values are copied into each entity when the row is bound.
 */
package com.ixleria.android.course.koolearnlive.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.KLiveBean;
import com.ixleria.android.course.live.model.KLiveGroup;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveCourseAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The adapter keeps its own list; setGroups copies into it, so later edits to a caller's list
     * are not seen until setGroups is called again.
     */
    private List<KLiveGroup> groups = new ArrayList<>();
    /**
     * Stays 0 until setSourceId is called; read into each entity built in getChildView.
     */
    private long sourceId;
    private int downloadMode;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnChildClickListener childClickListener;

    public LiveCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before copying, so passing null throws from addAll after the old groups are already
     * gone. notifyDataSetChanged then makes the list rebind its rows.
     */
    public synchronized void setGroups(List<KLiveGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires getLiveCourseUnit to be non-null for every group; a null list throws here and
        // in the child lookups below.
        return groups.get(groupPosition).getLiveCourseUnit().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getLiveGroup(groupPosition);
    }

    public KLiveGroup getLiveGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLiveBean(groupPosition, childPosition);
    }

    public KLiveBean getLiveBean(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getLiveCourseUnit().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from the product id and child ids from the live id. Because hasStableIds
        // returns true, the list treats equal ids as the same item across data changes.
        return groups.get(groupPosition).getProductId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getLiveCourseUnit().get(childPosition).getLiveId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        // A new row is inflated and its views are cached in a holder on the tag. A recycled row
        // reuses that holder, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_live_name);
            groupViewHolder.teacherText = (TextView) convertView.findViewById(R.id.tv_live_teacher);
            groupViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_live_count);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        KLiveGroup item = (KLiveGroup) getGroup(groupPosition);
        groupViewHolder.arrowIcon.setImageResource(isExpanded ? R.drawable.icon_arrow_down_green : R.drawable.icon_arrow_right_green);
        groupViewHolder.nameText.setText(item.getName());
        // The unit count is formatted into the string resource rather than concatenated.
        groupViewHolder.countText.setText(context.getString(R.string.live_course_count, item.getUnitNum()));
        // A null teacher string is replaced with an empty one so the formatted text does not read
        // "null".
        groupViewHolder.teacherText.setText(context.getString(R.string.live_course_teacher, item.getTeacherNames() == null ? "" : item.getTeacherNames()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder2 childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_course, parent, false);
            childViewHolder = new ChildViewHolder2();

            childViewHolder.downloadContainer = (FrameLayout) convertView.findViewById(R.id.fl_download);
            childViewHolder.downloadStatusIcon = (ImageView) convertView.findViewById(R.id.iv_download_status);
            childViewHolder.downloadStatusText = (TextView) convertView.findViewById(R.id.tv_download_status);
            childViewHolder.liveStatus = (TextView) convertView.findViewById(R.id.tv_live_status);
            childViewHolder.liveTime = (TextView) convertView.findViewById(R.id.tv_live_time);
            childViewHolder.liveName = (TextView) convertView.findViewById(R.id.tv_live_name);
            childViewHolder.liveTeacher = (TextView) convertView.findViewById(R.id.tv_live_teacher);
            childViewHolder.courseLayout = (RelativeLayout) convertView.findViewById(R.id.ll_live_course);

            // The progress text is hidden only at inflation. Recycled rows keep it hidden because
            // nothing in this adapter shows it again.
            View villagePrimPreviewText = convertView.findViewById(R.id.tv_study_progress);
            villagePrimPreviewText.setVisibility(View.GONE);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder2) convertView.getTag();
        }

        final KLiveBean bean = groups.get(groupPosition).getLiveCourseUnit().get(childPosition);
        childViewHolder.liveName.setText(bean.getLiveName());
        childViewHolder.liveTeacher.setText(context.getString(R.string.live_course_teacher, bean.getTeacherName()));

        // The current time is read once and used below for the download-visibility test.
        long nowTime = System.currentTimeMillis();
        long starttime = bean.getStartTime();
        long endtime = bean.getEndTime();
        // The status takes start time, end time, 0, and whether the replay flag is "1". Only
        // values 1 to 4 are styled below; any other value leaves the text and colours from
        // whatever session the recycled row last showed.
        int livestatus = LiveRoomLauncher.computeLiveStatus(starttime, endtime, 0, "1".equals(bean.getIsReplay()));
        if (livestatus == 1) {
            childViewHolder.liveStatus.setText(context.getString(R.string.live_status_not_start));
            childViewHolder.liveStatus.setBackgroundResource(R.drawable.bg_live_not_start);
            childViewHolder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.black1));
            childViewHolder.liveName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            childViewHolder.liveTeacher.setTextColor(ContextCompat.getColor(context, R.color.black0));
        }
        if (livestatus == 2) {
            childViewHolder.liveStatus.setText(context.getString(R.string.live_status_now));
            childViewHolder.liveStatus.setBackgroundResource(R.drawable.bg_live_now);
            childViewHolder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.orange1));
            childViewHolder.liveName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            childViewHolder.liveTeacher.setTextColor(ContextCompat.getColor(context, R.color.black0));
        }
        if (livestatus == 3) {
            childViewHolder.liveStatus.setText(context.getString(R.string.live_status_replay));
            childViewHolder.liveStatus.setBackgroundResource(R.drawable.bg_live_replay);
            childViewHolder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.green3));
            childViewHolder.liveName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            childViewHolder.liveTeacher.setTextColor(ContextCompat.getColor(context, R.color.black0));
        }
        if (livestatus == 4) {
            childViewHolder.liveStatus.setText(context.getString(R.string.live_status_end));
            childViewHolder.liveStatus.setBackgroundResource(R.drawable.bg_live_end);
            childViewHolder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            childViewHolder.liveName.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            childViewHolder.liveTeacher.setTextColor(ContextCompat.getColor(context, R.color.gray4));
        }
        childViewHolder.liveTime.setText(DateUtils.formatDateTimeRange(bean.getStartTime(), bean.getEndTime()));

        // The download area is offered only after the session has ended and replay is flagged "1".
        // For example, an end time of 10:00, a current time of 10:05 and a flag of "1" make it
        // visible; a flag of "0" hides it. INVISIBLE keeps its space in the layout.
        if (nowTime > endtime && "1".equals(bean.getIsReplay())) {
            childViewHolder.downloadContainer.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.downloadContainer.setVisibility(View.INVISIBLE);
        }

        // Both the download id and the key are derived from the user id and the live id, so the
        // status lookup below finds the task made for this user and session. The bean is
        // serialised to JSON with Gson and stored with the entity. A fresh entity is built on
        // every bind.
        final LiveDownloadEntity entity = new LiveDownloadEntity(Long.valueOf(AppPreferences.getUserId() + bean.getLiveId()), AppPreferences.getUserId(), AppPreferences.getUserId() + bean.getLiveId(),
                AppPreferences.getLiveDownloadRootPath(), bean.getLiveName(), bean.getLiveId() + "",
                bean.getConsumerType() + "", sourceId, downloadMode, new Gson().toJson(bean),
                2);
        final ChildViewHolder2 holder = childViewHolder;
        // The holder records which entity it shows; listeners for other entities leave it alone.
        final LiveDownloadEntity boundEntity = entity;
        // Since every bind makes a new entity, even rebinding the same session leaves older
        // listeners holding a stale reference. Only the newest listener passes the identity check.
        holder.boundEntity = entity;
        // Status is read synchronously so the row shows the current state before any listener
        // callback arrives.
        int downloadstatus = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(entity.getDownId());
        childViewHolder.downloadStatusIcon.setVisibility(View.VISIBLE);
        // The icon is shown and the text hidden on every bind, and each callback below does the
        // same.
        childViewHolder.downloadStatusText.setVisibility(View.GONE);
        // 1 downloading, 2 paused, 3 waiting, 4 failed, 5 finished
        if (downloadstatus == 1) {
            // The cast requires downloading_gif to be an animation drawable; the animation must be
            // started explicitly to run.
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.downloading_gif);
            ((AnimationDrawable) childViewHolder.downloadStatusIcon.getDrawable()).start();
        } else if (downloadstatus == 2) {
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.icon_zanting);
        } else if (downloadstatus == 3) {
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.icon_download_wait);
        } else if (downloadstatus == 4) {
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.icon_xiazaishibai);
        } else if (downloadstatus == 5) {
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.icon_download_finish);
        } else {
            // Any other status, including no known task, shows the plain download icon.
            childViewHolder.downloadStatusIcon.setImageResource(R.drawable.icon_xiazai);
        }

        // A listener is registered on each bind for this row's entity. Each callback only changes
        // views while the holder still shows the same entity.
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(entity, new DownloadListener() {

            @Override
            public void onDownloadReady(LiveDownloadEntity entity) {
                // The listener fires for this bind's entity, but the view may since have been
                // recycled for another session. The check stops it from overwriting that session's
                // icon.
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);

                holder.downloadStatusIcon.setImageResource(R.drawable.icon_xiazai);
            }

            @Override
            public void onWaiting(LiveDownloadEntity entity) {
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_download_wait);
            }

            @Override
            public void onStarted(LiveDownloadEntity entity) {
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadStatusIcon.setImageResource(R.drawable.downloading_gif);
                ((AnimationDrawable) holder.downloadStatusIcon.getDrawable()).start();

            }

            @Override
            public void onDownloadPaused(LiveDownloadEntity entity) {
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_zanting);
            }

            // Progress and speed updates are ignored, so the row shows only state icons and never
            // a percentage.
            @Override
            public void onDownloadProgress(LiveDownloadEntity entity) {

            }

            @Override
            public void onDownloadCompleted(LiveDownloadEntity entity) {
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_download_finish);

            }

            @Override
            public void onDownloadError(LiveDownloadEntity entity, int errorCode) {
                if (holder.boundEntity != boundEntity) return;
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_xiazaishibai);
            }

            @Override
            public void onDownSpeed(LiveDownloadEntity entity, String speed) {

            }

        });

        // The click listener is recreated on each bind so the captured positions match the row's
        // current group and child.
        childViewHolder.courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(view, groupPosition, childPosition);
                }
            }
        });
        childViewHolder.downloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is re-read at click time instead of reusing the bind-time value, because
                // the task may have changed since the row was drawn.
                final int status = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(entity.getDownId());
                // Downloading (1) or waiting (3) passes the entity to saveDownloadTask. Finished
                // (5) does nothing. Any other status, such as paused (2), failed (4) or none, is
                // enqueued if canDownload passes. For example, a paused task on wifi with enough
                // storage is enqueued.
                if (status == 1 || status == 3) {
                    LiveRoomLauncher.saveDownloadTask(entity);
                } else if (status != 5) {
                    if (canDownload()) {
                        DownloadQueueManager.getInstance().enqueue(entity);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the group row's views so rebinding avoids view lookups.
     */
    static class GroupViewHolder {
        private ImageView arrowIcon;
        private TextView nameText;
        private TextView teacherText;
        private TextView countText;
    }

    /**
     * Besides the cached views, this holder records the entity the row currently shows; the
     * download listeners compare against it.
     */
    static class ChildViewHolder2 {

        private ImageView downloadStatusIcon;
        private TextView downloadStatusText;
        private TextView liveStatus;
        private TextView liveTime;
        private TextView liveName;
        private TextView liveTeacher;

        private FrameLayout downloadContainer;
        private RelativeLayout courseLayout;
        private LiveDownloadEntity boundEntity;
    }

    /**
     * The checks run in order, and the first one to fail shows its message and returns false.
     * Cellular download is allowed only when the preference is on. For example, with the network
     * up on cellular and the preference off, a prompt dialog appears and the method returns false.
     */
    private boolean canDownload() {
        if (!AppUtils.isNetworkAvailable()) {
            IxleriaApp.toast(context.getString(R.string.net_error));
            return false;
        } else if (!(AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive())) {
            DialogManger.showPromptDialog(context, context.getString(R.string.only_wifi_can_download), context.getString(R.string.dialog_know));
            return false;
        } else if (!StorageUtils.isStorageSufficient()) {
            IxleriaApp.toast(context.getString(R.string.no_cache_space));
            return false;
        }
        return true;
    }

    /**
     * Affects only entities built in later binds; rows already bound keep the entity they captured
     * until they are rebound.
     */
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Like the source id, this is copied into each entity when a row is bound, not read at click
     * time.
     */
    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    /**
     * The adapter ignores the returned boolean.
     */
    public interface OnChildClickListener {
        public boolean onChildClick(View view, int groupPosition, int childPosition);
    }

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Returning true lets the list treat every child row as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Binds a two-level expandable list in which each parent is a course group (LiveGroup) and each
 * child is one live session (LiveBean). Group rows are styled from their expansion flag and course
 * status. Session rows are styled from a status computed from their times and replay support.
 * Sessions with a replay also get a download button tied to KLiveDownloadManager callbacks, and
 * some sessions show a nested ListView of sub-items. A download click runs findOrCreateTask, then
 * canDownload, then the mobile-data check, then enqueueDownload, with each step's outcome reported
 * through LiveActionListener. The adapter keeps its own copy of the groups list, which click
 * handlers read by position to fill in class, order and product details.
 */
package com.ixleria.android.course.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveGroup;
import com.ixleria.android.course.live.model.LiveItem;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.ConfigUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.android.view.LiveCourseTipsTextView;
import com.ixleria.android.view.expandablerecycleview.ChildViewHolder;
import com.ixleria.android.view.expandablerecycleview.ExpandableRecyclerAdapter;
import com.ixleria.android.view.expandablerecycleview.ParentViewHolder;
import com.ixleria.android.view.expandablerecycleview.model.Parent;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent type LiveGroup and child type LiveBean, each with its own view holder. Group and child
 * views are created and bound by the public create/bind methods, to which the overridden on*
 * callbacks delegate.
 */
public class LiveCourseAdapter extends ExpandableRecyclerAdapter<LiveGroup, LiveBean, LiveCourseAdapter.LiveGroupViewHolder, LiveCourseAdapter.LiveItemViewHolder> {

    private Context context;
    private LiveActionListener listener;
    /**
     * Position-indexed copy of the parent list. Click handlers and the group holders read group
     * ids, order numbers and product fields from it, so it must stay in step with the list passed
     * to the base adapter.
     */
    private List<LiveGroup> groups = new ArrayList<>();

    /**
     * Copied into each newly built download entity by findOrCreateTask, together with totalBytes;
     * values set after an entity exists do not change it.
     */
    private int sortOrder;
    private long timeStamp;
    private long totalBytes;
    private int sourceType;
    private int childPosition;

    /**
     * Callbacks raised by child rows: entering a live room, starting a download, a download
     * enqueued with status -1, and choosing a sub-item in the nested list.
     */
    public interface LiveActionListener {
        void onLiveEnter(LiveBean item, int classId, String orderNo, long productId, long userProductId, String productDisplayName);

        void onLiveDownload(LiveBean item, int classId, String orderNo, long productId, long userProductId, String productDisplayName);

        void onLiveRemoved(int id);

        void onLiveItemSelected(int pos, List<LiveItem> items);
    }

    /**
     * The base adapter keeps the given list while this adapter stores a separate copy in groups,
     * so later changes to the caller's list reach only the base adapter's copy.
     */
    public LiveCourseAdapter(@NonNull Context context, @NonNull List<LiveGroup> data) {
        super(data);
        this.context = context;
        groups.clear();
        groups.addAll(data);
    }

    /**
     * Replaces the local copy first and then hands the same list to setParentList, so position
     * lookups in groups match the rows that the refresh produces. With notify false the base
     * adapter is updated without a refresh request from this call.
     */
    public void updateGroups(List<LiveGroup> groups, boolean notify) {
        this.groups.clear();
        this.groups.addAll(groups);
        setParentList(groups, notify);
    }

    /**
     * Does nothing for a group whose lives are null or empty, so such a group can never be marked
     * expanded from here. Otherwise it stores the flag and rebinds only that parent row, which
     * redraws its arrow, background and margins.
     */
    public void setGroupExpanded(int position, boolean expand) {
        if(groups.get(position).getLives() == null || (groups.get(position).getLives() != null && groups.get(position).getLives().size() == 0)) {
            return ;
        }
        groups.get(position).isExpand = expand;
        notifyParentChanged(position);
    }

    @Override
    public void onBindChildViewHolder(@NonNull LiveItemViewHolder holder, int groupPosition, int childPosition, @NonNull LiveBean child) {
        bindChildViewHolder(holder, groupPosition, childPosition, child);
    }

    @Override
    public void onBindParentViewHolder(@NonNull LiveGroupViewHolder parentViewHolder, int parentPosition, @NonNull LiveGroup parent) {
        bindParentViewHolder(parentViewHolder, parentPosition, parent);
    }

    @NonNull
    @Override
    public LiveItemViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        return createChildViewHolder(viewGroup, viewType);

    }

    @NonNull
    @Override
    public LiveGroupViewHolder onCreateParentViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        return createParentViewHolder(viewGroup, viewType);
    }

    /**
     * Parent and child rows use separate layouts and are inflated into the RecyclerView's parent
     * without being attached, as RecyclerView expects.
     */
    @NonNull
    public LiveGroupViewHolder createParentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.course_item_layout, parent, false);
        return new LiveGroupViewHolder(v);
    }

    @NonNull
    public LiveItemViewHolder createChildViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item_live_layout, parent, false);
        return new LiveItemViewHolder(view);
    }

    /**
     * The name colour depends on course status. Card shape, arrow, bottom padding and margin
     * depend on whether the group is expanded and whether it has children.
     */
    public void bindParentViewHolder(@NonNull LiveGroupViewHolder parentViewHolder, final int parentPosition, @NonNull final LiveGroup group) {

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.x15);
        int marginRight = context.getResources().getDimensionPixelSize(R.dimen.x15);

        parentViewHolder.nameView.setText(group.getName());

        // Course statuses 3 and 4 both get the 50% opacity black; any other value gets solid
        // black.
        if(group.getCourseStatus() == 3) {
            parentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black1_opacity_50));
        }else if(group.getCourseStatus() == 4) {
            parentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black1_opacity_50));
        }else {
            parentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black1));
        }
        int marginBottom = 0;
        int padding = 0;
        // When expanded, only the top corners are rounded and the bottom margin is zero, so the
        // first child row sits directly under the header. The extra x8 bottom padding on the name
        // is the only spacing left.
        if(group.isExpand) {
            parentViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_up_green);
            parentViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_white_radius_tltr8));
            padding = context.getResources().getDimensionPixelSize(R.dimen.x8);
            marginBottom = 0;
        }else {
            // A collapsed group with no children gets the grey-tinted background, and one with
            // children gets white, so empty groups look different from expandable ones.
            if(group.getChildList() == null || (group.getChildList() != null && group.getChildList().size() == 0)) {
                parentViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_f8f9fb_radius8));
            }else {
                parentViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_white_radius8));
            }
            parentViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_down_course_item);
            marginBottom = context.getResources().getDimensionPixelSize(R.dimen.y10);
            padding = 0;
        }

        // Bound rows are recycled, so margins and name padding are reset on every bind, including
        // to zero; otherwise a recycled expanded row would keep its old spacing.
        parentParams.setMargins(marginLeft, 0, marginRight, marginBottom);
        parentViewHolder.container.setLayoutParams(parentParams);
        parentViewHolder.nameView.setPadding(parentViewHolder.nameView.getPaddingLeft(), parentViewHolder.nameView.getPaddingTop(), parentViewHolder.nameView.getPaddingRight(), padding);
    }

    /**
     * Styles one session row from its computed live status. It wires download state and a click
     * handler for replay rows, the container click for entering or toggling, and the nested item
     * list. It then adjusts corners, margins and the divider line by the child's place in its
     * group.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindChildViewHolder(@NonNull final LiveItemViewHolder holder, final int groupPosition, final int childPosition, @NonNull final LiveBean bean) {

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.x15);
        int marginRight = context.getResources().getDimensionPixelSize(R.dimen.x15);

        holder.nameView.setText(bean.getName());
        holder.teacherView.setText(context.getString(R.string.live_course_teacher, bean.getTeacherName()));
        // Each status value selects one branch below: 1, 2, 3 and 5 are handled explicitly, and
        // every other value falls into the ended branch.
        int status = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(), bean.getEndTime(), bean.getActualEndTime(), bean.isSupportReplay());
        holder.makingView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.GONE);
        // Cleared on every bind so that download callbacks registered for an earlier session on
        // this recycled holder stop matching; only the replay branch sets it again.
        holder.taskId = null;
        if (status == 1) { // 未开始
            holder.makingView.setVisibility(View.GONE);
            holder.tipsView.setText(context.getString(R.string.live_status_not_start));
            holder.tipsView.setBackgroundResource(R.drawable.bg_live_not_start);
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c_4b4b5b));
            holder.teacherView.setTextColor(ContextCompat.getColor(context, R.color.attach_c_a4aab3));
            holder.progressView.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
        } else if (status == 2) { // 直播中
            holder.makingView.setVisibility(View.GONE);
            holder.tipsView.setText(context.getString(R.string.live_status_now));
            holder.tipsView.setBackgroundResource(R.drawable.bg_live_now);
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.c_fe7e00));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c_4b4b5b));
            holder.teacherView.setTextColor(ContextCompat.getColor(context, R.color.attach_c_a4aab3));
            holder.progressView.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            // The click listener is removed so that a handler wired during an earlier replay bind
            // of this holder cannot start a download from a live row.
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
            holder.downloadButton.setOnClickListener(null);
        } else if (status != 3 && status != 5) { // 已结束
            holder.progressView.setVisibility(View.GONE);
            holder.tipsView.setText(context.getString(R.string.live_status_end));
            holder.tipsView.setBackgroundResource(R.drawable.bg_live_end);
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.teacherView.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }else {  // 有回放或制作中
            // For a status 3 replay with lType 2 and pushFlowType 1, the row expands to a list of
            // sub-items instead of offering a download, so the arrow replaces the button.
            if (status == 3 && bean.getlType() == 2 && bean.getPushFlowType() == 1) { // 课程回看
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
            }

            // An empty progress string becomes "0" and an unparsable one leaves progressNumber at
            // 0. For example, "0.005" keeps the label hidden because it is at or below 0.01, while
            // "12.5" shows it with the text 12.5 followed by a percent sign.
            String progress = TextUtils.isEmpty(bean.getStudyProgress()) ? "0" : bean.getStudyProgress();
            float progressNumber = 0;
            try{
                progressNumber = Float.parseFloat(progress);
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(progressNumber <= 0.01) {
                holder.progressView.setVisibility(View.GONE);
            }else {
                holder.progressView.setVisibility(View.VISIBLE);
            }
            holder.progressView.setText("已学" + progress + "%");
            holder.tipsView.setText(context.getString(R.string.live_status_replay));
            holder.tipsView.setBackgroundResource(R.drawable.bg_live_replay);
            holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.c_4b4b5b));
            holder.teacherView.setTextColor(ContextCompat.getColor(context, R.color.attach_c_a4aab3));
            if (status == 3) {  // 有回放
                holder.makingView.setVisibility(View.GONE);
                // The task id is the user id string with the session id appended. For example,
                // user "42" and session 7 give "427", and the click handler and findOrCreateTask
                // rebuild the same key.
                final String taskId = AppPreferences.getUserId() + bean.getId();
                holder.taskId = taskId;
                final LiveDownloadEntity downloadTask = findOrCreateTask(taskId, bean);
                int downStatus = downloadTask.getDownStatus();
                int progress2 = downloadTask.getProgress();
                // Download status 1 to 5 selects start, pause, wait, error and finished. Progress
                // is shown only for 1 and 2, and any other value, including a freshly built task,
                // shows the default state.
                if (downStatus == 1) {
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                    holder.downloadButton.setProgress(progress2);
                } else if (downStatus == 2) {
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                    holder.downloadButton.setProgress(progress2);
                } else if (downStatus == 3) {
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                } else if (downStatus == 4) {
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                }else if (downStatus == 5) {
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                } else{
                    holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                }

                // These callbacks write to the holder captured at this bind, while it still shows
                // this task.
                KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(downloadTask, new DownloadListener() {
                    @Override
                    public void onDownloadReady(LiveDownloadEntity task) {
                        // holder.taskId is null or a different id once this holder has been
                        // rebound, so a stale listener returns here instead of drawing another
                        // session's state.
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                    }

                    @Override
                    public void onDownloadProgress(LiveDownloadEntity task) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setProgress(task.getProgress());
                    }

                    // Speed updates are ignored, so the button shows only state and progress.
                    @Override
                    public void onDownSpeed(LiveDownloadEntity task, String speed) {

                    }

                    @Override
                    public void onWaiting(LiveDownloadEntity task) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                    }

                    @Override
                    public void onStarted(LiveDownloadEntity task) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                    }

                    @Override
                    public void onDownloadPaused(LiveDownloadEntity task) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                    }

                    @Override
                    public void onDownloadCompleted(LiveDownloadEntity task) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                    }

                    @Override
                    public void onDownloadError(LiveDownloadEntity task, int errorType) {
                        if (!taskId.equals(holder.taskId)) return;
                        holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                    }
                });
                // The click handler runs long after binding, so it looks the task up again rather
                // than trusting the downStatus read at bind time.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final LiveDownloadEntity downloadTask = findOrCreateTask(taskId, bean);

                        int downStatus = downloadTask.getDownStatus();

                        // A task in status 1 or 3 is passed to saveDownloadTask instead of being
                        // enqueued again. Status 5 falls through with no action, so a finished
                        // download ignores the tap.
                        if (downStatus == 1 || downStatus == 3) {
                            LiveRoomLauncher.saveDownloadTask(downloadTask);
                        } else if (downStatus != 5) { // 启动下载
                            // 判断是否允许下载
                            final int classId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getId() : 0;
                            // Each group field falls back to 0 or an empty string when
                            // groupPosition is beyond the current groups list, for example after
                            // updateGroups shrank it before the tap.
                            final long userProductId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getUserProductId() : 0; //用户的商品编号
                            final long productId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getProductId() : 0;
                            final String orderNo = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getOrderNo() : ""; // 订单号
                            final String productDisplayName = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getProductDisplayName() : ""; // 产品名称
                            // canDownload shows its own toast, so a failed check needs only to
                            // stop here.
                            if (!canDownload()) {
                                return;
                            }
                            // The download starts at once when mobile-data downloading is allowed
                            // in preferences or Wi-Fi is active. Otherwise the free-traffic flag
                            // decides between starting after a toast and showing the non-Wi-Fi
                            // prompt dialog.
                            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                                enqueueDownload(downStatus, bean, classId, orderNo, productId, userProductId, productDisplayName,downloadTask);
                            } else {
                                // 免流量
                                if (AppPreferences.isLiantongFree()) {
                                    IxleriaApp.toast("当前免流量，请放心下载");
                                    enqueueDownload(downStatus, bean, classId, orderNo, productId, userProductId, productDisplayName,downloadTask);
                                } else {
                                    // The prompt only informs the user; this click does not
                                    // enqueue anything on this path.
                                    DialogManger.NonWifiDownLoadPrompt(context);
                                }
                            }
                        }
                    }
                });

            } else {  // 制作中
                // The in-production branch for status 5 hides both the progress label and the
                // button and shows the making label, and it sets no click handler or task id.
                holder.progressView.setVisibility(View.GONE);
                holder.makingView.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
            }
        }

        // The time range is set for every status, before the group-bound check, so it is filled in
        // even when the early return below is taken.
        holder.timeView.setText(DateUtils.formatDateTimeRange(bean.getStartTime(), bean.getEndTime()));

        // With a stale groupPosition the method stops here, so the row keeps the background,
        // margins, click handler and nested list from its previous bind.
        if(groupPosition >= groups.size()) {
            return ;
        }

        int marginBottom = 0;
        // Recognises the last child by comparing ids with the last entry of the group's child
        // list, so any session sharing that id also gets the rounded bottom corners and the y10
        // gap before the next group.
        if (bean.getId() == (groups.get(groupPosition).getChildList().get(groups.get(groupPosition).getChildList().size() - 1).getId())) {
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_fbfbff_radius_blbr8));
            marginBottom = context.getResources().getDimensionPixelSize(R.dimen.y10);
        } else {
            holder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_fbfbff));
            marginBottom = 0;
        }

        // Group fields are read at click time from groups, so the handler reports whatever group
        // occupies this position when tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int classId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getId() : 0;
                final long userProductId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getUserProductId() : 0; //用户的商品编号
                final long productId = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getProductId() : 0;
                final String orderNo = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getOrderNo() : ""; // 订单号
                final String productDisplayName = groups != null && groups.size() > groupPosition ? groups.get(groupPosition).getProductDisplayName() : ""; // 产品名称

                // Expandable replays toggle the nested list here and skip onLiveEnter entirely.
                // The arrow and visibility are flipped directly, and the flag change is remembered
                // so a later bind restores the same state.
                if(bean.getlType() == 2 && bean.getPushFlowType() == 1 && bean.getStatus() == 3) {
                    if(bean.isExpanded) {
                        holder.arrowView.setImageResource(R.drawable.icon_arrow_right_green);
                        holder.itemsLayout.setVisibility(View.GONE);
                    }else {
                        holder.arrowView.setImageResource(R.drawable.icon_arrow_down_green);
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                    }
                    bean.isExpanded = !bean.isExpanded;
                    return ;
                }
                // The room is entered only when a listener is set and ConfigUtils reports live as
                // enabled; otherwise the tap does nothing.
                if (listener != null) {
                    if (ConfigUtils.isLiveEnable()){
                        listener.onLiveEnter(bean, classId, orderNo, productId, userProductId, productDisplayName);
                    }
                }
            }
        });

        // The nested list is shown for lType 2, pushFlowType 1 sessions that support replay. While
        // status is not 3 it is always visible; at status 3 it follows isExpanded.
        if(bean.getlType() == 2 && bean.getPushFlowType() == 1 && bean.isSupportReplay()) {
            holder.itemsLayout.setVisibility((bean.getStatus() != 3 || bean.isExpanded) ? View.VISIBLE : View.GONE);
            holder.arrowView.setImageResource(bean.isExpanded ? R.drawable.icon_arrow_down_green : R.drawable.icon_arrow_right_green);
            // A new adapter is built on every bind, so selectedIndex starts again at -1 and no
            // sub-item is highlighted after the row is rebound.
            final LiveItemAdapter itemAdapter = new LiveItemAdapter(bean.getLiveItems());
            holder.itemListView.setAdapter(itemAdapter);

            holder.itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @RequiresApi(api = 16)
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the tapped row and redraws the whole nested list so that only that row
                    // carries the highlight colour.
                    itemAdapter.selectedIndex = (position );
                    itemAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onLiveItemSelected(position, bean.getLiveItems());
                    }
                }
            });

        }else {
            holder.itemsLayout.setVisibility(View.GONE);
        }

        int topLineMarginLeft = 0;
        // The first child, found by comparing ids with the first entry of the child list, gets a
        // short x13 left inset on its 2-pixel top line; later children start the line at x60.
        if (bean.getId() == (groups.get(groupPosition).getChildList().get(0).getId())) {
            topLineMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.x13);
        } else {
            topLineMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.x60);
        }
        RelativeLayout.LayoutParams topLineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x13);
        topLineLayoutParams.setMargins(topLineMarginLeft, 0, rightMargin, 0);
        holder.topLine.setLayoutParams(topLineLayoutParams);

        // Margins are reset on each bind, as with group rows, so a recycled last-child row does
        // not keep its bottom gap.
        parentParams.setMargins(marginLeft, 0, marginRight, marginBottom);
        holder.container.setLayoutParams(parentParams);
    }

    /**
     * Notifies the listener, queues the task, and then refreshes every row so buttons are rebound
     * from the task's latest status. onLiveRemoved is raised only when the status captured before
     * enqueueing was -1.
     */
    private void enqueueDownload(int downStatus, LiveBean bean, int classId, String orderNo, long productId, long userProductId, String productDisplayName, LiveDownloadEntity downloadTask) {
        if (listener != null) {
            listener.onLiveDownload(bean, classId, orderNo, productId, userProductId, productDisplayName);
        }
        DownloadQueueManager.getInstance().enqueue(downloadTask);
        notifyDataSetChanged();
        if (downStatus == -1){
            if (listener != null) {
                listener.onLiveRemoved(bean.getId());
            }
        }
    }

    /**
     * Checks run in order: network, free storage, then a writable download root. The first failure
     * shows its toast and returns false, so at most one message appears per tap.
     */
    private boolean canDownload() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        } else if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space);
            return false;
        } else if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Without a listener, row taps and downloads still update the UI and queue, but no enter,
     * download, remove or selection events are raised.
     */
    public void setListener(LiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the manager's existing task for this id when there is one. Otherwise it builds a
     * fresh entity whose numeric id is the same user-plus-session concatenation parsed as a Long,
     * for example "427" becoming 427, with the session serialised to JSON by Gson.
     */
    private LiveDownloadEntity findOrCreateTask(String taskId, LiveBean cvCourseItem) {
        LiveDownloadEntity task = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(taskId);
        if (task == null) {
            task = new LiveDownloadEntity(Long.valueOf(AppPreferences.getUserId() + cvCourseItem.getId()), AppPreferences.getUserId(),
                    taskId, AppPreferences.getLiveDownloadRootPath(), cvCourseItem.getName(),
                    String.valueOf(cvCourseItem.getId()), String.valueOf(cvCourseItem.getConsumerType()), totalBytes,
                    sortOrder, new Gson().toJson(cvCourseItem), 2);
        }
        return task;
    }

    /**
     * Caches the views of one nested item row so that recycled convertViews skip findViewById.
     */
    private class ItemViewHolder {
        private LinearLayout parentLayout;
        private TextView titleView;
        private TextView typeView;
    }

    /**
     * Plain ListView adapter over a session's sub-items. It draws a type badge for each item and
     * highlights at most one selected row.
     */
    private class LiveItemAdapter extends BaseAdapter {

        private List<LiveItem> items;
        /**
         * -1 selects no row; the item click listener in bindChildViewHolder sets it.
         */
        private int selectedIndex = -1;

        private LiveItemAdapter(List<LiveItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null items list gives an empty nested list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers get null items and 0 ids; row content comes only from getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context. Any focused view is cleared each time a row is drawn.
            View focus = ((Activity) LiveCourseAdapter.this.context).getCurrentFocus();
            if (focus != null) {
                focus.clearFocus();
            }

            ItemViewHolder holder = null;
            // A new row is inflated and tagged with its holder only when the ListView has no view
            // to reuse; reused rows get their holder back from the tag.
            if(convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(LiveCourseAdapter.this.context).inflate(R.layout.live_item_layout, null);
                holder.titleView = convertView.findViewById(R.id.txt_course_name);
                holder.typeView = convertView.findViewById(R.id.txt_course_type);
                holder.parentLayout = convertView.findViewById(R.id.layout_parent);
                convertView.setTag(holder);
            }else {
                holder = (ItemViewHolder)convertView.getTag();
            }
            final LiveItem item = items.get(position);

            holder.titleView.setText(item.getName());

            // Type 1 shows the exam badge in orange and type 2 the video badge in green. Other
            // types hide the badge but keep its space, because the view is made invisible rather
            // than gone.
            if(item.getType() == 1) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(LiveCourseAdapter.this.context.getString(R.string.course_type_exam));
                holder.typeView.setTextColor(ContextCompat.getColor(LiveCourseAdapter.this.context, R.color.orange1));
                holder.typeView.setBackgroundResource(R.drawable.bg__course_type_test);
            }else if(item.getType() == 2) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(LiveCourseAdapter.this.context.getString(R.string.course_type_video));
                holder.typeView.setTextColor(ContextCompat.getColor(LiveCourseAdapter.this.context, R.color.green3));
                holder.typeView.setBackgroundResource(R.drawable.bg__course_type_video);
            }else {
                holder.typeView.setVisibility(View.INVISIBLE);
            }

            // Both colours are always set, so a reused row never carries a stale highlight.
            if(position == selectedIndex) {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(LiveCourseAdapter.this.context, R.color.green1_opacity_10));
            }else {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(LiveCourseAdapter.this.context, R.color.c_fbfbff));
            }

            return convertView;
        }
    }

    /**
     * Holds the group card views and adds two rules to the base expansion handling: groups without
     * lives do not expand, and the arrow rotates when one toggles.
     */
    protected class LiveGroupViewHolder extends ParentViewHolder {

        private RelativeLayout container;
        private TextView nameView;
        private ImageView arrowView;

        private LiveGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_course_container);
            arrowView = itemView.findViewById(R.id.img_arrow);
            nameView = itemView.findViewById(R.id.txt_course_name);
        }

        /**
         * Groups with null or empty lives are never expanded by this holder. Any exception during
         * the lookup is printed and the call goes on to the base implementation.
         */
        @Override
        public void setExpanded(boolean expanded) {
            // 没有直播内容的分组不展开
            try {
                // A negative position, for example when the holder is not bound, or one past the
                // end of groups skips the check and lets the base class expand.
                int position = getParentAdapterPosition();
                if (position >= 0 && groups.size() > position) {
                    LiveGroup group = groups.get(position);
                    if (group == null || (group != null && group.getLives() == null) || (group != null && group.getLives() != null && group.getLives().size() ==0 )) {
                        return ;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.setExpanded(expanded);
        }

        /**
         * For an empty group this shows a toast and returns before calling the base class, so the
         * tap neither expands nor animates.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
            try {
                int position = getParentAdapterPosition();
                if (position >= 0 && groups.size() > position) {
                    LiveGroup group = groups.get(position);
                    if (group == null || (group != null && group.getLives() == null) || (group != null && group.getLives() != null && group.getLives().size() ==0 )) {
                        BaseApplication.toast(context.getString(R.string.live_course_not_sure_hint));
                        return ;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onExpansionToggled(expanded);

            // The arrow starts 90 degrees off and turns back to 0 around its centre. The start
            // angle is 90 when expanding and -90 when collapsing.
            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(90f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-90f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            // Keeps the arrow at its end angle after the 200 ms animation instead of snapping
            // back.
            rotateAnimation.setFillAfter(true);
            arrowView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Holds the views of one session row, plus the id of the download task currently shown in it.
     */
    protected class LiveItemViewHolder extends ChildViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView teacherView;
        private LiveCourseTipsTextView tipsView;
        private KoolDownStateBtn downloadButton;
        private RelativeLayout container;
        private TextView progressView;
        private TextView makingView;
        private LinearLayout itemsLayout;
        private ListView itemListView;
        private ImageView arrowView;
        private View topLine;
        /**
         * Null unless the holder is bound to a replay with a task; download callbacks compare
         * against it to ignore stale events.
         */
        private String taskId;

        private LiveItemViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_live_course_container);
            downloadButton = itemView.findViewById(R.id.bt_live_download_status);
            tipsView = itemView.findViewById(R.id.tv_live_course_tips);
            timeView = itemView.findViewById(R.id.tv_live_course_time);
            nameView = itemView.findViewById(R.id.tv_live_course_name);
            progressView = itemView.findViewById(R.id.tv_live_progress);
            teacherView = itemView.findViewById(R.id.tv_live_teachers);
            itemListView = itemView.findViewById(R.id.itemListView);
            itemsLayout = itemView.findViewById(R.id.layout_live_item);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            topLine = itemView.findViewById(R.id.top_line);
            makingView = itemView.findViewById(R.id.liveMakeingTv);
        }
    }
}

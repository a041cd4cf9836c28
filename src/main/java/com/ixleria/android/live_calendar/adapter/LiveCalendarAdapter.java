/*
 * Feeds a RecyclerView with live-session rows built from a list of calendar beans, or with a
 * single placeholder row when that list is null or empty. Binding a data row works out a display
 * status and styles the row to match it. For platforms 2 and 3 the status comes from the server;
 * otherwise it is computed from the start, end and actual end times. The download button is then
 * set up from the task that KLiveDownloadManager holds for the row's download id. Taps go either
 * to the LiveCalendarListener given through setListener, or through network and storage checks
 * that end in DownloadQueueManager.
 */
package com.ixleria.android.live_calendar.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Produces two view types, TYPE_DATA for real rows and TYPE_EMPTY for the lone placeholder. A
 * holder's fields are only filled in for the type it was created with.
 */
public class LiveCalendarAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * The caller's list is kept by reference and read on every bind and count. A null list and an
     * empty list both give the single placeholder row.
     */
    private List<LiveCalendarResponse.ObjBean> items;

    private LiveCalendarListener listener;
    /**
     * One point shared by all rows. It holds the raw screen position of the most recent
     * ACTION_DOWN on any row's content area.
     */
    private Point touchPoint = new Point();


    public LiveCalendarAdapter(Context context, List<LiveCalendarResponse.ObjBean> interestedBeans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = interestedBeans;
    }

    /**
     * TYPE_DATA inflates the list row layout; any other type inflates the empty layout. The holder
     * then looks up only the views that its layout contains.
     */
    public LiveItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return new LiveItemViewHolder(inflater.inflate(R.layout.item_live_calendar_list, parent, false), viewType);
        } else {
            return new LiveItemViewHolder(inflater.inflate(R.layout.live_calendar_empty, parent, false), viewType);
        }
    }

    /**
     * These are the only two values getItemViewType returns, and the holder constructor branches
     * on them.
     */
    static final int TYPE_EMPTY = 2;
    static final int TYPE_DATA = 1;

    @Override
    public int getItemViewType(int position) {
        // With no data every position reports TYPE_EMPTY, and getItemCount limits that to the one
        // row at position 0.
        int itemViewType = TYPE_DATA;
        if (items == null || items.size() == 0) {
            itemViewType = TYPE_EMPTY;//无数据
        }
        return itemViewType;
    }

    /**
     * Fills a data row in a fixed order: status and styling, texts, download visibility, download
     * state, click handlers, then the download listener. Every view that differs between rows is
     * set on each call, because the holder may still carry the look of another position.
     */
    public void bindItemViewHolder(final LiveItemViewHolder holder, int position) {
        // empty
        if (getItemViewType(position) == TYPE_EMPTY) {
            // The placeholder holder only has emptyView set, so going on would dereference the
            // null row views.
            return;
        }

        holder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = (int) event.getRawX();
                    touchPoint.y = (int) event.getRawY();
                }
                // Returning false leaves the event unconsumed, so the row's click handling still
                // receives it.
                return false;
            }
        });
        final LiveCalendarResponse.ObjBean bean = items.get(position);
        int livePlatform = bean.getLivePlatform();
        int liveType = bean.getLiveType();
        // 平台2、3使用后台返回的状态，其余按时间计算
        int computeLiveStatus = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(),
                bean.getEndTime(), bean.getActualEndTime(), bean.isSupportReplay());
        // Later branches read the status codes 1, 2, 3 and 5, and treat any other value as ended.
        // For example, a platform 3 row takes encodeLiveMode(bean.getStatus()); a platform 1 row
        // takes the computeLiveStatus result.
        int status = livePlatform == 2 || livePlatform == 3 ? LiveRoomLauncher.encodeLiveMode(bean.getStatus()) : computeLiveStatus;

        //  只有当天第一个直播设置时期描述
        if (position == 0) {
            // All other positions hide the label explicitly. Otherwise a holder recycled from
            // position 0 would still show it.
            holder.dayDescView.setText(DateUtils.formatRelativeDay(bean.getStartTime()));
            holder.dayDescView.setVisibility(View.VISIBLE);
        } else {
            holder.dayDescView.setVisibility(View.GONE);
        }

        // 设置类型
        if (bean.isElective()) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText("选修直播");
        } else if (bean.isMember()) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText("会员直播");
        } else {
            holder.typeText.setVisibility(View.GONE);
        }
        // 设置状态
        if (status == 1) {
            holder.makingText.setVisibility(View.GONE);
            holder.statusText.setText(context.getString(R.string.live_status_not_start));
            holder.jumpPlayText.setText(context.getString(R.string.live_jump_live));
            holder.jumpPlayText.setBackgroundResource(R.drawable.bg_live_to_unable);

            holder.statusText.setBackgroundResource(R.drawable.bg_live_not_start2);

            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
            holder.itemBackground.setBackgroundResource(R.drawable.bg_corner_fbfcfd_radius8);
        } else if (status == 2) {
            holder.jumpPlayText.setText(context.getString(R.string.live_jump_live));
            holder.jumpPlayText.setBackgroundResource(R.drawable.bg_live_to_play);

            holder.makingText.setVisibility(View.GONE);
            holder.itemBackground.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            holder.statusText.setText(context.getString(R.string.live_status_now));
            holder.statusText.setBackgroundResource(R.drawable.bg_live_now);

            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.orange1));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else if (status == 3) {
            holder.makingText.setVisibility(View.GONE);
            holder.jumpPlayText.setText(context.getString(R.string.live_jump_replay));
            holder.jumpPlayText.setBackgroundResource(R.drawable.bg_live_to_play);

            holder.itemBackground.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            holder.statusText.setText(context.getString(R.string.live_status_replay));
            holder.statusText.setBackgroundResource(R.drawable.bg_live_replay);

            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.green3));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else if (status == 5) {//正在制作中
            holder.itemBackground.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            holder.jumpPlayText.setText(context.getString(R.string.live_jump_livemaking));
            holder.jumpPlayText.setBackgroundResource(R.drawable.bg_live_to_unable);
            holder.statusText.setText(context.getString(R.string.live_status_replay));
            //直播回放video-making
            holder.makingText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.bg_live_replay);

            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.green3));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else {

            holder.makingText.setVisibility(View.GONE);
            holder.statusText.setText(context.getString(R.string.live_status_end));
            holder.jumpPlayText.setText(context.getString(R.string.live_jump_replay));
            holder.jumpPlayText.setBackgroundResource(R.drawable.bg_live_to_unable);
            holder.itemBackground.setBackgroundResource(R.drawable.bg_corner_fbfcfd_radius8);
            holder.statusText.setBackgroundResource(R.drawable.bg_live_end);

            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.teacherText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
        }

        // 设置时间主标题
        holder.timeText.setText(DateUtils.formatTimeRangeFromDates(bean.getStartTime(),
                bean.getEndTime()));

        // 课程（直播）名
        holder.nameText.setText(bean.getName());

        // 老师
        holder.teacherText.setText(context.getString(R.string.live_course_teacher, bean.getLiveTeacherNames()));


        // 只有直播回放才有下载
        if (liveType == 1) {
            // For liveType 1 the button shows only in replay status, when replay is supported and
            // the row is not groupType 2 with courseId 0. Any other liveType hides the button.
            if (status == 3) {
                // Shown first, then overridden by the checks below. The button stays visible only
                // when the row is not groupType 2 with courseId 0 and replay is supported.
                holder.downloadButton.setVisibility(View.VISIBLE);
                if (bean.getGroupType() == 2 && bean.getCourseId() == 0)
                    holder.downloadButton.setVisibility(View.GONE);
                else {
                    boolean supportReplay = bean.isSupportReplay();
                    if (supportReplay) {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadButton.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.downloadButton.setVisibility(View.GONE);
            }
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }

        // download manager
        final LiveDownloadEntity entity = LiveRoomLauncher.calendarBeanToDownloadItem(bean);
        final LiveDownloadEntity task = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(entity.getDownId());
        int status_ = task == null ? 0 : task.getDownStatus();
        int progress = task == null ? 0 : task.getProgress();
        // Codes 1 to 5 map to the button states below, and only downloading and paused push a
        // progress value. Code 0, which is also used when no task exists, and any other code show
        // the default state.
        if (status_ == 1) {//下载中
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            holder.downloadButton.setProgress(progress);
        } else if (status_ == 2) {//暂停
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            holder.downloadButton.setProgress(progress);
        } else if (status_ == 3) {//等待
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
        } else if (status_ == 4) {//失败
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
        } else if (status_ == 5) {//完成
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
        } else {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
        }
        holder.courseNameText.setText(bean.getProductName());
        // 点击事件
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 跳转
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.jumpPlayText).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {

            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (listener != null) {
                    listener.onLiveDownloadRequested(bean, entity);
                }
            }
        });
        // 跳转到KB课
        if (bean.getLivePlatform() == 2) {
            holder.jumpReplayText.setTextColor(context.getResources().getColor(R.color.gray4));
            holder.jumpReplayText.setEnabled(false);
            holder.jumpReplayText.setVisibility(View.GONE);
        } else {
            holder.jumpReplayText.setVisibility(View.VISIBLE);
            holder.jumpReplayText.setEnabled(true);
            holder.jumpReplayText.setTextColor(context.getResources().getColor(R.color.black11));
        }
        // Uses the same one-second throttle as the jump button above.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.jumpReplayText).throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {

            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The platform is checked again here, so a tap never reaches onLiveJump for a
                // platform 2 row.
                if (bean.getLivePlatform() != 2) {
                    if (listener != null) {
                        listener.onLiveJump(bean);
                    }
                }
            }
        });
        holder.downloadButton.setTag(entity.getDownId()); // a recycled holder ignores the tasks of rows it no longer shows
        // The download manager is given a listener for this row's entity. Each state callback
        // compares the entity's id with the button tag before changing the button.
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(entity, new DownloadListener() {
            @Override
            public void onDownloadReady(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                // A task that becomes ready puts the button back to its default state.
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }

            @Override
            public void onDownloadProgress(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                // Only the progress is updated here; the state was already set by onStarted or by
                // the bind.
                holder.downloadButton.setProgress(entity.getProgress());
            }

            @Override
            public void onDownSpeed(LiveDownloadEntity entity, String speed) {
            }

            @Override
            public void onWaiting(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            }

            @Override
            public void onStarted(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            }

            @Override
            public void onDownloadPaused(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            }

            @Override
            public void onDownloadCompleted(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            }

            @Override
            public void onDownloadError(LiveDownloadEntity entity, int errorCode) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            }
        });
        // Reads the live task state at tap time, not the state captured during bind.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = getTaskState(entity);
                // 1：下载中，3：等待，5：已完成
                if (state != 1 && state != 3) {
                    if (state != 5) {
                        if (checkDownloadPreconditions()) {
                            // Downloading goes ahead on Wi-Fi, or on mobile data when the
                            // preference allows it. Otherwise the free-traffic preference decides
                            // between a toast followed by the download and the non-Wi-Fi prompt.
                            // For example, state 2 with Wi-Fi off and both preferences off only
                            // shows the prompt and queues nothing.
                            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                                handleDownloadResult(state, entity, bean);

                            } else {
                                if (AppPreferences.isLiantongFree()) {
                                    IxleriaApp.toast("当前免流量，请放心下载");
                                    handleDownloadResult(state, entity, bean);
                                } else {
                                    DialogManger.NonWifiDownLoadPrompt(context);
                                }
                            }
                        }
                    }
                } else {
                    LiveRoomLauncher.saveDownloadTask(entity);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast always holds.
        bindItemViewHolder((LiveItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // For example, 3 items give 3 rows, while an empty or null list gives 1 placeholder row.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    public void setListener(LiveCalendarListener listener) {
        // A null listener is allowed; every callback site checks for null first.
        this.listener = listener;
    }


    /**
     * Data holders set every field except emptyView; placeholder holders set only emptyView.
     * Binding code must therefore not touch row views on a TYPE_EMPTY holder.
     */
    public static class LiveItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        RelativeLayout itemBackground;
        TextView dayDescView;
        TextView nameText;
        TextView timeText;
        TextView teacherText;
        TextView statusText;
        KoolDownStateBtn downloadButton;
        TextView typeText;
        TextView jumpPlayText;
        TextView jumpReplayText;
        TextView courseNameText;
        TextView makingText;
        EmptyView emptyView;

        LiveItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_DATA) {
                dayDescView = (TextView) itemView.findViewById(R.id.dayDesc);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
                nameText = (TextView) itemView.findViewById(R.id.tv_live_name);
                statusText = (TextView) itemView.findViewById(R.id.tv_live_status);
                teacherText = (TextView) itemView.findViewById(R.id.tv_live_teacher);
                timeText = (TextView) itemView.findViewById(R.id.tv_live_time);
                itemBackground = (RelativeLayout) itemView.findViewById(R.id.item_bg_rl);
                downloadButton = (KoolDownStateBtn) itemView.findViewById(R.id.iv_download_status);
                makingText = (TextView) itemView.findViewById(R.id.liveMakeingTv);

                typeText = (TextView) itemView.findViewById(R.id.tv_live_type);
                jumpReplayText = (TextView) itemView.findViewById(R.id.tvLiveJumpToKB);
                jumpPlayText = (TextView) itemView.findViewById(R.id.tvJumpToPlay);
                courseNameText = (TextView) itemView.findViewById(R.id.tv_live_courseName);

            } else {
                emptyView = (EmptyView) itemView.findViewById(R.id.emptyView);
            }
        }
    }

    /**
     * The entity is queued on every call. Only when the state is -1 does the listener also hear
     * about it, first by id and then by bean.
     */
    private void handleDownloadResult(int state, LiveDownloadEntity entity, LiveCalendarResponse.ObjBean bean) {
        DownloadQueueManager.getInstance().enqueue((Object) entity);
        if (state == -1) {//新建状态
            if (listener != null) {
                listener.onLiveIdDownloadCancelled(bean.getId());
                listener.onLiveDownloadCancelled(bean);
            }
        }

    }


    /**
     * Returns the manager's status code for the entity's download id; the button click handler
     * branches on this code.
     */
    public int getTaskState(LiveDownloadEntity entity) {
        return KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(entity.getDownId());
    }

    /*检查网络与存储是否满足下载条件*/
    private boolean checkDownloadPreconditions() {
        boolean netReachable = AppUtils.isNetworkAvailable();
        if (!netReachable) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space);
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    /**
     * Callbacks the adapter raises from row taps and downloads. The adapter calls them only when a
     * listener is set.
     */
    public interface LiveCalendarListener {
        void onLiveDownloadRequested(LiveCalendarResponse.ObjBean bean, LiveDownloadEntity entity);

        void onLiveJump(LiveCalendarResponse.ObjBean bean);

        void onLiveDownloadCancelled(LiveCalendarResponse.ObjBean bean);

        void onLiveIdDownloadCancelled(int id);
    }
}

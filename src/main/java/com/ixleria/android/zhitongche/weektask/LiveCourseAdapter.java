/*
 * Shows a list of live lessons as RecyclerView rows and ties each row to a download task in
 * KLiveDownloadManager. Binding derives a status code from the lesson's times and replay flag, and
 * that code sets the status label, colors, study progress and whether the download area is shown.
 * Binding then builds a LiveDownloadEntity for the lesson, reads any existing task to set the
 * download button, and registers a listener that updates the button as the task changes. A click
 * on the download area pauses the task, or enqueues it through DownloadQueueManager after network
 * and storage checks. The host supplies the list, sourceId, downloadType and the action listener;
 * sourceId and downloadType are read at bind time.
 */
package com.ixleria.android.zhitongche.weektask;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.android.view.expandablerecycleview.ChildViewHolder;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LiveCourseAdapter extends RecyclerView.Adapter {
    /**
     * Rows to display. It stays null until the first setLiveBeans call, so getItemCount reports 0
     * before then; after that the same list is refilled in place.
     */
    private List<LiveBean> liveBeans;
    private Point displaySize = new Point();
    /**
     * Copied into every LiveDownloadEntity built during binding.
     */
    private int downloadType;

    private Context context;
    /**
     * Optional receiver for row taps and cancel notices; every call site checks it for null first.
     */
    private LiveActionListener listener;

    public LiveCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates the row without attaching it to the parent, because RecyclerView attaches the view
     * itself; viewType is ignored since every row uses the same layout.
     */
    public LiveCourseViewHolder createLiveViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_ztc_course, parent, false);
        return new LiveCourseViewHolder(itemView);
    }

    /**
     * Binds one row in three passes: the status label and colors, then the visibility of the
     * replay download area, then the download button from the manager's existing task, plus
     * listeners for task updates and clicks. Each status branch sets the same views, so a recycled
     * holder never keeps another row's label, colors or progress visibility.
     */
    public void bindItemView(@NonNull final LiveCourseViewHolder holder, int position) {
        final LiveBean liveBean = liveBeans.get(position);

        holder.liveNameText.setText(liveBean.getName());
        holder.liveTeacherText.setText(context.getString(R.string.live_course_teacher, liveBean.getTeacherName()));

        // Status codes as handled below: 1 not started, 2 live now, 3 and 5 replay (5 also shows
        // the making label), and any other value is treated as ended.
        int liveVideoStatus = LiveRoomLauncher.computeLiveStatus(liveBean.getStartTime(), liveBean.getEndTime(), liveBean.getActualEndTime(), liveBean.isSupportReplay());

        holder.liveMakingText.setVisibility(View.GONE);
        if (liveVideoStatus == 1) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.studyProgressText.setVisibility(View.GONE);
            holder.liveStatusText.setText(context.getString(R.string.live_status_not_start));
            holder.liveStatusText.setBackgroundResource(R.drawable.bg_live_not_start);

            holder.liveTimeText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.liveNameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.liveTeacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else if (liveVideoStatus == 2) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.studyProgressText.setVisibility(View.GONE);
            holder.liveStatusText.setText(context.getString(R.string.live_status_now));
            holder.liveStatusText.setBackgroundResource(R.drawable.bg_live_now);

            holder.liveTimeText.setTextColor(ContextCompat.getColor(context, R.color.green3));
            holder.liveNameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.liveTeacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else if (liveVideoStatus == 3 || liveVideoStatus == 5) {
            try {
                // Progress arrives as a string, and 0.01 or below counts as no progress: "0" hides
                // the label, while "12.5" shows 已学12.5%. A null or non-numeric value makes
                // parseFloat throw, and the catch hides the label.
                if (Float.parseFloat(liveBean.getStudyProgress()) <= 0.01) {
                    holder.studyProgressText.setVisibility(View.GONE);
                } else {
                    holder.studyProgressText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.studyProgressText.setVisibility(View.GONE);
            }
            // The text is set even when the label is hidden, so the view always holds this row's
            // value.
            holder.studyProgressText.setText("已学" + liveBean.getStudyProgress() + "%");

            // Status 5 differs from 3 only by showing the making label.
            if (liveVideoStatus == 3) {
                holder.liveMakingText.setVisibility(View.GONE);
            } else {
                holder.liveMakingText.setVisibility(View.VISIBLE);
            }
            holder.liveStatusText.setText(context.getString(R.string.live_status_replay));
            holder.liveStatusText.setBackgroundResource(R.drawable.bg_live_replay);

            holder.liveTimeText.setTextColor(ContextCompat.getColor(context, R.color.green3));
            holder.liveNameText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            holder.liveTeacherText.setTextColor(ContextCompat.getColor(context, R.color.black0));
        } else {
            // Ended rows reuse the progress logic, but all three texts are greyed out.
            holder.liveMakingText.setVisibility(View.GONE);
            try {
                if (Float.parseFloat(liveBean.getStudyProgress()) <= 0.01) {
                    holder.studyProgressText.setVisibility(View.GONE);
                } else {
                    holder.studyProgressText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.studyProgressText.setVisibility(View.GONE);
            }
            holder.studyProgressText.setText("已学" + liveBean.getStudyProgress() + "%");
            holder.liveStatusText.setText(context.getString(R.string.live_status_end));
            holder.liveStatusText.setBackgroundResource(R.drawable.bg_live_end);

            holder.liveTimeText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.liveNameText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.liveTeacherText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
        }
        holder.liveTimeText.setText(DateUtils.formatLiveTime(liveBean.getStartTime(), liveBean.getEndTime()));

        // The download area appears only for status 3 with replay support, so status 5 rows never
        // get it. INVISIBLE rather than GONE keeps the space it takes in the row.
        if (liveVideoStatus != 3 || !liveBean.isSupportReplay()) {
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(View.GONE);
        } else {
            // A lesson with lType 2 and pushFlowType 1 shows an arrow in place of the download
            // button.
            if (liveBean.getlType() == 2 && liveBean.getPushFlowType() == 1) {
                holder.downloadLayout.setVisibility(View.INVISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            } else {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            }
        }
        // Entity for this lesson under the current user, with a download id built from the user id
        // and the live id. Binding the same lesson again gives the same id, so the lookup below
        // finds the earlier task. sourceId and downloadType are read here, so they must be set
        // before rows bind.
        final LiveDownloadEntity entity = new LiveDownloadEntity(Long.valueOf(AppPreferences.getUserId() + liveBean.getId()), AppPreferences.getUserId(), AppPreferences.getUserId() + liveBean.getId()
                , AppPreferences.getLiveDownloadRootPath(), liveBean.getName(), String.valueOf(liveBean.getId()), String.valueOf(liveBean.getConsumerType()), sourceId, downloadType
                , new Gson().toJson(liveBean), 2);


        // A null result means no task exists yet; it maps to state 0 and progress 0 below.
        LiveDownloadEntity fileInfo = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(entity.getDownId());

        int state = 0;
        int process = 0;
        if (fileInfo == null) {
            state = 0;
        } else {
            state = fileInfo.getDownStatus();
        }
        if (fileInfo == null) {
            process = 0;
        } else {
            process = fileInfo.getProgress();
        }
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.downloadStatusText.setVisibility(View.GONE);
        // Manager states map to button states: 1 running, 2 paused, 3 waiting, 4 error and 5
        // finished. Any other value, including 0 for no task, shows the default button. Progress
        // is applied only to the running and paused states.
        if (state == 1) {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            holder.downloadButton.setProgress(process);
        } else if (state == 2) {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            holder.downloadButton.setProgress(process);
        } else if (state == 3) {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
        } else if (state == 4) {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
        } else if (state == 5) {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
        } else {
            holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
        }

        holder.downloadButton.setTag(entity.getDownId()); // a recycled holder ignores the tasks of rows it no longer shows
        // A fresh listener is registered for this entity on every bind. Each callback compares the
        // download id with the button tag before it touches the view.
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(entity, new DownloadListener() {
            @Override
            public void onDownloadReady(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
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
            public void onDownloadProgress(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setProgress(entity.getProgress());
            }

            @Override
            public void onDownloadPaused(LiveDownloadEntity entity) {
                if (!entity.getDownId().equals(holder.downloadButton.getTag())) return;
                holder.downloadButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            }

            // Speed updates are not displayed.
            @Override
            public void onDownSpeed(LiveDownloadEntity entity, String speed) {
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
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the manager's state at click time rather than the state captured at bind,
                // so the action matches the task as it is now.
                int downloadState = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(entity.getDownId());
                // 1 and 3 are running or queued downloads, 5 is a finished one
                if (downloadState == 1 || downloadState == 3) {
                    KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).pause(entity);
                } else if (downloadState != 5) {
                    if (canDownload()) {
                        if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiConnected()) {
                            postDownloadResult(downloadState, entity, liveBean);
                        } else {
                            if (AppPreferences.isLiantongFree()) {
                                IxleriaApp.toast("当前免流量，请放心下载");
                                postDownloadResult(downloadState, entity, liveBean);
                            } else {
                                DialogManger.NonWifiDownLoadPrompt(context);
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        });
        // Row taps pass the bound bean to the listener.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(liveBean);
                }
            }
        });
    }

    /**
     * Enqueues the entity with DownloadQueueManager. When the state read at click was -1, the
     * listener also receives the live id through onCancelDownload.
     */
    private void postDownloadResult(int downloadState, LiveDownloadEntity entity, LiveBean liveBean) {
        DownloadQueueManager.getInstance().enqueue((Object) entity);
        if (downloadState == -1) {
            if (listener != null) {
                listener.onCancelDownload(liveBean.getId());
            }
        }
    }

    /**
     * Checks the network first, then storage. Each failure shows its own toast and returns false,
     * so only the first failing check is reported.
     */
    private boolean canDownload() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(context.getString(R.string.net_error));
            return false;
        }
        if (StorageUtils.isStorageSufficient() == false) {
            BaseApplication.toast(context.getString(R.string.no_cache_space));
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return liveBeans == null ? 0 : liveBeans.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call. It then redraws every row.
     */
    public void setLiveBeans(List<LiveBean> liveBeans) {
        if (this.liveBeans == null) {
            this.liveBeans = new ArrayList<>();
        }
        this.liveBeans.clear();
        this.liveBeans.addAll(liveBeans);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding never searches the
     * view tree.
     */
    protected class LiveCourseViewHolder extends ChildViewHolder {

        private RelativeLayout itemLayout;

        private FrameLayout downloadLayout;

        private KoolDownStateBtn downloadButton;

        private TextView downloadStatusText;
        private TextView liveStatusText;
        private TextView liveTimeText;
        private TextView liveNameText;
        private TextView liveTeacherText;
        private ImageView arrowImage;
        private TextView studyProgressText;
        private TextView liveMakingText;

        public LiveCourseViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_live_course);
            downloadLayout = itemView.findViewById(R.id.fl_download);
            downloadButton = itemView.findViewById(R.id.iv_download_status);
            downloadStatusText = itemView.findViewById(R.id.tv_download_status);
            liveStatusText = itemView.findViewById(R.id.tv_live_status);
            liveTimeText = itemView.findViewById(R.id.tv_live_time);
            liveNameText = itemView.findViewById(R.id.tv_live_name);
            liveTeacherText = itemView.findViewById(R.id.tv_live_teacher);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
            studyProgressText = itemView.findViewById(R.id.tv_study_progress);
            liveMakingText = itemView.findViewById(R.id.liveMakeingTv);
        }

    }

    /**
     * Passed into each download entity at bind time. Setting it does not rebind rows that are
     * already shown.
     */
    private long sourceId;

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setActionListener(LiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from rows to the host screen.
     */
    public interface LiveActionListener {

        /**
         * Receives the id of the live lesson.
         */
        void onCancelDownload(int offlineId);

        void onItemClick(LiveBean bean);
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((LiveCourseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveViewHolder(parent,viewType);
    }

}

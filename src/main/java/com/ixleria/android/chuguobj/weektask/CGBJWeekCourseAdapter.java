/*
 * Binds a list of CGBJNode lessons into rows of a RecyclerView, all inflated from one layout, and
 * styles each row by the node's type. Video rows show their download state and video length. Live
 * rows compute a live status from start, end and actual-end times plus replay support; in replay
 * state they also mirror a matching task in KLiveDownloadManager. Other types get a type label
 * that is greyed when CourseHelper reports them unsupported. Each bind records node id to position
 * in positionArr so notifyNodeItemChanged can refresh one row by id, and clicks are forwarded to
 * an OnCourseItemListener.
 */
package com.ixleria.android.chuguobj.weektask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Also acts as the divider visibility provider for FlexibleDividerDecoration; see
 * shouldHideDivider.
 */
public class CGBJWeekCourseAdapter extends RecyclerView.Adapter<CourseViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

    private Context mContext;
    private ArrayList<CGBJNode> datas;
    //不为0，则高亮显示
    private long lastNodeId;
    private OnCourseItemListener clickListener;
    /**
     * Node id to adapter position as of that node's last bind; written only in onBindViewHolder
     * and never cleared, so an id that has not been bound yet has no entry.
     */
    private LongSparseArray<Long> positionArr = new LongSparseArray<>();


    /**
     * Passed to CourseHelper.isSupportedNode together with a node's type and attachments; the
     * result decides grey versus orange styling and the "not supported on mobile" message for
     * non-video, non-live rows.
     */
    private Map<String, String> leafNodeUrlDefs;

    /**
     * Keeps the given list reference itself, so changes made to it by the caller show up after the
     * matching notify call.
     */
    public CGBJWeekCourseAdapter(Context mContext, ArrayList<CGBJNode> datas,
                                 Map<String, String> leafNodeUrlDefs) {
        this.mContext = mContext;
        this.datas = datas;
        this.leafNodeUrlDefs = leafNodeUrlDefs;
    }

    /**
     * Refreshes the single row showing nodeId, using the position recorded at its last bind;
     * returns quietly when that node has never been bound.
     */
    public void notifyNodeItemChanged(long nodeId) {
        if (positionArr.get(nodeId) == null) return;
        if (positionArr.get(nodeId) == null) return;
        // Positions are stored boxed as Long and narrowed back to int for the RecyclerView call.
        notifyItemChanged((int) positionArr.get(nodeId).longValue());
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same mixed leaf layout and the type branches
        // in onBindViewHolder only show or hide its parts. The inflate call passes a null parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.course_node_leaf_item_mix_layout, null);
        return new CourseViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CourseViewHolder holder, final int position) {
        final CGBJNode node = datas.get(position);
        // Records the position for notifyNodeItemChanged; re-binding the same node at a new
        // position overwrites the old entry.
        positionArr.put(node.getNodeId(), (long) position);

        // Holders are recycled, so the name colour, the live tag and the parent layout are reset
        // here before any branch greys the name or hides the layout for a previous row.
        holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
        holder.liveMakingText.setVisibility(View.GONE);
        if (holder.parentLayout != null) {
            holder.parentLayout.setVisibility(View.VISIBLE);
        }
        // Video: the download button reflects the node's own DownLoadTaskState and tapping it
        // calls onDownloadClick(node).
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            Integer downloadState = node.getDownLoadState();
            holder.downloadBtn.setVisibility(View.VISIBLE);

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDownloadClick(node);
                    }
                }
            });
            holder.downloadStateText.setVisibility(View.GONE);
            // Progress is only pushed for started and paused tasks; for example, a PAUSED node
            // with download process 42.7 shows the pause state at 42. Any value outside the five
            // listed states falls back to the default button.
            if (downloadState == DownLoadTaskState.COMPLETE.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            } else if (downloadState == DownLoadTaskState.STARTED.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                holder.downloadBtn.setProgress((int) node.getDownloadProcess());
            } else if (downloadState == DownLoadTaskState.PAUSED.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadBtn.setProgress((int) node.getDownloadProcess());
            } else if (downloadState == DownLoadTaskState.ERROR.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            } else if (downloadState == DownLoadTaskState.WAIT.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }

            holder.courseType.setText(mContext.getString(R.string.course_type_video));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.green3));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_video);

        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            // Live rows are styled entirely in getLiveStatus, which also decides the download
            // button and its click handling.
            getLiveStatus(holder, node, position);

        } else if (node.getType() == CourseNodeTypeEnum.EXAM.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_exam));

        } else if (node.getType() == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
            // The colours chosen in this branch are applied again, with identical values, by the
            // supported/unsupported block below, which runs for every non-video, non-live type.
            holder.courseType.setText(mContext.getString(R.string.course_type_composition));
            if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
                holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_test);
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
            } else {
                holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            }
            holder.downloadStateText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
        } else if (node.getType() == CourseNodeTypeEnum.WORD_WRAP.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_word));
        } else if (node.getType() == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_kouyu));
        } else if (node.getType() == CourseNodeTypeEnum.COACH_SERVICE.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_fudaofuwu));
        } else if (node.getType() == CourseNodeTypeEnum.TPO.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_tpo));
        } else if (node.getType() == CourseNodeTypeEnum.HTML_PAGE.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_html));
        } else {
            // Unknown types keep the download views hidden and collapse the whole parent layout,
            // so the row takes no visible content space.
            if (holder.downloadBtn != null) {
                holder.downloadBtn.setVisibility(View.INVISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
            }


            if (holder.parentLayout != null) {
                holder.parentLayout.setVisibility(View.GONE);
            }
        }

        // 不支持
        if (node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value && !CourseHelper
                .isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
        } else if (node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value && CourseHelper
                .isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_test);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
        }

        // The layout may not contain a progress text, in which case the whole study-progress
        // section is skipped.
        if (holder.studyProgressText != null) {
            // getProcess is truncated to int, so the "<= 0.999" test hides the text for any value
            // below 1. For example, 0.8 becomes 0 and is hidden, while 1.7 becomes 1 and is shown.
            // The composition and fallback branches below set it visible again regardless.
            int processValue = (int) getStudyProcess(node);
            if (processValue <= 0.999) {
                holder.studyProgressText.setVisibility(View.GONE);
            } else {
                holder.studyProgressText.setVisibility(View.VISIBLE);
            }

            Drawable drawable = null;

            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                //点播课时：学习进度=看视频的进度%
                holder.courseTime.setVisibility(View.VISIBLE);
                holder.liveStateText.setVisibility(View.GONE);
                holder.courseTime.setText(getVideoLength(node));
                // Video and live count 90 or more as finished. For example, 89 shows "已学89%" with
                // the unfinished icon, and 90 shows "已学完" with the finished icon.
                holder.studyProgressText.setText(processValue >= 90 ? "已学完" : "已学" + processValue + "%");
                drawable = processValue >= 90 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish) : mContext.getResources()
                        .getDrawable(R.drawable.icon_study_unfinish);
            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                //直播课时
                holder.courseTime.setVisibility(View.VISIBLE);
                holder.liveStateText.setVisibility(View.VISIBLE);
                // Live rows show the formatted start to end time range in place of a video length.
                holder.courseTime.setText(DateUtils.formatMinuteRange(node.getStartTime(), node.getEndTime()));
                // This is the same status computation getLiveStatus ran, using the same four
                // inputs.
                int liveStatus = LiveRoomLauncher
                        .computeStatusFromStrings(node.getStartTime(), node.getEndTime(), node.getActualEndTime(), node.isSupportReplay());
                if (liveStatus == 2) {
                    holder.downloadBtn.setVisibility(View.VISIBLE);

                    // Status 2 shows the button in its live look with no click action. The
                    // listener is cleared because a recycled holder may still carry the handler
                    // from a video or replay row.
                    holder.downloadBtn.setOnClickListener(null);
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
                }
                // Sets the state label text and colour, and for statuses 1 and 2 hides the
                // progress text again.
                updataZhiBoState(liveStatus, holder.liveStateText, holder.studyProgressText);
                holder.studyProgressText.setText(processValue >= 90 ? "已学完" : "已学" + processValue + "%");
                drawable = processValue >= 90 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish) : mContext.getResources()
                        .getDrawable(R.drawable.icon_study_unfinish);
            } else if (node.getType() == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
                //作文批改
                if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
                    if (holder != null && holder.liveStateText != null) {
                        holder.liveStateText.setVisibility(View.GONE);

                    }
                    // A supported composition shows the node's own progress description, which is
                    // empty when the node has none.
                    holder.studyProgressText.setText(getStudyProcessDesc(node));
                } else {
                    holder.liveStateText.setText("移动端暂不支持，请到网页端学习");
                    holder.liveStateText.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                    holder.liveStateText.setVisibility(View.VISIBLE);
                }

                // Falls back to a plain finished/unfinished text when the node is unsupported or
                // has no description. The threshold here is 100, not 90, so 95 reads "未学完".
                if (!CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())
                        || TextUtils.isEmpty(getStudyProcessDesc(node))) {
                    holder.studyProgressText.setText(processValue >= 100 ? "已学完" : "未学完");
                }
                drawable = processValue >= 100 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish) : mContext.getResources()
                        .getDrawable(R.drawable.icon_study_unfinish);
                // Compositions never show a time or a download button, and their progress text is
                // always visible even when the value was 0.
                holder.courseTime.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.studyProgressText.setVisibility(View.VISIBLE);
            } else {
                // All remaining types use a binary finished/unfinished display at 100, and the
                // "not supported on mobile" message replaces the live state label when
                // unsupported.
                if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
                    holder.liveStateText.setVisibility(View.GONE);
                } else {
                    holder.liveStateText.setText("移动端暂不支持，请到网页端学习");
                    holder.liveStateText.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                    holder.liveStateText.setVisibility(View.VISIBLE);
                    holder.downloadBtn.setVisibility(View.GONE);
                    holder.downloadStateText.setVisibility(View.GONE);
                }

                holder.courseTime.setVisibility(View.GONE);
                holder.studyProgressText.setVisibility(View.VISIBLE);
                holder.studyProgressText.setText(processValue >= 100 ? "已学完" : "未学完");
                drawable = processValue >= 100 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish) : mContext.getResources()
                        .getDrawable(R.drawable.icon_study_unfinish);
            }
            // setCompoundDrawables draws nothing useful without bounds, so the icon is sized to
            // its minimum width and height before being placed left of the progress text.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.studyProgressText.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.studyProgressText.setCompoundDrawables(null, null, null, null);
            }

        }

        holder.courseName.setText(node.getName());

        // 高亮上次播放的节点
        if ((node.getNodeId() == lastNodeId) && (lastNodeId != 0)) {
            // Runs after all colour choices above, so the last-played node's name is green even on
            // greyed or orange rows; a lastNodeId of 0 disables highlighting.
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
        }

        // The listener receives the position captured when this row was bound, not the holder's
        // current adapter position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCourseItemClick(position);
                }
            }
        });

    }


    /**
     * Returns an empty string when the node has no attachments; otherwise it returns whatever
     * length string the attachment holds.
     */
    private String getVideoLength(CGBJNode node) {
        String length = "";
        if (node.getAttachments() != null) {
            length = node.getAttachments().getVideoLength();
        }
        return length;
    }

    /**
     * Returns the node's attachments, or null when it has none.
     */
    private Attachment getAttachment(CGBJNode node) {
        Attachment attachment = null;
        if (node.getAttachments() != null) {
            attachment = node.getAttachments();
        }
        return attachment;
    }

    /**
     * The node's raw process value; callers treat it as a percentage after truncating it to int.
     */
    private double getStudyProcess(CGBJNode node) {
        double process = 0;
        process = node.getProcess();
        return process;
    }

    /**
     * Normalises a null or empty description to "", so callers can test it with TextUtils.isEmpty.
     */
    private String getStudyProcessDesc(CGBJNode node) {
        String desc = node.getProcessDesc();
        return TextUtils.isEmpty(desc) ? "" : desc;

    }

    /**
     * Guards the asynchronous download callbacks. A holder captured at bind time may since have
     * been recycled for another row, so this confirms that its current adapter position still
     * holds that exact node object, compared by reference. NO_POSITION, a null list or an
     * out-of-range position all count as not bound.
     */
    private boolean isBoundTo(CourseViewHolder holder, CGBJNode node) {
        int p = holder.getAdapterPosition();
        return p != RecyclerView.NO_POSITION && datas != null && p < datas.size() && datas.get(p) == node;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Rebinds every row because both the previously highlighted node and the new one may be
     * anywhere in the list.
     */
    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row taps (by bound position) and for download-button taps (by node) on video
     * and replay rows.
     */
    public interface OnCourseItemListener {
        void onCourseItemClick(int position);

        void onDownloadClick(CGBJNode node, boolean download);

        void onDownloadClick(CGBJNode node);
    }

    /**
     * Rows read the field at click time, so replacing the listener takes effect without a rebind;
     * a null listener makes taps do nothing.
     */
    public void setOnItemClickListener(OnCourseItemListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }

    /**
     * 更新直播状态 1:未开始;2:直播中 ;3:可回放;4:无回放
     */
    private void updataZhiBoState(int computeLiveStatus, TextView liveStateText, TextView studyProgressText) {
        // Statuses 1 and 2 hide the progress text because nothing has been studied yet, and status
        // 3 hides the state label instead, leaving progress visible. Status 4 and any other value
        // only blank the label, which onBindViewHolder has already made visible.
        switch (computeLiveStatus) {
            case 1:
                liveStateText.setTextColor(mContext.getResources().getColor(R.color.green2));
                liveStateText.setText("未开始");
                studyProgressText.setVisibility(View.GONE);
                break;
            case 2:
                liveStateText.setTextColor(mContext.getResources().getColor(R.color.orange2));
                liveStateText.setText("直播中");
                studyProgressText.setVisibility(View.GONE);
                break;
            case 3:
                liveStateText.setTextColor(mContext.getResources().getColor(R.color.green2));
                liveStateText.setText("看回放");
                liveStateText.setVisibility(View.GONE);
                break;

            case 4:
                liveStateText.setTextColor(mContext.getResources().getColor(R.color.green2));
                liveStateText.setText("");
                break;
            default:
                liveStateText.setText("");
                break;
        }
    }

    /**
     * 根据直播状态更新直播课时条目的显示
     */
    private void getLiveStatus(final CourseViewHolder holder, final CGBJNode nodeBean, int position) {
        // Computed from the node's time strings and replay flag. Statuses 1 to 5 each get their
        // own styling block below; any other value leaves the label text and colours reset at the
        // start of the bind.
        int liveStatus = LiveRoomLauncher
                .computeStatusFromStrings(nodeBean.getStartTime(), nodeBean.getEndTime(), nodeBean.getActualEndTime(), nodeBean
                        .isSupportReplay());
        final CGBJNode node = nodeBean;

        // Not started: the row is greyed and has no download or go-live button.
        if (liveStatus == 1) {
            //标签
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            //按钮
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            //标题旁
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo)); // :直播
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4)); //反灰课程标题
        }

        // Live now: orange label and name, with the download button shown in its live look (its
        // listener is cleared later in onBindViewHolder).
        if (liveStatus == 2) {
            //标签
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            //按钮
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            //标题旁
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo)); // :直播
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_test);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
        }

        // Replay available: normal colours with a green label, and the download button downloads
        // the replay through onDownloadClick(node).
        if (liveStatus == 3) {
            //标签
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            //按钮
            holder.downloadStateText.setVisibility(View.GONE);
            //标题旁
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.goLiveButton.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.green1)); // main green
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_video);

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDownloadClick(node);

                    }
                }
            });

            // Converts the node to a download entity to look up any existing task by its download
            // id; with no task found, both status and progress read as 0.
            final LiveDownloadEntity liveEntity = LiveRoomLauncher.cgbjNodeToDownloadItem(node);
            LiveDownloadEntity task = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(liveEntity.getDownId());
            int status = task == null ? 0 : task.getDownStatus();
            int progress = task == null ? 0 : task.getProgress();
            // Manager status codes map to button states: 1 started and 2 paused both show the
            // progress, 3 is waiting, 4 is error, 5 is finished, and 0 or any other value gives
            // the default button.
            if (status == 1) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                holder.downloadBtn.setProgress(progress);
            } else if (status == 2) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadBtn.setProgress(progress);
            } else if (status == 3) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else if (status == 4) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            } else if (status == 5) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }
            // Subscribes this row to live progress from the manager singleton for this entity.
            // Each callback first checks isBoundTo so that a recycled holder now showing a
            // different node is left untouched.
            KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(liveEntity, new DownloadListener() {
                @Override
                public void onDownloadReady(LiveDownloadEntity task) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                }

                @Override
                public void onWaiting(LiveDownloadEntity task) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                }

                @Override
                public void onStarted(LiveDownloadEntity task) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                }

                @Override
                public void onDownloadProgress(LiveDownloadEntity downloadTask) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setProgress(downloadTask.getProgress());
                }

                @Override
                public void onDownloadPaused(LiveDownloadEntity task) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                }

                // Speed updates are not shown in this row.
                @Override
                public void onDownSpeed(LiveDownloadEntity downloadTask, String speed) {
                }

                @Override
                public void onDownloadCompleted(LiveDownloadEntity task) {
                    if (!isBoundTo(holder, node)) return;

                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                }

                @Override
                public void onDownloadError(LiveDownloadEntity task, int errorCode) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                }
            });
        }

        // Ended with no replay: greyed label and name, and the download button is hidden while
        // keeping its space.
        if (liveStatus == 4) {
            //标签
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            //按钮
            holder.downloadStateText.setVisibility(View.GONE);
            //标题旁
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.goLiveButton.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
        }

        // Status 5 shows the live tag, labels the row as video in grey, and clears the download
        // state text. The tag is hidden again at the start of each bind.
        if (liveStatus == 5) {
            //标签
            holder.liveMakingText.setVisibility(View.VISIBLE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            //按钮
            holder.downloadStateText.setVisibility(View.GONE);
            holder.downloadStateText.setText("");
            //标题旁
            holder.courseType.setText(mContext.getString(R.string.course_type_video2)); //课程列表-标签：视频
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
        }
    }

}

/*
 * Backs an expandable list whose groups are CGBJModule entries, shown by subject name with an
 * arrow that matches expansion, and whose children are each module's CGBJNode entries.
 * getChildView restyles a recycled CourseViewHolder in passes: a per-type pass sets the badge and
 * download controls, a support pass greys or highlights nodes by CourseHelper.isSupportedNode, and
 * a progress pass fills the time, live and study labels. Live nodes are styled from a status that
 * LiveRoomLauncher computes, and replays also read and subscribe to KLiveDownloadManager tasks.
 * boundNodes tracks each holder's current node so late callbacks skip rows that have been
 * recycled, and taps go to the OnItemClickListener.
 */
package com.ixleria.android.chuguobj.weektask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CGBJWeekSubjectAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference, as the constructor assigns it, so changes the caller makes show up after
     * notifyDataSetChanged. A null list gives zero groups, but getGroup, getChild and the view
     * methods index it directly and need a non-null list and valid positions.
     */
    private ArrayList<CGBJModule> datas;
    /**
     * Id of the node shown as last studied. 0 means none, so a node whose id is 0 is never
     * highlighted. Set through setLastNodeId.
     */
    private long lastNodeId;
    /**
     * Passed unchanged to CourseHelper.isSupportedNode, together with a node's type and
     * attachments, to decide whether the row is shown as supported or greyed out.
     */
    private Map<String, String> leafNodeUrlDefs;
    /**
     * getChildView overwrites the entry for its holder on every bind, so a recycled holder points
     * to its new node and download callbacks can tell whether their holder still shows the node
     * they were registered for.
     */
    private final Map<CourseViewHolder, CGBJNode> boundNodes = new HashMap<>();

    public CGBJWeekSubjectAdapter(Context mContext, ArrayList<CGBJModule> datas, Map<String, String> leafNodeUrlDefs) {
        this.mContext = mContext;
        this.datas = datas;
        this.leafNodeUrlDefs = leafNodeUrlDefs;
    }

    @Override
    public int getGroupCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 when the list is null, the index is past the end or the module has no
        // children, so a stale group index after the list shrinks gives an empty group instead of
        // an exception.
        return datas == null || datas.size() <= i || datas.get(i).getChildren() == null? 0 : datas.get(i).getChildren().size();
    }

    @Override
    public Object getGroup(int i) {
        // Unlike getChildrenCount, there is no null or bounds check here; a bad index throws.
        return datas.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return datas.get(i).getChildren().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, so after the list changes the same id can name a different
        // module; hasStableIds reports false to match.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are positions within the group only, so child 0 of every group has id 0.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup mViewHolder = null;
        // A new row gets its views looked up once and cached in a holder in the tag; a recycled
        // row reuses that holder. The inflate call passes false so the list, not the adapter,
        // attaches the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cgbj_week_task_group_list_item, parent,false);
            mViewHolder = new ViewHolderGroup();
            mViewHolder.mIvArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.txt_course_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolderGroup) convertView.getTag();
        }
        CGBJModule moduleData = datas.get(groupPosition);
        // Set on every bind because a recycled row may come from a group with the opposite
        // expansion state.
        mViewHolder.mIvArrow.setImageResource(isExpanded ? R.drawable.icon_arrow_down_green : R.drawable.icon_arrow_right_green);
        mViewHolder.mTvName.setText(moduleData.getSubjectName());

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        CourseViewHolder holder;
        // A recycled row keeps whatever the previous node set, so every field one node type
        // changes must be reset for the others; the lines after the lookup restore those defaults
        // first.
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.course_node_leaf_item_mix_layout, parent,false);
            holder = new CourseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
            view = convertView;
        }

        final CGBJNode node = datas.get(groupPosition).getChildren().get(childPosition);

        // Name colour, live-making label and parent layout are reset here because later branches
        // change them: the fallback for unknown types hides parentLayout and live status 5 shows
        // liveMakingText.
        holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
        holder.liveMakingText.setVisibility(View.GONE);
        if (holder.parentLayout != null) {
            holder.parentLayout.setVisibility(View.VISIBLE);
        }
        // Recorded before getLiveStatus registers download callbacks, since those callbacks
        // compare against this entry through isBoundTo.
        boundNodes.put(holder, node);
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            Integer downState = node.getDownLoadState();
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            // Set on every video bind so a recycled button never keeps a click for the node it
            // showed before.
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDownloadClick(node);
                    }
                }
            });

            // Each DownLoadTaskState value maps to the matching button state. Progress is set only
            // for started and paused, and the cast drops any fraction, so 42.7 shows as 42. Any
            // state matching none of these gets the default state.
            if (downState == DownLoadTaskState.COMPLETE.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            } else if (downState == DownLoadTaskState.STARTED.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                holder.downloadBtn.setProgress((int) node.getDownloadProcess());
            } else if (downState == DownLoadTaskState.PAUSED.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadBtn.setProgress((int) node.getDownloadProcess());
            } else if (downState == DownLoadTaskState.ERROR.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            } else if (downState == DownLoadTaskState.WAIT.value) {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }
            holder.courseType.setText(mContext.getString(R.string.course_type_video));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.green3));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_video);
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            // Live rows take their badge, colours and download controls from getLiveStatus, which
            // chooses them by the computed live status.
            getLiveStatus(holder, node, groupPosition, childPosition);
        } else if (node.getType() == CourseNodeTypeEnum.EXAM.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_exam));
        } else if (node.getType() == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
            holder.courseType.setText(mContext.getString(R.string.course_type_composition));
            // The colours set here are applied again by the support pass below; for a supported
            // topic that pass replaces this background with the html one, and for an unsupported
            // one it sets the same grey.
            if (CourseHelper.isSupportedNode(leafNodeUrlDefs,
                    node.getType(), node.getAttachments())) {
                holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_test);
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
            } else {
                holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            }
            holder.downloadStateText.setVisibility(View.GONE);
            // INVISIBLE keeps the button's space in the layout; the progress pass later sets it to
            // GONE for this type.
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
            // 其他类型隐藏下载状态
            if (holder.downloadBtn != null) {
                holder.downloadBtn.setVisibility(View.INVISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
            }
            if (holder.parentLayout != null) {
                holder.parentLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 不支持的类型置灰
         */
        if (node.getType() != CourseNodeTypeEnum.VIDEO.value
                && node.getType() != CourseNodeTypeEnum.LIVE.value
                && !CourseHelper.isSupportedNode(leafNodeUrlDefs,
                node.getType(), node.getAttachments())) {
            // Runs for every type except video and live when CourseHelper rejects the node: badge
            // and name turn grey and the download controls are hidden.
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
        } else if (node.getType() != CourseNodeTypeEnum.VIDEO.value
                && node.getType() != CourseNodeTypeEnum.LIVE.value
                && CourseHelper.isSupportedNode(leafNodeUrlDefs,
                node.getType(), node.getAttachments())) {
            // Supported nodes of those same types get the orange badge on the html background and
            // also lose the download controls; video and live keep the styling set by their own
            // branches.
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_html);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
        }

        //设置学习进度
        if (holder.studyProgressText != null) {
            // The cast truncates the process, so 99.6 counts as 99. The test shows the label for
            // any value of 1 or more and hides it at 0 or below; the live, composition and
            // fallback branches below can change that visibility again.
            int studyFloatProcess = (int) getStudyFloatProcess(node);
            if (studyFloatProcess > 0.999) {
                holder.studyProgressText.setVisibility(View.VISIBLE);
            } else {
                holder.studyProgressText.setVisibility(View.GONE);
            }
            Drawable studyProgressIcon = null;
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                holder.courseTime.setVisibility(View.VISIBLE);
                holder.liveStateText.setVisibility(View.GONE);
                holder.courseTime.setText(getVideoLength(node));
                // Video and live treat 90 or more as finished: 90 shows the finished label, 45
                // shows the learned label followed by 45%.
                holder.studyProgressText.setText(studyFloatProcess >= 90 ? "已学完" : "已学" + studyFloatProcess + "%");
                studyProgressIcon = studyFloatProcess >= 90 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish)
                        : mContext.getResources().getDrawable(R.drawable.icon_study_unfinish);
            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                holder.courseTime.setVisibility(View.VISIBLE);
                holder.liveStateText.setVisibility(View.VISIBLE);
                holder.courseTime.setText(DateUtils.formatMinuteRange(node.getStartTime(), node.getEndTime()));
                // Computed again with the same inputs getLiveStatus used. In status 2, the
                // live-now state going by updataZhiBoState's label, the button shows the live
                // state and its click listener is cleared, so tapping it no longer reports a
                // download click from an earlier bind.
                int statu = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(),
                        node.getEndTime(), node.getActualEndTime(),node.isSupportReplay());
                if(statu == 2) {
                    holder.downloadBtn.setVisibility(View.VISIBLE);
                    holder.downloadBtn.setOnClickListener(null);
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
                }
                // Runs after liveStateText was made visible; for statuses 1 and 2 it hides the
                // study label, and for status 3 it hides the live label instead.
                updataZhiBoState(statu, holder.liveStateText, holder.studyProgressText);
                holder.studyProgressText.setText(studyFloatProcess >= 90 ? "已学完" : "已学" + studyFloatProcess + "%");
                studyProgressIcon = studyFloatProcess >= 90 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish)
                        : mContext.getResources().getDrawable(R.drawable.icon_study_unfinish);
            } else if (node.getType() == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
                // A supported topic shows the node's own process description. When the topic is
                // unsupported or that description is empty, the check below replaces it with a
                // finished or unfinished label using a threshold of 100, so a process of 99 shows
                // unfinished.
                if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
                    holder.liveStateText.setVisibility(View.GONE);
                    holder.studyProgressText.setText(getStudyProcessDesc(node));
                } else {
                    // The message says the mobile app does not support this item yet and asks the
                    // user to study it on the web.
                    holder.liveStateText.setText("移动端暂不支持，请到网页端学习");
                    holder.liveStateText.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                    holder.liveStateText.setVisibility(View.VISIBLE);
                }
                if (!CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())
                        || TextUtils.isEmpty(getStudyProcessDesc(node))) {
                    holder.studyProgressText.setText(studyFloatProcess >= 100 ? "已学完" : "未学完");
                }
                studyProgressIcon = studyFloatProcess >= 100 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish)
                        : mContext.getResources().getDrawable(R.drawable.icon_study_unfinish);
                // Composition rows never show time or download controls, whatever earlier passes
                // set, and always show the study label.
                holder.courseTime.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.studyProgressText.setVisibility(View.VISIBLE);
            } else {
                // Remaining types use the same 100 threshold as compositions but without a
                // description; unsupported ones also hide the download controls again.
                if (CourseHelper.isSupportedNode(leafNodeUrlDefs,
                        node.getType(), node.getAttachments())) {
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
                holder.studyProgressText.setText(studyFloatProcess >= 100 ? "已学完" : "未学完");
                studyProgressIcon = studyFloatProcess >= 100 ? mContext.getResources().getDrawable(R.drawable.icon_study_finish)
                        : mContext.getResources().getDrawable(R.drawable.icon_study_unfinish);
            }
            // setCompoundDrawables draws a drawable at its bounds, so bounds are set to the
            // drawable's minimum size first or the icon would not appear at its natural size.
            if (studyProgressIcon != null) {
                studyProgressIcon.setBounds(0, 0, studyProgressIcon.getMinimumWidth(), studyProgressIcon.getMinimumHeight());
                holder.studyProgressText.setCompoundDrawables(studyProgressIcon, null, null, null);
            } else {
                holder.studyProgressText.setCompoundDrawables(null, null, null, null);
            }
        }

        //设置课程标题
        holder.courseName.setText(node.getName());
        // Applied after every other colour change so the last-studied highlight wins over type and
        // support colours.
        if (node.getNodeId() == lastNodeId && lastNodeId != 0) {//上次学习
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
        }
        // Positions are captured at bind time, and each bind sets a new listener, so a recycled
        // row reports its current group and child.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(groupPosition, childPosition);
                }
            }
        });
        return view;
    }

    private boolean isBoundTo(CourseViewHolder holder, CGBJNode node) {
        // Identity comparison: true only if the holder's latest bind used this exact node object,
        // so an equal node from a reloaded list still counts as different.
        return boundNodes.get(holder) == node;
    }

    private String getVideoLength(CGBJNode node) {
        // With no attachments an empty string is returned, so the time label is cleared instead of
        // keeping a recycled value.
        if (node.getAttachments() != null) {
            return node.getAttachments().getVideoLength();
        }
        return "";
    }

    private String getStudyProcess(CGBJNode node) {
        // Reads the field directly; a null or empty value becomes "0".
        String progress = node.studyProcess;
        return (TextUtils.isEmpty(progress) ? "0" : progress);
    }

    private String getStudyProcessDesc(CGBJNode node) {
        // Turns a null description into an empty string, so callers can test it with
        // TextUtils.isEmpty and set it as text without a null.
        String progressDesc = node.getProcessDesc();
        return TextUtils.isEmpty(progressDesc) ? "" : progressDesc;
    }

    private double getStudyFloatProcess(CGBJNode node) {
        // A null node gives 0, which hides the study label and counts as unfinished.
        return node != null ? node.getProcess() : 0;
    }

    public void setLastNodeId(long lastId) {
        // notifyDataSetChanged rebinds the visible rows; because each bind resets the name colour
        // first, the old highlight clears and the new one is applied.
        lastNodeId = lastId;
        notifyDataSetChanged();
    }

    /**
     * Optional; every click path checks it for null, so clicks before a listener is set are
     * dropped.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * onItemClick gets positions rather than the node, so the receiver looks the node up in the
     * same list; onDownloadClick gets the node itself from video download buttons and replay rows.
     */
    public interface OnItemClickListener{
        void onItemClick(int groupPosition,int childPosition);

        void onDownloadClick(CGBJNode node);
    }


    /**
     * Labels a live status: 1 not started, 2 live now, 3 replay. Statuses 1 and 2 hide the receive
     * view, which is the study label; status 3 hides the live label itself instead. Status 4 and
     * any other value clear the text, and no case makes a view visible again.
     */
    private void updataZhiBoState(int statu, TextView text, TextView receive) {
        switch (statu) {
        case 1:
            text.setTextColor(mContext.getResources().getColor(R.color.green2));
            text.setText("未开始");
            receive.setVisibility(View.GONE);
            break;
        case 2:
            text.setTextColor(mContext.getResources().getColor(R.color.orange2));
            text.setText("直播中");
            receive.setVisibility(View.GONE);
            break;
        case 3:
            text.setTextColor(mContext.getResources().getColor(R.color.green2));
            text.setText("看回放");
            text.setVisibility(View.GONE);
            break;
        case 4:
            text.setTextColor(mContext.getResources().getColor(R.color.green2));
            text.setText("");
            break;
        default:
            text.setText("");
            break;
        }
    }

    private void getLiveStatus(final CourseViewHolder holder, final CGBJNode node,
            int groupPosition, int childPosition) {
        // Status values follow the labels in updataZhiBoState: 1 not started, 2 live now, 3
        // replay; 4 and 5 are also styled below. Any other value changes nothing here, leaving
        // what the last bind set.
        int statu = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(),
                node.getEndTime(), node.getActualEndTime(),node.isSupportReplay());
        // Not started: badge and name are greyed and every download control is hidden; the
        // not-started text is set on downloadStateText even though it stays hidden.
        if (statu == 1) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            holder.downloadStateText.setText(mContext.getString(R.string.live_status_not_start));
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext,R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
        }
        // Live now: orange name and badge, and the button shows the live state instead of a
        // download state.
        if (statu == 2) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            holder.downloadStateText.setText(mContext.getString(R.string.live_status_now));
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_test);
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
        }
        // Replays can be downloaded, so the button shows the state of this node's task in the live
        // download manager and is kept current by the listener registered below.
        if (statu == 3) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.goLiveButton.setVisibility(View.GONE);
            holder.courseType.setTextColor(ContextCompat.getColor(mContext,R.color.green1));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_video);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));

            // For replays the same click goes on downloadStateLayout and downloadBtn, replacing
            // any downloadBtn listener set by an earlier video bind.
            View.OnClickListener replayClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDownloadClick(node);
                    }
                }
            };
            holder.downloadStateLayout.setOnClickListener(replayClick);
            holder.downloadBtn.setOnClickListener(replayClick);

            // A missing task reads as status 0 and progress 0, which gives the default state. Only
            // the downloading and paused states show progress; waiting, failed and completed set
            // the state alone.
            int status = 0;
            int progress = 0;
            LiveDownloadEntity entity = LiveRoomLauncher.cgbjNodeToDownloadItem(node);
            LiveDownloadEntity task = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(entity.getDownId());
            status = task == null ? 0 : task.getDownStatus();
            progress = task == null ? 0 : task.getProgress();
            if (status == 1) {//下载中
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                holder.downloadBtn.setProgress(progress);
            } else if (status == 2) {//暂停
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadBtn.setProgress(progress);
            } else if (status == 3) {//等待
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else if (status == 4) {//失败
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            } else if (status == 5) {//下载完成
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            } else {
                holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }

            // The callbacks write straight into this holder's button while it still shows this
            // node, so progress shows without a rebind.
            KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(entity,new DownloadListener() {
                @Override
                public void onDownloadReady(LiveDownloadEntity item) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                }

                @Override
                public void onWaiting(LiveDownloadEntity item) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                }

                @Override
                public void onStarted(LiveDownloadEntity item) {//下载开始
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                }

                @Override
                public void onDownloadProgress(LiveDownloadEntity item) {//下载进度
                    if (!isBoundTo(holder, node)) return;
                    // Updates progress only; the started state comes from onStarted.
                    holder.downloadBtn.setProgress(item.getProgress());
                }

                @Override
                public void onDownSpeed(LiveDownloadEntity downloadItem, String speed) {

                }

                @Override
                public void onDownloadPaused(LiveDownloadEntity item) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                }

                @Override
                public void onDownloadCompleted(LiveDownloadEntity item) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                }

                @Override
                public void onDownloadError(LiveDownloadEntity item, int code) {
                    if (!isBoundTo(holder, node)) return;
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);

                }
            });
        }
        // Status 4 greys the badge and name, hides the button and clears the download text.
        if (statu == 4) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.downloadStateText.setText("");
            holder.courseType.setText(mContext.getString(R.string.course_type_zhibo));
            holder.goLiveButton.setVisibility(View.GONE);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext,R.color.gray4));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext,R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
        }
        // Status 5 shows the live-making label with the course_type_video2 badge in grey, while
        // the name stays black.
        if (statu == 5) {
            holder.liveMakingText.setVisibility(View.VISIBLE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.downloadStateText.setText("");
            holder.courseType.setText(mContext.getString(R.string.course_type_video2));
            holder.courseType.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
        }

    }

    @Override
    public boolean isChildSelectable(int i,int i1) {
        // Children are not selectable; taps reach the listener through the itemLayout click
        // handler set in getChildView.
        return false;
    }

    /**
     * Holds the two views of a group row, stored in the row's tag so getGroupView can skip
     * findViewById on recycled rows.
     */
    static class ViewHolderGroup {
        private TextView mTvName;
        private ImageView mIvArrow;
    }

}

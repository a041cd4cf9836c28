/*
 * Renders a course outline tree in a RecyclerView. Each node's data becomes a row styled by its
 * depth, whether it is a leaf, whether it is checked, and its node type. Subclasses supply
 * accessors for type, id, attachment, progress, score and download state. bindItem reads these to
 * choose fonts, colours, type badges, progress labels and download-button states, and sends live
 * nodes to bindLiveAttachment, which for replay-ready GeneralNode data also reads and listens to
 * the live download manager. Two maps link bind calls to later work: one keeps the position each
 * node id was last bound at, so a single row can be redrawn by id, and one keeps the data each
 * holder now shows, so download callbacks that arrive later only change holders still showing the
 * same item. Clicks on the download, option and dynamic-link areas go to the registered
 * NodeClickListener, and divider margins follow the same indentation as the rows.
 */
package com.ixleria.android.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 课程节点树的adapter
 */
public abstract class CourseNodeAdapter<T> extends TreeAdapter implements FlexibleDividerDecoration.VisibilityProvider, MarginDividerDecoration.MarginProvider {
    /**
     * Receives the download, option and dynamic-link clicks wired up in bindItem and
     * bindLiveAttachment. Each handler reads this field when the click happens, so the listener
     * can be set or replaced after rows are bound.
     */
    public NodeClickListener<T> onNodeClickListener;
    protected Context context;
    /**
     * Left padding of a level-0 row, in pixels. Each deeper level adds indentWidth, both for the
     * row padding in bindItem and for the divider margin in getLeftMargin.
     */
    private int basePadding;
    /**
     * Used as both the row's right padding and the divider's right margin, so the two stay
     * aligned. The constructor does not assign it, so it keeps the int default of 0.
     */
    private int rightPadding;
    private int smallPadding;
    /**
     * Example: a level-2 node is indented by basePadding + 2 * indentWidth pixels.
     */
    private int indentWidth;      //层级的width
    /**
     * Written on every bind, so it holds the position at which each id was most recently bound.
     * Ids that were never bound are absent, and refreshItemById ignores them.
     */
    private LongSparseArray<Long> positionMap = new LongSparseArray<>();    //节点id和位置position的对应关系
    /**
     * Maps each holder to the data it shows now; isBoundTo reads it. Weak keys let discarded
     * holders drop out without explicit removal, and each bind overwrites the entry, so a reused
     * holder always points at its newest item.
     */
    private final Map<CourseViewHolder, Object> boundData = new WeakHashMap<>();
    /**
     * Id of the node whose name is drawn highlighted. A value of 0 means no selection, because the
     * check in bindItem also requires a non-zero id.
     */
    protected long selectedId;
    /**
     * Read only for top-level rows in the general branch of bindItem, to decide whether the
     * chapter progress label is shown.
     */
    protected boolean showProgress = false;
    /**
     * Passed to CourseHelper.isSupportedNode on each bind to decide whether a node type is shown
     * as usable on this client or greyed out.
     */
    protected Map<String, String> params;

    /**
     * Picks the row layout. Returns 1 for an unchecked leaf whose type is not JIEDIAN. Returns 0
     * for everything else: positions past the end of the tree, checked leaves, and nodes with
     * children. createNodeHolder maps 0 and 1 to the two layouts, so any new value needs a
     * matching layout there.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions outside nodeTree would throw on get, so they fall back to the default layout.
        if (position >= nodeTree.size()) {
            return 0;
        }
        TreeNode node = (TreeNode) nodeTree.get(position);

        // Checked leaves are decided before the node data is read, so their type never matters.
        if (node.isLeaf() && node.isChecked()) {//普通课程内容
            return 0;
        }
        T nodeItem = (T) node.getData();
        // Example: an unchecked video leaf gives true and layout 1, while an unchecked JIEDIAN
        // leaf gives false and layout 0.
        boolean isEmpty = node.isLeaf() && getNodeType(nodeItem) != CourseNodeTypeEnum.JIEDIAN.value;
        if (isEmpty) {
            //没有下级的节点,可能是单一课程内容，也可能是章节
            return  1;
        } else {
            return 0;
        }
    }

    /**
     * Hands the data to TreeAdapter with a third argument of 0 and reads pixel sizes from
     * resources once. A change in dimensions therefore needs a new adapter. params is kept by
     * reference and read again on every bind.
     */
    public CourseNodeAdapter(Context context, List<T> dates, Map<String, String> params) {
        super(context, dates, 0);
        this.context = context;
        this.basePadding = context.getResources().getDimensionPixelSize(R.dimen.x20);
        this.smallPadding = context.getResources().getDimensionPixelSize(R.dimen.x12);
        this.indentWidth = context.getResources().getDimensionPixelSize(R.dimen.x25);
        this.params = params;
    }

    /**
     * Does not redraw anything. Call refresh, or call refreshItemById for both the old and the new
     * id, to move the highlight.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public List<TreeNode> getNodeTree() {
        return nodeTree;
    }

    /**
     * Type value that gets the video treatment: download button, description as time text, and
     * percent label. Subclasses can override it so a different type is drawn as video.
     */
    protected int getVideoNodeType() {
        return CourseNodeTypeEnum.VIDEO.value;
    }

    /**
     * Replaces the tree data through setDates and redraws every row. positionMap is refilled only
     * as rows are bound again.
     */
    public void updateData(List<T> dates) {
        setDates(dates);
        notifyDataSetChanged();

    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws one row by node id, using the position stored in positionMap at that id's last bind.
     * Ids that have never been bound do nothing.
     */
    public void refreshItemById(long id) {
        if (positionMap.get(id) == null) {
            return;
        }
        notifyItemChanged((int) positionMap.get(id).longValue());
    }

    /**
     * TreeAdapter passes each visible node here. The cast holds because onCreateViewHolder only
     * ever creates CourseViewHolder instances.
     */
    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int pos) {
        bindItem(node, (CourseViewHolder) holder, pos);
    }

    /**
     * Styles one row in a fixed order: record the bindings; set indent, checkbox and arrow; choose
     * background and font from the leaf and check state; apply type-specific badge, download and
     * progress UI for content leaves below the top level; wire click handlers; set the
     * dynamic-link area; then set the name and the selection colour. Later steps override earlier
     * ones. Holders are reused, so each branch sets visibility explicitly instead of relying on
     * layout defaults.
     */
    public void bindItem(TreeNode node, final CourseViewHolder holder, int pos) {
        final T data = (T) node.getData();
        // Recorded first, so that isBoundTo in download listeners registered later in this same
        // bind already treats this holder as showing data.
        boundData.put(holder, data);
        // The position is stored as a long in the LongSparseArray and cast back to int in
        // refreshItemById.
        positionMap.put(getNodeId(data), (long) pos);

        //章节
        holder.itemLayout.setPadding(basePadding + indentWidth * (node.getLevel()), 0, rightPadding, 0);
        // Only holders whose layout has a checkBox get the sized download-selection drawable.
        // Holders without one skip this step.
        if (holder.checkBox != null) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.inner_chx_download_style);
            drawable.setBounds(0, 0, AppUtils.dpToPx(17.0F), AppUtils.dpToPx(17.0F));//必须设置图片大小，否则不显示
            holder.checkBox.setCompoundDrawables(drawable, null, null, null);
        }

        // The arrow follows isExpanded as it stands now. The unpassed-leaf branch below sets
        // expanded to false only after the arrow has been chosen.
        if (holder.rightDownIcon != null && node.isExpanded()) {
            holder.rightDownIcon.setImageResource(R.drawable.icon_button_course_arrow_up);
        } else if (holder.rightDownIcon != null && !node.isExpanded()) {
            holder.rightDownIcon.setImageResource(R.drawable.icon_button_course_arrow_down);
        }

        // Three exclusive styles. Checked leaves get a white background and c_a4aab3 text at size
        // x16. Unchecked, unpassed leaves get the c_f3f5f8 background, x14 text, and are
        // collapsed. All other nodes get white with black11 text, or the c_fbfbff background with
        // x14 text when below the top level.
        if (node.isLeaf() && node.isChecked()) {//普通条目
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            float testSize = context.getResources().getDimensionPixelOffset(R.dimen.x16);
            holder.courseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
            holder.courseName.setTextColor(context.getResources().getColor(R.color.c_a4aab3));
        } else if (node.isLeaf() && !isPassed(data)) {//未选中，下级需要收起
            // Collapsing here stops an unpassed leaf from carrying an expanded state into the next
            // bind of its holder.
            node.setExpanded(false);
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.c_f3f5f8));
            float testSize = context.getResources().getDimensionPixelOffset(R.dimen.x14);
            holder.courseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
            if(getNodeType(data) != CourseNodeTypeEnum.JIEDIAN.value) {
                // Every setPadding call in this block passes back the padding the row already has,
                // so the indent set earlier is kept. isFirstChild and isLastChild read the
                // parent's children, and any exception they raise is caught and ignored.
                try {
                    if (isFirstChild(node)) {
                        holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(), holder.itemLayout.getPaddingTop(), holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
                    } else {
                        holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(), holder.itemLayout.getPaddingTop(), holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
                    }

                    if (isLastChild(node)) {
                        holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(), holder.itemLayout.getPaddingTop(), holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
                    } else {
                        holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(), holder.itemLayout.getPaddingTop(), holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
                    }
                } catch (Exception ex) {

                }
            }
        } else {//普通
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            float testSize = context.getResources().getDimensionPixelOffset(R.dimen.x16);
            holder.courseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
            holder.courseName.setTextColor(context.getResources().getColor(R.color.black11));
            // Rows below the top level never show the chapter progress label, whatever
            // showProgress says.
            if (node.getLevel() >= 1) {
                if (holder.catalogProgressText != null) {
                    holder.catalogProgressText.setVisibility(View.GONE);
                }
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.c_fbfbff));
                float testSize2 = context.getResources().getDimensionPixelOffset(R.dimen.x14);
                holder.courseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize2);
                holder.courseName.setTextColor(context.getResources().getColor(R.color.black11));
            } else {
                // Top-level rows show chapter progress from getRemark2 only when showProgress is
                // set and the remark is not empty.
                if (holder.catalogProgressText != null) {
                    if (showProgress) {
                        holder.catalogProgressText.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(getRemark2(data))) {
                            holder.catalogProgressText.setVisibility(View.GONE);
                        } else {
                            // The remark must be numeric text, because parseFloat throws
                            // otherwise. Example: "99.2" shows the highlighted 100 form; "45.7"
                            // shows 45% because the int cast truncates; "0" hides the label.
                            float progress =Float.parseFloat(getRemark2(data));
                            if (progress >= 99) {
                                holder.catalogProgressText.setText(Html.fromHtml("已学<font color='#2EC4B6'>100</font>%"));
                            } else {
                                if (progress <= 0) {
                                    holder.catalogProgressText.setVisibility(View.GONE);
                                } else {
                                    holder.catalogProgressText.setVisibility(View.VISIBLE);
                                    holder.catalogProgressText.setText("已学" + (int) progress + "%");
                                }
                            }
                        }
                    } else {
                        holder.catalogProgressText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The type-specific section applies only to leaves below the top level that are not
        // JIEDIAN nodes. Top-level leaves and JIEDIAN nodes keep only the styling above.
        if (node.isLeaf() && node.getLevel() > 0 && getNodeType(data) != CourseNodeTypeEnum.JIEDIAN.value) {
            //设置课程文字样式
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            // Clears any long-click handler a reused holder may still carry.
            holder.itemLayout.setOnLongClickListener(null);
            holder.courseType.setVisibility(View.VISIBLE);

            if (getNodeType(data) == getVideoNodeType()) {
                // The int from getDownloadState is boxed and then unboxed for each comparison. A
                // value that matches none of the listed DownLoadTaskState values shows the
                // default, not-downloaded button.
                final Integer state = getDownloadState(data);

                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.goLiveButton.setVisibility(View.GONE);

                if (state == DownLoadTaskState.COMPLETE.value) {
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                } else if (state == DownLoadTaskState.STARTED.value) {
                    //正在下载中
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                    holder.downloadBtn.setProgress(getDownloadProgress(data));
                } else if (state == DownLoadTaskState.PAUSED.value) {
                    //暂停下载
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                    holder.downloadBtn.setProgress(getDownloadProgress(data));
                } else if (state == DownLoadTaskState.ERROR.value) {
                    //下载出错
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                } else if (state == DownLoadTaskState.WAIT.value) {
                    //等待下载
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                } else {
                    //未下载
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                }

                // The listener captures this bind's data, so a click reports the item the row
                // showed when it was bound.
                holder.downloadStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNodeClickListener != null) {
                            onNodeClickListener.onBtnDownLoadClick(data);
                        }
                    }
                });
                // Video rows hide the type badge. Every other content type keeps the badge visible
                // as set above.
                holder.courseType.setVisibility(View.GONE);
            } else if (getNodeType(data) == CourseNodeTypeEnum.LIVE.value) {
                // Live rows leave badge and download styling to bindLiveAttachment, which changes
                // nothing when the attachment is null.
                Attachment attachment = getAttachment(data);
                bindLiveAttachment(attachment, holder, node, pos);
            } else if (getNodeType(data) == CourseNodeTypeEnum.EXAM.value) {
                holder.courseType.setText(context.getString(R.string.course_type_exam));
            } else if (getNodeType(data) == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
                holder.courseType.setText(context.getString(R.string.course_type_composition));
            } else if (getNodeType(data) == CourseNodeTypeEnum.WORD_WRAP.value) {
                holder.courseType.setText(context.getString(R.string.course_type_word));
            } else if (getNodeType(data) == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
                holder.courseType.setText(context.getString(R.string.course_type_kouyu));
            } else if (getNodeType(data) == CourseNodeTypeEnum.COACH_SERVICE.value) {
                holder.courseType.setText(context.getString(R.string.course_type_fudaofuwu));
            } else if (getNodeType(data) == CourseNodeTypeEnum.TPO.value) {
                holder.courseType.setText(context.getString(R.string.course_type_tpo));
            } else if (getNodeType(data) == CourseNodeTypeEnum.HTML_PAGE.value) {
                holder.courseType.setText(context.getString(R.string.course_type_html));
            } else if (getNodeType(data) == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                holder.courseType.setText(context.getString(R.string.course_type_fudaofuwu));
            } else if (getNodeType(data) == CourseNodeTypeEnum.DOCUMENT.value) {
                holder.courseType.setText(context.getString(R.string.course_type_doc));
            } else {
                // Types not listed above hide the download button and, where the layout has them,
                // the download state text and parentLayout.
                if (holder.downloadBtn != null) {
                    holder.downloadBtn.setVisibility(View.INVISIBLE);
                    holder.downloadStateText.setVisibility(View.GONE);
                }

                if (holder.parentLayout != null) {
                    holder.parentLayout.setVisibility(View.GONE);
                }
            }

            // Covers every type other than video and live; the two conditions differ only in the
            // support check. Unsupported types get grey text and the unsupported badge. Supported
            // ones get a teal-bordered badge for documents and the other badge for the rest. In
            // both cases the download and live buttons are hidden.
            if (getNodeType(data) != getVideoNodeType()
                    && getNodeType(data) != CourseNodeTypeEnum.LIVE.value
                    && !CourseHelper.isSupportedNode(params, getNodeType(data), getAttachment(data))) {
                holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.gray4));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.downloadBtn.setVisibility(View.INVISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.goLiveButton.setVisibility(View.GONE);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            } else if (getNodeType(data) != getVideoNodeType()
                    && getNodeType(data) != CourseNodeTypeEnum.LIVE.value
                    && CourseHelper.isSupportedNode(params, getNodeType(data), getAttachment(data))) {
                if (getNodeType(data) == CourseNodeTypeEnum.DOCUMENT.value) {
                    holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_1dd3bb));
                    holder.courseType.setBackgroundResource(R.drawable.bg_corner_radius2_26d3bc_stroke);
                } else {
                    holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_fe7e00));
                    holder.courseType.setBackgroundResource(R.drawable.bg__course_type_other);
                }

                holder.downloadBtn.setVisibility(View.INVISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.goLiveButton.setVisibility(View.GONE);
            }

            if (holder.studyProgressText != null) {
                // Progress text is parsed as a BigDecimal and rounded half up to a whole percent,
                // so it must be valid decimal text. Example: "37.5" gives 38, "99.5" gives 100,
                // "0.4" gives 0.
                int p = new BigDecimal(getProgressPercent(data)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                // p is an int, so this test hides the label exactly when p is 0 or less; p = 1
                // shows it. Later type branches may set visibility again.
                if (p <= 0.999) {
                    holder.studyProgressText.setVisibility(View.GONE);
                } else {
                    holder.studyProgressText.setVisibility(View.VISIBLE);
                }

                // Video rows show the description as time text, hide the live label, and show the
                // percent. At p of 100 or more the text switches to the highlighted 100 form.
                if (getNodeType(data) == getVideoNodeType()) {
                    holder.courseTime.setVisibility(View.VISIBLE);
                    holder.liveStateText.setVisibility(View.GONE);
                    holder.courseTime.setText(getDescription(data));
                    if(p >= 100){
                        holder.studyProgressText.setText(Html.fromHtml("已学<font color='#2EC4B6'>100</font>%"));
                    }else{
                        holder.studyProgressText.setText("已学" + p + "%");
                    }
                } else if (getNodeType(data) == CourseNodeTypeEnum.LIVE.value) {
                    // Shows the attachment's start and end times, so getAttachment must not return
                    // null for live rows here. bindLiveStatusText runs last and can hide the
                    // progress label for lives that have not started or are running, overriding
                    // the visibility set just above.
                    holder.courseTime.setVisibility(View.VISIBLE);
                    holder.liveStateText.setVisibility(View.VISIBLE);
                    holder.courseTime.setText(DateUtils.formatDateTimeRange(getAttachment(data).getStartTime(), getAttachment(data).getEndTime()));
                    holder.liveStateText.setText("");

                     if (p <= 0.01) {
                        holder.studyProgressText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.studyProgressText.setVisibility(View.VISIBLE);
                    }
                    if(p >= 100){
                        holder.studyProgressText.setText(Html.fromHtml("已学<font color='#2EC4B6'>100</font>%"));
                    }else{
                        holder.studyProgressText.setText("已学"+p+"%");
                    }

                    bindLiveStatusText(LiveRoomLauncher.getAttachmentLiveStatus(getAttachment(data)), holder.liveStateText, holder.studyProgressText);
                } else if (getNodeType(data) == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {

                    // A supported composition shows the score text instead of a percent. An
                    // unsupported one shows the web-only notice and a finished or unfinished label
                    // based on p reaching 100. Both cases end with the progress label forced
                    // visible and the time and download views hidden.
                    if (CourseHelper.isSupportedNode(params, getNodeType(data), getAttachment(data))) {
                        if (holder != null && holder.liveStateText != null) {
                            holder.liveStateText.setVisibility(View.GONE);
                        }
                        holder.studyProgressText.setText(getScore(data));
                    } else {
                        holder.liveStateText.setText("移动端暂不支持，请到网页端学习");
                        holder.liveStateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
                        holder.liveStateText.setVisibility(View.VISIBLE);
                        holder.studyProgressText.setText(p >= 100 ? "已学完" : "未学完");
                    }

                    holder.courseTime.setVisibility(View.GONE);
                    holder.downloadBtn.setVisibility(View.GONE);
                    holder.downloadStateText.setVisibility(View.GONE);
                    holder.studyProgressText.setVisibility(View.VISIBLE);
                } else if (getNodeType(data) == CourseNodeTypeEnum.WORD_WRAP.value) {
                    // Word items show only a percent. Unlike the top-level check, labels at p of 0
                    // become INVISIBLE rather than GONE, so they still take up layout space.
                    holder.liveStateText.setVisibility(View.GONE);
                    holder.courseTime.setVisibility(View.GONE);
                    if (p <= 0.01) {
                        holder.studyProgressText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.studyProgressText.setVisibility(View.VISIBLE);
                    }
                    if(p >= 100){
                        holder.studyProgressText.setText(Html.fromHtml("已学<font color='#2EC4B6'>100</font>%"));
                    }else{
                        holder.studyProgressText.setText("已学"+p+"%");
                    }
                } else if (getNodeType(data) == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                    // The score is shown only when it is not empty. Otherwise the label keeps the
                    // visibility chosen by the p test above.
                    holder.liveStateText.setVisibility(View.GONE);
                    holder.courseTime.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(getScore(data))) {
                        holder.studyProgressText.setVisibility(View.VISIBLE);
                        holder.studyProgressText.setText(getScore(data));
                    }
                } else if (getNodeType(data) == CourseNodeTypeEnum.DOCUMENT.value) {
                    // Shows the attachment's document count through a format string, so the
                    // attachment must not be null for document rows.
                    holder.liveStateText.setVisibility(View.GONE);
                    holder.studyProgressText.setVisibility(View.GONE);
                    holder.courseTime.setVisibility(View.VISIBLE);
                    holder.courseTime.setText(context.getString(R.string.course_type_doc_count, getAttachment(data).getDocumentCount()));
                } else {
                    // Remaining types show the web-only notice and hide download views when
                    // unsupported. Either way the label reads finished once p is 100 or more, and
                    // unfinished otherwise.
                    if (!CourseHelper.isSupportedNode(params, getNodeType(data), getAttachment(data))) {
                        holder.liveStateText.setText("移动端暂不支持，请到网页端学习");
                        holder.liveStateText.setTextColor(ContextCompat.getColor(context, R.color.gray4));
                        holder.liveStateText.setVisibility(View.VISIBLE);
                        holder.downloadBtn.setVisibility(View.GONE);
                        holder.downloadStateText.setVisibility(View.GONE);
                    } else if (holder != null && holder.liveStateText != null) {
                        holder.liveStateText.setVisibility(View.GONE);
                    }

                    holder.courseTime.setVisibility(View.GONE);
                    holder.studyProgressText.setVisibility(View.VISIBLE);
                    holder.studyProgressText.setText(p >= 100 ? "已学完" : "未学完");
                }
            }
        }

        // The option handler reads the data captured at bind time and is set only where the layout
        // has an optionLayout.
        if (holder.optionLayout != null) {
            holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNodeClickListener != null) {
                        onNodeClickListener.onBtnOptionClick(data);
                    }
                }
            });
        }

        // The test reduces to "a leaf that is not JIEDIAN, or no dynamic URL". So the dynamic-link
        // area appears only for nodes with children, or for JIEDIAN leaves, that have a non-empty
        // URL.
        if ((node.isLeaf() && (!node.isLeaf() || getNodeType(data) != CourseNodeTypeEnum.JIEDIAN.value)) || TextUtils.isEmpty(getDynamicUrl(data))) {
            if (holder.dongtaiLayout != null) {
                holder.dongtaiLayout.setVisibility(View.GONE);
            }
        } else {
            if (holder.dongtaiLayout != null) {
                holder.dongtaiLayout.setVisibility(View.VISIBLE);
            }

            // The URL is read again from the captured data when clicked, so it reflects the data
            // object's value at click time.
            holder.dongtaiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNodeClickListener != null) {
                        onNodeClickListener.onBtnDongTaiClick(getDynamicUrl(data));
                    }
                }
            });
        }

        // The name is set near the end, and the selection colour that follows overrides every text
        // colour chosen above.
        holder.courseName.setText(node.getName());
        if (getNodeId(data) == selectedId && selectedId != 0) {
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.green2));
        }
    }

    /**
     * Compares by reference, so a holder counts as bound only to the exact object last passed to
     * bindItem. After updateData, an equal but distinct data object does not match.
     */
    private boolean isBoundTo(CourseViewHolder holder, Object data) {
        return boundData.get(holder) == data;
    }

    /**
     * The loop body returns on its first pass, so this compares currentNode's id with the parent's
     * first child only. An empty child list gives false.
     */
    private boolean isFirstChild(TreeNode currentNode) {
        for (TreeNode node : (List<TreeNode>) currentNode.getParent().getChildren()) {
            return currentNode.getId() == node.getId();
        }
        return false;
    }

    /**
     * count is the last index. It is -1 for an empty child list, which gives false without calling
     * get.
     */
    private boolean isLastChild(TreeNode currentNode) {
        int count = currentNode.getParent().getChildren().size() - 1;
        if (count >= 0) {
            return currentNode.getId() == ((TreeNode) currentNode.getParent().getChildren().get(count)).getId();
        }
        return false;
    }

    /**
     * clickIsEnable forwards here, so subclasses decide per node whether TreeAdapter handles a
     * click.
     */
    protected abstract boolean isNodeEnabled(TreeNode treeNode);

    @Override
    protected boolean clickIsEnable(TreeNode currentNode) {
        return isNodeEnabled(currentNode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNodeHolder(parent, viewType);
    }

    public CourseViewHolder createNodeHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType 0 selects the full node layout and 1 the normal leaf layout, matching the
        // values returned by getItemViewType.
        if (viewType == 0) {
            itemView = mInflater.inflate(
                    R.layout.course_node_item_layout, null);
        } else if (viewType == 1) {
            itemView = mInflater.inflate(
                    R.layout.course_node_normal_leaf_item_layout, null);
        }
        return new CourseViewHolder(itemView);
    }

    public void setNodeClickListener(NodeClickListener<T> nodeClickListener) {
        this.onNodeClickListener = nodeClickListener;
    }

    /**
     * These accessors are everything the adapter reads from T. bindItem calls several of them many
     * times per row, so they must return the same values across calls within one bind.
     */
    protected abstract int getNodeType(T data);

    protected abstract long getNodeId(T data);

    protected abstract Attachment getAttachment(T data);

    protected abstract boolean isPassed(T data);

    protected abstract String getDescription(T data);

    /**
     * Must return decimal text that BigDecimal can parse for content leaves whose holder has a
     * studyProgressText.
     */
    protected abstract String getProgressPercent(T data);

    /**
     * Read only for top-level chapter progress. It must be empty or numeric text.
     */
    protected abstract String getRemark2(T data);

    public abstract int getDownloadProgress(T data);

    /**
     * For video rows it is compared against DownLoadTaskState values. Unknown values show the
     * default button.
     */
    public abstract int getDownloadState(T data);

    protected abstract String getScore(T data);

    protected abstract String getDynamicUrl(T data);

    /**
     * Chooses badge text, colours and button visibility from the attachment's live status. Then,
     * for replay-ready data that is a GeneralNode, it ties the download button to the
     * KLiveDownloadManager task built from that node.
     */
    protected void bindLiveAttachment(Attachment resource, final CourseViewHolder holder, final TreeNode node,
                                      final int pos) {

        // A null attachment leaves the row's live styling as it was.
        if (resource == null) {
            return;
        }

        // 直播状态：1未开始，2直播中，3可看回放，5回放生成中，其余按已结束处理
        int status = LiveRoomLauncher.getAttachmentLiveStatus(resource);

        final T data = (T) node.getData();

        // Statuses 1 and 2 share the live badge and red styling. Only 2 shows the download button,
        // set to the live state.
        if (status == 1) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            holder.downloadStateText.setText(context.getString(R.string.live_status_not_start));
            holder.courseType.setText(context.getString(R.string.course_type_zhibo));
            holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_ff7e96));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_red);
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
        } else if (status == 2) {
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.goLiveButton.setVisibility(View.GONE);
            holder.downloadStateText.setText(context.getString(R.string.live_status_now));
            holder.courseType.setText(context.getString(R.string.course_type_zhibo));
            holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_ff7e96));
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black11));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_red);
            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
        } else if (status != 3 && status != 5) {//直播结束
            // Any status other than 1, 2, 3 or 5 is drawn as ended, with grey text and the
            // unsupported badge.
            holder.liveMakingText.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            holder.downloadStateText.setText(context.getString(R.string.live_status_end));
            holder.courseType.setText(context.getString(R.string.course_type_zhibo));
            holder.goLiveButton.setVisibility(View.GONE);
            holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.gray4));
            holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.gray4));
        } else {
            // Statuses 3 and 5 both relabel the badge as video. 3 shows the download button; 5
            // shows liveMakingText and hides the button.
            if (status == 3) {
                holder.liveMakingText.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.VISIBLE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.courseType.setText(context.getString(R.string.course_type_video2));
                holder.goLiveButton.setVisibility(View.GONE);
                holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_1dd3bb));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_video);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            } else {
                holder.liveMakingText.setVisibility(View.VISIBLE);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.GONE);
                holder.courseType.setText(context.getString(R.string.course_type_video2));
                holder.goLiveButton.setVisibility(View.GONE);
                holder.courseType.setTextColor(ContextCompat.getColor(context, R.color.c_ff838fa2));
                holder.courseType.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.courseName.setTextColor(ContextCompat.getColor(context, R.color.black1));
            }

            if (status == 3 && data instanceof GeneralNode) {
                // The entity built from the node supplies the download id used to look up an
                // existing task. A missing task counts as state 0 with progress 0 and shows the
                // default button.
                final LiveDownloadEntity item = LiveRoomLauncher.generalNodeToDownloadItem((GeneralNode) data);
                final LiveDownloadEntity liveDownloadEntity =
                        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(item.getDownId());

                // Example: a task with downStatus 2 and progress 40 shows the paused button at 40;
                // downStatus 5 shows the finished button.
                int downloadState = liveDownloadEntity == null ? 0 : liveDownloadEntity.getDownStatus();
                int progress = liveDownloadEntity == null ? 0 : liveDownloadEntity.getProgress();

                if (downloadState == 1) {
                    //正在下载中
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                    holder.downloadBtn.setProgress(progress);
                } else if (downloadState == 2) {
                    //暂停下载
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                    holder.downloadBtn.setProgress(progress);
                } else if (downloadState == 3) {
                    //等待中
                    holder.downloadStateText.setText(context.getString(R.string.waitting1));
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                } else if (downloadState == 4) {
                    //下载出错
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                } else if (downloadState == 5) {
                    //完成下载
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                } else {
                    holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                }

                // The state is read again from the manager when clicked, so a task that reached
                // status 5 after binding no longer triggers the download callback.
                holder.downloadStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int state =
                                KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(item.getDownId());

                        if (onNodeClickListener != null && state != 5) {
                            onNodeClickListener.onBtnDownLoadClick(data);
                        }
                    }
                });

                // A task listener is registered when this row is bound. Each callback checks
                // isBoundTo first, so a holder since rebound to other data is not changed by this
                // item's download events. onDownSpeed is empty, so speed is not shown.
                KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).setTaskListener(item, new DownloadListener() {

                    @Override
                    public void onDownloadReady(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
                    }

                    @Override
                    public void onWaiting(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
                    }

                    @Override
                    public void onStarted(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                    }

                    @Override
                    public void onDownloadProgress(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setProgress(item.getProgress());
                    }

                    @Override
                    public void onDownloadPaused(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                    }

                    @Override
                    public void onDownloadError(LiveDownloadEntity item, int errorCode) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
                    }

                    @Override
                    public void onDownloadCompleted(LiveDownloadEntity item) {
                        if (isBoundTo(holder, data)) holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
                    }

                    @Override
                    public void onDownSpeed(LiveDownloadEntity item, String netSpeed) {
                    }
                });
            }
        }
    }

    /**
     * Sets the live status label after the caller has set visibilities. Statuses 1 and 2 hide the
     * study progress label, 3 hides the status label itself, and 4 and all others clear the text.
     */
    protected void bindLiveStatusText(int status, TextView liveStateText, TextView mStudyProgressText) {
        switch (status) {
            case 1:
                liveStateText.setTextColor(context.getResources().getColor(R.color.gray4));
                liveStateText.setText("未开始");
                mStudyProgressText.setVisibility(View.GONE);
                break;
            case 2:
                liveStateText.setTextColor(context.getResources().getColor(R.color.gray4));
                liveStateText.setText("直播中");
                mStudyProgressText.setVisibility(View.GONE);
                break;
            case 3:
                liveStateText.setTextColor(context.getResources().getColor(R.color.green2));
                liveStateText.setText("看回放");
                liveStateText.setVisibility(View.GONE);
                break;
            case 4:
                liveStateText.setTextColor(context.getResources().getColor(R.color.green2));
                liveStateText.setText("");
                break;
            default:
                liveStateText.setText("");
                break;
        }
    }

    /**
     * Dividers are drawn under every row, whatever its position.
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }

    /**
     * Dividers start under the row's text: the base padding plus the indent of the row's level.
     */
    @Override
    public int getLeftMargin(int position, RecyclerView parent) {
        return basePadding + indentWidth * ((TreeNode) nodeTree.get(position)).getLevel();
    }

    /**
     * Pairs with the rightPadding applied to rows in bindItem.
     */
    @Override
    public int getRightMargin(int position, RecyclerView parent) {
        return rightPadding;
    }

    /**
     * Callbacks raised from row clicks. The adapter calls the single-argument download method, the
     * option method, and the dynamic-link method with the URL read at click time.
     */
    public interface NodeClickListener<T> {
        void onBtnDownLoadClick(T data);

        void onBtnDownLoadClick(T data, boolean isOpenNow);

        void onBtnOptionClick(T data);

        void onBtnDongTaiClick(String url);
    }

}

/*
 * Shows one day's course tasks in a RecyclerView, with a single placeholder row when the list is
 * null or empty. bindItem fills each row's title, status label, icon and time range, then attaches
 * a click handler that dispatches on the node type. Videos go through network checks before
 * playVideo starts the full-screen player, and live nodes are handed to the LiveView. Other nodes
 * go to the coach page, the document screen or a WebView page, depending on what CourseHelper
 * supports. The product and nodeUrls fields are set through the constructor or setters and are
 * read at bind time and again at click time.
 */
package com.ixleria.android.dailytask.allcourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRecyclerAdapter;
import com.ixleria.android.R;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.libattachment.ui.DocumentMainActivity;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.liveview.model.LiveBean;
import com.ixleria.android.view.liveview.view.LiveView;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * des:每日任务
 */

public class DailyTaskAdapter extends BaseRecyclerAdapter {


    /**
     * Receives clicks on the empty row's link text; while it is null those clicks are only
     * reported to the tracking hook and go no further.
     */
    private UrlClickListener urlClickListener;
    /**
     * Handles clicks on live nodes; when null, tapping a live row does nothing beyond the tracking
     * calls.
     */
    private LiveView liveView;
    /**
     * Node URL definitions. They are passed to CourseHelper to decide whether a node is supported
     * and to build its URL, and are also handed to the player in its bundle.
     */
    private Map<String, String> nodeUrls;
    /**
     * Product context for ids and the empty-state text. While it is null, bindItem and playVideo
     * return without doing anything.
     */
    private DailyProductBean product;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only ever returns ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates so the layout choice lives in one place, keyed by the type from
        // getItemViewType.
        return inflateViewHolder(parent, viewType);
    }

    public DailyTaskAdapter(Context context, LiveView liveView, List<DailyLearnCourseResponse.ObjBean.CourseBean> list,
            Map<String, String> nodeUrls) {
        // The base adapter keeps the list as mList and the context as mContext, which the other
        // methods read.
        super(context, list);
        this.liveView = liveView;
        this.nodeUrls = nodeUrls;
    }

    @NonNull
    public ItemViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a real task row; any other value gets the empty-state layout, matching the 1/2
        // values from getItemViewType.
        if (viewType == 1) {
            View normalView = LayoutInflater.from(mContext).inflate(R.layout.task_list_item, parent, false);
            ItemViewHolder normalViewHolder = new ItemViewHolder(normalView, viewType);
            return normalViewHolder;
        } else {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.live_calendar_empty, parent,
                    false);

            ItemViewHolder emptyViewHolder = new ItemViewHolder(emptyView, viewType);
            return emptyViewHolder;
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, so the placeholder is shown. For example, an
        // empty list gives count 1, and getItemViewType returns 2 for position 0.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same null-or-empty test as getItemCount, so the lone placeholder row is always
        // type 2 and a non-empty list is all type 1.
        return mList == null || mList.size() == 0 ? 2 : 1;
    }

    /**
     * 绑定课程数据
     * @param holder
     * @param position
     */
    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        // Without a product nothing is bound. The empty row then keeps the default message the
        // holder constructor set.
        if (product == null) return;
        // 空的视图
        if (getItemViewType(position) == 2) {
            // Falls back to the built-in "no courses today" string when the product gives no
            // message.
            holder.emptyView.setEmptyMsg(TextUtils.isEmpty(product.getEmptyMessage()) ?
                    mContext.getResources().getString(R.string.have_no_courses_today) : product.getEmptyMessage());

            holder.webTv.setText(TextUtils.isEmpty(product.getJumpString()) ? "" : product.getJumpString());
            // The lambda forwards to notifyUrlClick, which reports the click and then calls the
            // listener if one is set.
            holder.webTv.setOnClickListener(view -> notifyUrlClick(view));
            return;
        }

        // Positions map straight to list indexes, since the only non-list row is the placeholder,
        // and that row occurs only when the list is empty.
        DailyLearnCourseResponse.ObjBean.CourseBean course = (DailyLearnCourseResponse.ObjBean.CourseBean) mList.get(position);
        if(course == null) return;

        // For live platforms 2 and 3 the raw status is converted by
        // LiveRoomLauncher.encodeLiveMode before the label switch below. The LiveBean built on
        // click still receives the raw status.
        int liveStatus = course.getAttachments().getLiveStatus();
        if (course.getLivePlatform() == 2 || course.getLivePlatform() == 3) {
            liveStatus = LiveRoomLauncher.encodeLiveMode(course.getAttachments().getLiveStatus());
        }

        // 是否是1V1课程
        holder.oneByOneIv.setVisibility(course.isIs1v1Mark() ? View.VISIBLE : View.GONE);
        holder.titleTv.setText(TextUtils.isEmpty(course.getName()) ? "" : course.getName());
        // 课程类型颜色
        holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.c_9c9da7));
        if (course.getType() == CourseNodeTypeEnum.LIVE.value) {
            // Status codes 3 and 4 share the replay label. The switch has no case for other codes,
            // so it sets no text for them.
            switch (liveStatus) {
                case 1:
                    // 直播未开始
                    holder.typeTv.setText(mContext.getString(R.string.live_status_not_start));
                    break;
                case 2:
                    // 直播中
                    holder.typeTv.setText(mContext.getString(R.string.live_status_now));
                    holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.color_ff6400));
                    break;
                case 3:
                case 4:
                    // 回放
                    holder.typeTv.setText(mContext.getString(R.string.live_watch_replay));
                    break;
                case 5:
                    // 直播制作中
                    holder.typeTv.setText(mContext.getString(R.string.live_jump_livemaking));
                    break;
            }
        } else {
            holder.typeTv.setText(TextUtils.isEmpty(course.getNodeTypeDesc()) ? "" : course.getNodeTypeDesc());
        }

        // Finished tasks get the highlight color; all others are reset to grey, again because rows
        // are reused.
        holder.courseStatusTv.setText(TextUtils.isEmpty(course.getProgressDesc()) ? "" : course.getProgressDesc());
        if(course.isFinish()){
            holder.courseStatusTv.setTextColor(mContext.getResources().getColor(R.color.c_00d5b1));
        }else {
            holder.courseStatusTv.setTextColor(mContext.getResources().getColor(R.color.c_9c9da7));
        }
        // The time range is shown only when both start and end are positive. Otherwise it is
        // hidden and cleared so a recycled row shows no stale times.
        if (course.getAttachments().getStartTime() > 0 && course.getAttachments().getEndTime() > 0) {
            holder.liveTimeTv.setVisibility(View.VISIBLE);
            // Reports the same visibility change to the analytics agent.
            VdsAgent.onSetViewVisibility(holder.liveTimeTv, View.VISIBLE);
            holder.liveTimeTv.setText(String.format("%s~%s", DateUtils.formatTime(course.getAttachments().getStartTime()),
                    DateUtils.formatTime(course.getAttachments().getEndTime())));
        } else {
            holder.liveTimeTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.liveTimeTv, View.GONE);
            holder.liveTimeTv.setText("");
        }
        // Picks the icon by node type. Types not listed here set no icon and keep whatever the
        // view already shows.
        if (course.getType() == CourseNodeTypeEnum.VIDEO.value) {
            //回放视频
            holder.typeIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.relive_icon));
        } else if (course.getType() == CourseNodeTypeEnum.LIVE.value) {
            //直播
            holder.typeIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_icon));
        } else if (course.getType() == CourseNodeTypeEnum.WORD_WRAP.value) {
            //学习包
            holder.typeIv.setImageDrawable(mContext.getResources().getDrawable( R.drawable.word_icon));
        } else if (course.getType() == CourseNodeTypeEnum.EXAM.value) {
            //作业(测试)
            holder.typeIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.practice_task_icon));
        } else if (course.getType() == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
            //作文批改
            holder.typeIv.setImageDrawable(  mContext.getResources().getDrawable(R.drawable.composition_icon));
        } else if (course.getType() == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
            //口语预约
            holder.typeIv.setImageDrawable(  mContext.getResources().getDrawable(R.drawable.oral_language_icon));
        } else if (course.getType() == CourseNodeTypeEnum.COACH_SERVICE.value || course.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
            //新老辅导
            holder.typeIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.coach_icon));
        } else if (course.getType() == CourseNodeTypeEnum.HTML_PAGE.value) {
            //提示信
            holder.typeIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.remind_icon));
        }

        // The handler captures this row's course. The product and nodeUrls fields are read when
        // the click happens, not when the row is bound.
        holder.taskLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Entry hooks for instrumentation. Every exit path below calls onClickEventExit so
                // that enter and exit stay paired.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);

                // Video checks run in this order. With no network, a toast is shown. On mobile
                // data with isLiantongFree, the video plays with is3G4G true. If mobile playback
                // is not allowed and Wi-Fi is off, a confirmation dialog appears. Otherwise it
                // plays with false. For example, on mobile data with isLiantongFree false and
                // isPlayFor2g3g4g true, the last branch runs.
                if (course.getType() == CourseNodeTypeEnum.VIDEO.value) {
                    //视频
                    if (!AppUtils.isNetworkAvailable()) {
                        BaseApplication.showToast(mContext.getResources().getString(R.string.net_error));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                        // 是联通用户，外加当前网络为移动网络
                        playVideo(course, true);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                        String dialogStr = mContext.getString(R.string.no_wifi_play_hint);

                        // Confirming plays with is3G4G true; declining only runs the tracking
                        // hooks.
                        NormalDialog dialog = new NormalDialog.Builder()
                                .setMessage(dialogStr)
                                .setPositiveText(mContext.getString(R.string.dialog_yes))
                                .setNegativeText(mContext.getString(R.string.dialog_no))
                                .setPositiveClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        NBSActionInstrumentation.onClickEventEnter(view, this);
                                        TrackEventHelper.trackOnClick(view);
                                        VdsAgent.onClick(this, view);
                                        playVideo(course, true);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                })
                                .setNegativeClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        NBSActionInstrumentation.onClickEventEnter(view, this);
                                        TrackEventHelper.trackOnClick(view);
                                        VdsAgent.onClick(this, view);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                }).build(mContext);
                        dialog.show();
                        // Returns as soon as the dialog is shown; playback, if any, starts later
                        // from the positive button.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        playVideo(course, false);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                } else if (course.getType() == CourseNodeTypeEnum.LIVE.value) {
                    //直播
                    if (liveView != null) {
                        // productId is narrowed to int for the builder, and status takes the raw,
                        // unencoded live status.
                        LiveBean liveBean =
                                new LiveBean.Builder().liveSeasonId(product.getSeasonId())
                                        .productLine(product.getProductLine())
                                        .orderNo(product.getOrderNo())
                                        .productId((int) product.getProductId())
                                        .userProductId(product.getUserProductId())
                                        .status(course.getAttachments().getLiveStatus())
                                        .id(course.getAttachments().getId())
                                        .liveGroupId(course.getAttachments().getLiveGroupId())
                                        .consumerType(course.getAttachments().getConsumerType())
                                        .livePlatform(course.getLivePlatform())
                                        .liveType(course.getAttachments().getLiveType())
                                        .name(course.getName())
                                        .startTime(course.getAttachments().getStartTime())
                                        .endTime(course.getAttachments().getEndTime())
                                        .supportReplay(course.getAttachments().isSupportReplay())
                                        .build();
                        liveView.liveClick(liveBean);
                    }
                } else if (CourseHelper.isSupportedDailyNode(nodeUrls, course.getType(), course.getAttachments())) {

                    // New coach nodes open through CoachPageLauncher using the tutor status and
                    // the service and topic ids.
                    if (course.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                        //新辅导中心
                        CoachPageLauncher.launchPage(course.getTutorStatus(), mContext, product.getOrderNo(),
                                product.getProductId(), course.getAttachments().getServiceId(), course.getAttachments().getTopicId(), true);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // Document nodes open the document screen, with the node id widened to long.
                    if(course.getType() == CourseNodeTypeEnum.DOCUMENT.value){
                        DocumentMainActivity.launch(mContext,product.getOrderNo(), product.getProductId(), product.getUserProductId(), (long) course.getNodeId(),course.getType());
                        NBSActionInstrumentation.onClickEventExit();
                        return ;
                    }

                    // Every other supported type opens as a web page built from nodeUrls.
                    openCourseNode(course);
                } else {
                    // Unsupported nodes get a fixed toast pointing the user to the web version.
                    BaseApplication.showToast("移动端暂不支持,请到网页端学习");
                }
                // Closes the instrumentation for the live, web-page and unsupported paths, which
                // fall through to here.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void notifyUrlClick(View view) {
        // Reports the lambda click to the analytics agent before forwarding it.
        VdsAgent.lambdaOnClick(view);
        if (urlClickListener != null) {
            urlClickListener.onClickUrl(view);
        }
    }

    /**
     * 打开课程节点对应的网页
     *
     * @param node
     */
    public void openCourseNode(DailyLearnCourseResponse.ObjBean.CourseBean node) {
        // The URL is built from nodeUrls, the node type, the product's course id, a 1/0 recommend
        // flag and the node id; this reads product, so it must be set.
        String url = CourseHelper.buildNodeUrl(nodeUrls, node.getType(), product.getCourseId(),
                node.isRecommend() ? 1 : 0, node.getNodeId());
        openWebPage(url, node.getType());
    }

    /**
     * Only EXAM gets a title plus all three flags. COACH_SERVICE gets only a title, and WORD_WRAP
     * and HTML_PAGE get the toolbar flags with an empty title. Every other type gets neither,
     * while the URL and title extras are always added.
     */
    protected void openWebPage(String url, int nodeType) {
        Intent intent = null;
        String title = "";
        Bundle params = new Bundle();

        if (nodeType == CourseNodeTypeEnum.EXAM.value) {
            title = "测试";
            params.putBoolean("intent_key_is_show_toolbar", true);
            params.putBoolean("intent_key_is_show_h5_title", true);
            params.putBoolean("intent_key_is_exam", true);

        } else if (nodeType == CourseNodeTypeEnum.COACH_SERVICE.value) {
            title = "辅导服务";

        } else if (nodeType == CourseNodeTypeEnum.WORD_WRAP.value || nodeType == CourseNodeTypeEnum.HTML_PAGE.value) {
            params.putBoolean("intent_key_is_show_toolbar", true);
            params.putBoolean("intent_key_is_show_h5_title", true);
        }

        params.putString("intent_key_url", url);
        params.putString("intent_key_title", title);
        intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtras(params);
        mContext.startActivity(intent);
    }

    private void playVideo(DailyLearnCourseResponse.ObjBean.CourseBean leafNode, boolean is3G4G) {
        // A null product returns before the play list and extras, which read product ids, are
        // built.
        if (product == null) return;
        //数据
        BaseApplication.playLists = buildPlayList(leafNode);

        Bundle bundle = new Bundle();
        bundle.putLong("node_select_id", leafNode.getNodeId());
        // The cast requires the map's runtime class to implement Serializable, as HashMap does;
        // otherwise it throws ClassCastException.
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) nodeUrls);
        bundle.putBoolean("is_allow_3g4g", is3G4G);
        // The service flag travels as an int, 1 or 0, not a boolean.
        bundle.putInt("showAskIcon", product.isDayiService() ? 1 : 0);
        bundle.putLong("PRODUCT_ID", product.getProductId());
        bundle.putString("ORDER_NO", product.getOrderNo());
        bundle.putLong("COURSE_ID", product.getCourseId());
        bundle.putBoolean("isShowFavorite",true);
        bundle.putBoolean("isRecomend",false);
        Intent intent = new Intent(mContext, GeneralFullPlayActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Builds a single-element list for the player. It takes the user id from the current user and
     * the product's user-product and course ids. The type is forced to VIDEO, and the learning
     * subject id and free flag are fixed at 0.
     */
    public List<GeneralNode> buildPlayList(DailyLearnCourseResponse.ObjBean.CourseBean leafNode) {
        List<GeneralNode> nodes = new ArrayList<>();
        GeneralNode node = new GeneralNode();

        node.setUserId(UserManager.getCurrentUser().getUser_id());
        node.setUserProductId(product.getUserProductId());
        node.setCourseId(product.getCourseId());
        node.setLearningSubjectId(0L);
        node.setIsRecommend(leafNode.isRecommend());
        node.setCwCode(leafNode.getCwCode());
        node.setItemId(leafNode.getItemId());
        node.setHlsType(leafNode.getHlsType());
        node.setNodeId(leafNode.getNodeId());
        node.setName(leafNode.getName());
        node.setType(CourseNodeTypeEnum.VIDEO.value);

        node.setIsFree(0);
        nodes.add(node);
        return nodes;
    }

    /**
     * Only the views for the given viewType are looked up; the others stay null, so bindItem must
     * branch on the same type before touching them.
     */
    class ItemViewHolder extends ItemHolder {

        private EmptyView emptyView;
        private TextView titleTv;
        private TextView typeTv;
        private TextView liveTimeTv;
        private TextView courseStatusTv;
        private ImageView oneByOneIv;
        private ImageView typeIv;
        private TextView webTv;
        private LinearLayout taskLinear;

        ItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                titleTv = itemView.findViewById(R.id.title_tv);
                typeTv = itemView.findViewById(R.id.type_tv);
                liveTimeTv = itemView.findViewById(R.id.live_time_tv);
                courseStatusTv = itemView.findViewById(R.id.course_status_tv);
                oneByOneIv = itemView.findViewById(R.id.one_by_one_iv);
                typeIv = itemView.findViewById(R.id.type_iv);
                taskLinear = itemView.findViewById(R.id.task_linear);
            } else {
                emptyView = itemView.findViewById(R.id.emptyView);
                webTv = itemView.findViewById(R.id.tv_web);
                // Presets the default message so the empty row shows text even when bindItem
                // returns early for a null product.
                emptyView.setEmptyMsg(mContext.getResources().getString(R.string.have_no_courses_today));
            }

        }
    }

    /**
     * Replaces the map without refreshing rows. Clicks read the field at click time, so they use
     * the new map at once.
     */
    public void setNodeUrls(Map<String, String> nodeUrls) {
        this.nodeUrls = nodeUrls;
    }

    /**
     * Does not refresh the list; already-bound rows pick up the new product only when the adapter
     * is notified and rebinds.
     */
    public void setProduct(DailyProductBean product) {
        this.product = product;
    }

    public void setUrlClickListener(UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    /**
     * Callback for the link text on the empty-state row, invoked with the clicked view.
     */
    public interface UrlClickListener {
        void onClickUrl(View view);
    }
}

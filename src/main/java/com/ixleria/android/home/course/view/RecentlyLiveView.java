/*
 * Shows the single nearest live lesson in a one-page ViewPager or an empty-state panel, and opens
 * the live calendar from either of two calendar rows. Tapping the lesson card checks the network
 * and may ask before playing on mobile data. It then routes by platform, live type and status to a
 * toast or to a request on one of two injected presenters. Results come back through
 * openGkLivePlayer, which launches the room from nearestLiveBean, so startRecentlyLive must have
 * run first. Shared state is recentlyLiveList (at most one item), nearestLiveBean, allowMobilePlay
 * and the static currentSharkModel.
 */
package com.ixleria.android.home.course.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.live.LiveCoursePresenter;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.RecentlyLivePagerAdapter;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RecentlyLiveView extends LinearLayout implements View.OnClickListener, RecentlyLivePagerAdapter.OnLiveItemClickListener {

    /**
     * These views are bound in initViews from the inflated header layout; showRecentlyLiveContent
     * toggles the containers and the pager, and both calendar rows share this view's click
     * handler.
     */
    LinearLayout liveCalendarLayout;
    ViewPager recentlyLivePager;
    LinearLayout noRecentlyLiveContainer;
    LinearLayout recentlyLiveContainer;
    LinearLayout liveCalendarLayout2;

    private Context context;

    /**
     * Holds at most one response, because setRecentlyLive clears it before adding; the pager
     * adapter is built on this same list instance.
     */
    List<RecentlyLiveResponse> recentlyLiveList = new ArrayList<>();
    private RecentlyLivePagerAdapter recentlyLiveAdapter;
    private LiveCoursePresenter liveCoursePresenter;
    /**
     * Assigned only in startRecentlyLive, then read by the status handlers, getRecordLive and
     * openGkLivePlayer.
     */
    private RecentlyLiveResponse.ObjBean.NearestLiveBean nearestLiveBean;
    private AbsGetEEOPlayParamPresenter eeoPlayPresenter;
    /**
     * Becomes true only when the user confirms the mobile-data dialog and is passed on to the live
     * room launcher; nothing in this class sets it back to false.
     */
    private boolean allowMobilePlay = false;
    /**
     * Kept only for callers through the getter and setter; container visibility is driven
     * separately by showRecentlyLiveContent.
     */
    private boolean liveContainerVisible = false;
    /**
     * Written only for status 4 in handleEeoLiveStatus, just before a vod parameter query; being
     * static, it is shared by every instance and outlives this view.
     */
    public static SharkModel currentSharkModel;

    public RecentlyLiveView(Context context) {
        this(context, null);
    }

    public RecentlyLiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stored context supplies resource strings and is cast to MainActivity when the live room
     * is opened.
     */
    public RecentlyLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true returns this view itself, so the layout params on the
        // next line apply to RecentlyLiveView.
        View root = inflater.inflate(R.layout.main_recently_live_header, this, true);
        root.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liveCalendarLayout = (LinearLayout) findViewById(R.id.liveCalendarLl);
        recentlyLivePager = (ViewPager) findViewById(R.id.vp_recently_live);
        noRecentlyLiveContainer = (LinearLayout) findViewById(R.id.ll_have_not_recently_live_container);
        recentlyLiveContainer = (LinearLayout) findViewById(R.id.ll_have_recently_live_container);
        liveCalendarLayout2 = (LinearLayout) findViewById(R.id.liveCalendarLl2);
        // Leaves a 7dp gap between pager pages.
        recentlyLivePager.setPageMargin(AppUtils.dpToPx(7.0F));
        recentlyLiveAdapter = new RecentlyLivePagerAdapter(getContext(), recentlyLiveList);
        // A limit this large keeps every page alive; with a one-item list it simply retains the
        // only page.
        recentlyLivePager.setOffscreenPageLimit(1000);
        recentlyLivePager.setAdapter(recentlyLiveAdapter);
        liveCalendarLayout.setOnClickListener(this);
        liveCalendarLayout2.setOnClickListener(this);
        recentlyLiveAdapter.setItemClickListener(this);
    }

    /**
     * Replaces the content with exactly one response and hands the same list back to the adapter
     * so it refreshes.
     */
    public void setRecentlyLive(RecentlyLiveResponse liveResponse) {
        recentlyLiveList.clear();
        recentlyLiveList.add(liveResponse);
        recentlyLiveAdapter.setItems(recentlyLiveList);
    }

    /**
     * Passing true shows the content container and the pager and hides the empty panel; passing
     * false does the reverse. Each change is also reported to the visibility hook.
     */
    public void showRecentlyLiveContent(boolean show) {
        if (show) {
            recentlyLiveContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) recentlyLiveContainer, View.VISIBLE);
            recentlyLivePager.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) recentlyLivePager, View.VISIBLE);
            noRecentlyLiveContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) noRecentlyLiveContainer, View.GONE);
        } else {
            noRecentlyLiveContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) noRecentlyLiveContainer, View.VISIBLE);
            recentlyLivePager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) recentlyLivePager, View.GONE);
            recentlyLiveContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) recentlyLiveContainer, View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handler body; both calendar rows
        // open LiveCalendarActivity and other ids are ignored.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.liveCalendarLl:
            case R.id.liveCalendarLl2:
                getContext().startActivity(new Intent(getContext(), LiveCalendarActivity.class));
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The checks run in order. An empty list or a null obj returns silently, and no network shows
     * a toast. If the mobile-play preference is set or Wi-Fi is connected, playback starts.
     * Otherwise a yes/no dialog is shown: with Wi-Fi off and the preference off, "yes" sets
     * allowMobilePlay and starts, while "no" does nothing.
     */
    private void onPlayClick() {
        if (recentlyLiveList.size() == 0 || recentlyLiveList.get(0).getObj() == null) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(context.getResources().getString(R.string.net_error));
            return;
        }
        // Together with the next check, this starts playback whenever the preference is set or
        // Wi-Fi is connected, so the dialog is reached only when both are false.
        if (!AppUtils.isWifiConnected() && AppPreferences.isPlayFor2g3g4g()) {
            startRecentlyLive();
            return;
        }
        if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiConnected()) {
            startRecentlyLive();
            return;
        }
        String message = context.getResources().getString(R.string.no_wifi_play_hint);
        String yes = context.getResources().getString(R.string.dialog_yes);
        String no = context.getResources().getString(R.string.dialog_no);

        NormalDialog dialog = new NormalDialog.Builder()
                .setMessage(message)
                .setPositiveText(yes)
                .setNegativeText(no)
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // Remembered so that openGkLivePlayer tells the launcher the user accepted
                        // mobile data.
                        allowMobilePlay = true;
                        startRecentlyLive();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .build(context);
        dialog.show();
    }

    /**
     * Copies the identifiers into a fresh SharkModel and dispatches first by platform, then by
     * live type. Platform 1 with type 1 goes to handleLivePlatformOneStatus, platforms 2 and 3
     * with type 1 go to handleCoachLiveStatus, and platforms 1 to 3 with type 2 go to
     * handleEeoLiveStatus. Any other combination does nothing. It relies on onPlayClick having
     * checked that the list has an item with a non-null obj.
     */
    private void startRecentlyLive() {
        SharkModel sharkModel = new SharkModel();
        RecentlyLiveResponse liveResponse = recentlyLiveList.get(0);
        // Stored in a field because the handlers and the later presenter callback read it rather
        // than receiving it as an argument.
        nearestLiveBean = liveResponse.getObj().getNearestLive();
        sharkModel.setProductId(nearestLiveBean.getProductId());
        sharkModel.setOrderNo(nearestLiveBean.getOrderNo());
        sharkModel.setSeasonId(nearestLiveBean.getSeasonId());
        sharkModel.setProductLine(nearestLiveBean.getProductLine());
        int statusToConstant = nearestLiveBean.getStatus();
        int liveType = nearestLiveBean.getLiveType();
        int platform = nearestLiveBean.getLivePlatform();
        LogUtil.info("RecentlyLiveView", liveResponse.toString());
        switch (platform) {
            case 1: {
                switch (liveType) {
                    case 1:
                        handleLivePlatformOneStatus(sharkModel, statusToConstant);
                        break;
                    case 2:
                        handleEeoLiveStatus(sharkModel, statusToConstant, platform);
                        break;
                    default:
                        break;
                }
            }
            // This break ends the platform 1 case after the inner switch, so it does not fall
            // through into platforms 2 and 3.
            break;
            case 2:
            case 3:
                switch (liveType) {
                    case 1:
                        handleCoachLiveStatus(sharkModel, statusToConstant);
                        break;
                    case 2:
                        handleEeoLiveStatus(sharkModel, statusToConstant, platform);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Status 0 shows the not-started toast. Status 1 queries the coach live parameters, but only
     * when a play-parameter presenter has been injected. Any other status asks the user to watch
     * on PC.
     */
    private void handleCoachLiveStatus(SharkModel sharkModel, int statusToConstant) {
        switch (statusToConstant) {
            case 0:
                BaseApplication.toast(this.context.getResources().getString(R.string.live_toast_not_start));
                break;
            case 1:
                if (eeoPlayPresenter != null) {
                    eeoPlayPresenter.queryCoachLiveParams(nearestLiveBean.getLiveId(), String.valueOf(nearestLiveBean.getConsumerType()));
                }
                break;
            default:
                BaseApplication.toast(this.context.getResources().getString(R.string.live_please_watch_on_pc));
                break;
        }
    }

    /**
     * Status 0 shows the not-started toast, status 1 queries live parameters for platforms 1 to 3,
     * and status 3 shows a toast. Status 4 stores the model in currentSharkModel and then queries
     * vod parameters: the coach query for platforms 1 and 2, the vip query for platform 3. For
     * example, platform 3 with status 4 calls queryVipEeoVodLiveParams. setEEOPlayPresenter must
     * have been called before status 1 or 4 arrives here.
     */
    public void handleEeoLiveStatus(SharkModel sharkModel, int statusToConstant, int platform) {
        switch (statusToConstant) {
            case 0:
                BaseApplication.toast(this.context.getResources().getString(R.string.live_toast_not_start_ten));
                break;
            case 1:
                switch (platform) {
                    case 1:
                    case 2:
                    case 3:
                        eeoPlayPresenter.queryCoachLiveParams(nearestLiveBean.getLiveId(), String.valueOf(nearestLiveBean.getConsumerType()));
                        break;
                    default:
                        break;
                }

                break;
            case 3:
                BaseApplication.toast(this.context.getResources().getString(R.string.live_toast_eeo_makeing));
                break;
            case 4:
                currentSharkModel = sharkModel;
                switch (platform) {
                    case 1:
                    case 2:
                        eeoPlayPresenter.queryCoachEeoVodLiveParams(nearestLiveBean.getLiveId(), String.valueOf(nearestLiveBean.getConsumerType()));
                        break;
                    case 3:
                        eeoPlayPresenter.queryVipEeoVodLiveParams(nearestLiveBean.getLiveId(), String.valueOf(nearestLiveBean.getConsumerType()));
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }
    /**
     * On platform 1, status 0 does nothing and status 1 shows the not-started toast. Status 2
     * requests playback with the fixed value 1011 if a LiveCoursePresenter was set. Any other
     * status asks the user to watch on PC.
     */
    private void handleLivePlatformOneStatus(SharkModel sharkModel, int statusToConstant) {
        switch (statusToConstant) {
            case 0:
                break;
            case 1:
                BaseApplication.toast(context.getResources().getString(R.string.live_toast_not_start));
                break;
            case 2:
                if(null != liveCoursePresenter){
                    liveCoursePresenter.requestPlay(nearestLiveBean.getConsumerType(), nearestLiveBean.getLiveId(),
                            nearestLiveBean.getLiveGroupId(),
                            1011, nearestLiveBean.getLType(),
                            sharkModel);
                }

                break;
            default:
                BaseApplication.toast(this.context.getResources().getString(R.string.live_please_watch_on_pc));
                break;
        }
    }

    public void setPresenter(LiveCoursePresenter liveCoursePresenter) {
        this.liveCoursePresenter = liveCoursePresenter;
    }

    public void setEEOPlayPresenter(AbsGetEEOPlayParamPresenter eeoPlayPresenter) {
        this.eeoPlayPresenter = eeoPlayPresenter;
    }

    /**
     * The position is ignored, since the list holds at most one item.
     */
    @Override
    public void onItemClick(View v, int position) {
        onPlayClick();
    }

    /**
     * open gk live player
     */
    public void openGkLivePlayer(LiveParam param, int playType, int orderType, int liveTypeStep) {
        // Only provider type 3 continues; any other type shows a toast and launches nothing. The
        // context must be a MainActivity, and nearestLiveBean must already be set by
        // startRecentlyLive.
        if (param.getObj().getProviderType() != 3) {
            BaseApplication.toast(context.getResources().getString(R.string.live_not_gk));
            return;
        }
        LiveRoomLauncher.startLiveRoom(((MainActivity) context), getRecordLive(), param, orderType, playType, liveTypeStep, allowMobilePlay);
        // The record is saved after the room launch, using the order number and product id of the
        // nearest live.
        LiveRoomLauncher.saveLiveRecord(orderType, nearestLiveBean.getOrderNo(), nearestLiveBean.getProductId());
    }

    /**
     * Builds a fresh study record each call. Without a nearest live, only the user id and an empty
     * product name are set; otherwise the identifiers, name and start and end times are copied
     * from nearestLiveBean.
     */
    public StudyRecord_Live getRecordLive() {
        StudyRecord_Live studyRecord_live = new StudyRecord_Live();
        if (nearestLiveBean == null) {
            studyRecord_live.setUserId(AppPreferences.getUserId());
            studyRecord_live.productName = "";
        } else {
            studyRecord_live.setUserId(AppPreferences.getUserId());
            studyRecord_live.setUserProductId(nearestLiveBean.getUserProductId());
            studyRecord_live.videoName = nearestLiveBean.getLiveName();
            studyRecord_live.orderNo = nearestLiveBean.getOrderNo();
            studyRecord_live.productName = "";
            studyRecord_live.productLine = nearestLiveBean.getProductLine();
            studyRecord_live.seasonId = nearestLiveBean.getSeasonId();
            studyRecord_live.productId = nearestLiveBean.getProductId();
            studyRecord_live.liveGroupId = nearestLiveBean.getLiveGroupId();
            studyRecord_live.setLiveId(nearestLiveBean.getLiveId());
            studyRecord_live.endTime = nearestLiveBean.getEndTime();
            studyRecord_live.startTime = nearestLiveBean.getStartTime();
        }
        return studyRecord_live;
    }

    public boolean isShowLiveContainer() {
        return liveContainerVisible;
    }

    public void setShowLiveContainer(boolean liveContainerVisible) {
        this.liveContainerVisible = liveContainerVisible;
    }
}

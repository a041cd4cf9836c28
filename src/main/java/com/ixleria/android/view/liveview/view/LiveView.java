/*
 * Turns a tap on a live-lesson item into local playback, a live room or a replay. liveClick(live,
 * entity) first looks for finished downloads and plays them offline. Otherwise liveClick(live)
 * works out a status code from the platform, checks the network, and on mobile data without
 * permission asks the user before calling doPlayLive. doPlayLive picks a path by platform and
 * type: it either shows a toast or asks a presenter for play parameters. handleMessage and
 * playWithGK launch the room or replay from those parameters, using currentPlayLive, liveStatus,
 * isForeEnter and isAllow4G stored on the way in.
 */
package com.ixleria.android.view.liveview.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.model.vipcoach.EEOVodPlayBackResponse;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.view.liveview.model.LiveBean;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveView extends BaseLiveView {

    /**
     * Set to true only when the user accepts the no-Wi-Fi dialog, and passed to both replay
     * launchers in handleMessage; nothing here sets it back to false.
     */
    private boolean isAllow4G = false; // 是否允许4G
    /**
     * Cleared at the start of every liveClick(live) and set only by accepting the dialog, so it is
     * true just for an entry the user confirmed; passed on to startLiveRoom.
     */
    private boolean isForeEnter = false;

    /**
     * Recomputed for platform 1 and for platforms 2 and 3; for any other platform it keeps the
     * previous value. The branches below handle codes 1, 2, 3 and 5.
     */
    private int status; // 直播状态
    /**
     * Snapshot of status taken in doPlayLive, read later by playWithGK(LiveParam) when the
     * parameters come back.
     */
    private int liveStatus;

    /**
     * Lesson being opened; the message handlers read its ids, name and order number.
     */
    private LiveBean currentPlayLive;

    public LiveView(BaseActivity context) {
        super(context);
    }

    /**
     * Called from the base constructor; registers this view with both presenters before any click
     * can use them.
     */
    @Override
    protected void initPresenter() {
        mPresenter = new LiveCoursePresenterImpl();
        mPresenter.attachView(this);

        mGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
        mGetEEOPlayParamPresenter.attachView(this);
    }

    /**
     * 直播列表点击，已下载完成的内容直接本地播放
     *
     * @param live
     * @param entity
     */
    public void liveClick(final LiveBean live, LiveDownloadEntity entity) {
        if (null == live) {
            return;
        }
        // Type 1 checks the single download-manager task, type 2 checks the page download tasks,
        // and every other type goes straight to the online path.
        switch (live.getLiveType()) {
            case 1:
                LiveDownloadEntity entity1 = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(entity.getDownId());
                // Only a found task whose status is 5 is played from local storage; any other
                // state falls through to online playback.
                if (entity1 != null && entity1.getDownStatus() == 5) {
                    LiveRoomLauncher.playLocalRecord((Activity) getContext(), LiveRoomLauncher.calendarBeanToRecord(live, entity1), entity1, 0);
                    return;
                }
                break;
            case 2:
                ArrayList<IxleriaDownLoadInfo> list = (ArrayList<IxleriaDownLoadInfo>) DownloadFacade.queryTasksPage(AppPreferences.getUserId(), live.getUserProductId(), live.getId());
                // Every task must be COMPLETE; for example, with three tasks and one still
                // downloading, isAllCompleted ends false and the lesson opens online.
                if (list != null && list.size() > 0) {
                    boolean isAllCompleted = true;
                    for (IxleriaDownLoadInfo downLoadInfo : list) {
                        if (downLoadInfo.getDownLoadState() != DownLoadTaskState.COMPLETE.value) {
                            isAllCompleted = false;
                        }
                    }
                    if (isAllCompleted) {
                        // Groups all tasks under the product id of the first entry.
                        LiveRoomLauncher.playReplayList(getContext(), DownLoadInfoGrouper.group(list, list.get(0).getProductId()));
                        return;
                    }
                }
                break;
            default:
                break;
        }
        // Reached when nothing local is ready, so the lesson opens online.
        this.liveClick(live);
    }

    /**
     * 开始直播
     */
    public void liveClick(final LiveBean live) {
        if (live == null) {
            return;
        }
        // Reset so that a previously confirmed entry does not carry over to this click.
        isForeEnter = false;

        if (live.getLivePlatform() == 1) {
            status = LiveRoomLauncher.computeLiveStatus(live.getStartTime(), live.getEndTime(), live.getActualEndTime(), live.isSupportReplay());
        }

        if (live.getLivePlatform() == 2 || live.getLivePlatform() == 3) {
            status = LiveRoomLauncher.encodeLiveMode(live.getStatus());
        }


        // Checked after status is computed, so a failed attempt still leaves status updated.
        if (!AppUtils.isNetworkAvailable()) {
            toast(getContext().getString(R.string.net_error));
            return;
        }

        // On mobile data with mobile playback allowed, type 1 plays at once without the dialog.
        if (!AppUtils.isWifiActive() && AppPreferences.isPlayFor2g3g4g() && live.getLiveType() == 1) {
            doPlayLive(live, status);
            return;
        }

        // The dialog appears only when Wi-Fi is off and mobile playback is not enabled; on Wi-Fi,
        // or with the setting on, the else branch plays immediately.
        if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
            String noWifiHint = getContext().getString(R.string.no_wifi_play_hint);
            new NormalDialog.Builder()
                    .setMessage(noWifiHint)
                    .setPositiveText(getContext().getString(R.string.dialog_yes))
                    .setNegativeText(getContext().getString(R.string.dialog_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // The enter and exit calls bracket the handler body for click
                            // instrumentation.
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            // Accepting marks the entry as user-confirmed and allows mobile data
                            // for replays before starting playback.
                            isForeEnter = true;
                            isAllow4G = true;
                            doPlayLive(live, status);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // Declining only records the click; nothing is played.
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .build(getContext())
                    .show();
        } else {
            doPlayLive(live, status);
        }
    }

    /**
     * 播放直播
     *
     * @param live
     * @param status
     */
    private void doPlayLive(LiveBean live, int status) {
        // Stored before dispatch so that asynchronous parameter responses can use the status and
        // lesson they belong to.
        this.liveStatus = status;
        this.currentPlayLive = live;

        int type = live.getLiveType();
        int liveType = live.getLivePlatform();

        // liveType here holds the platform. Platform 1 with type 1 goes to doPlayGKLive; platforms
        // 2 and 3 with type 1 go to doPlayGKLiveFudao; type 2 on any of the three goes to
        // doPlayEEOLive. Every other combination does nothing.
        switch (liveType) {
            case 1:
                if (type == 1) {
                    doPlayGKLive(live, status);
                } else if (type == 2) {
                    doPlayEEOLive(live, status, liveType);
                }
                break;
            case 2:
            case 3:
                if (type == 1) {
                    doPlayGKLiveFudao(live, status);
                } else if (type == 2) {
                    doPlayEEOLive(live, status, liveType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param live
     * @param status
     */
    private void doPlayGKLiveFudao(LiveBean live, int status) {
        // Recreates and reattaches the presenter if it is missing, so the query below has a
        // target.
        if (null == mGetEEOPlayParamPresenter) {
            mGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            mGetEEOPlayParamPresenter.attachView(LiveView.this);
        }
        // Not started: platform 3 gets the plain not-started toast, and platform 2 gets the
        // variant string.
        if (status == 1) {
            if (live.getLivePlatform() == 3) {
                toast(context.getString(R.string.live_toast_not_start));
            } else {
                toast(getContext().getString(R.string.live_toast_not_start_ten));
            }
        } else if (status == 2 || status == 3) {
            if (mGetEEOPlayParamPresenter != null) {
                mGetEEOPlayParamPresenter.queryCoachLiveParams(live.getId(), String.valueOf(live.getConsumerType()));
            }
        } else {
            // Any other code, including 5, shows the replay-in-progress toast.
            toast(getContext().getString(R.string.live_toast_eeo_makeing));
        }
    }

    /**
     * 播放EEO直播
     *
     * @param live
     * @param status
     */
    private void doPlayEEOLive(LiveBean live, int status, int liveType) {
        if (mGetEEOPlayParamPresenter == null) {
            mGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            mGetEEOPlayParamPresenter.attachView(this);
        }
        // Only platforms 1 to 3 reach this method, so the check under case 2 always passes for
        // them. Codes other than 1, 2, 3 and 5 do nothing.
        switch (status) {
            case 1:
                toast(getContext().getString(R.string.live_toast_not_start_ten));
                break;
            case 2:
                if (liveType == 2 || liveType == 1 || liveType == 3) {
                    mGetEEOPlayParamPresenter.queryCoachLiveParams(live.getId(), String.valueOf(live.getConsumerType()));
                }
                break;
            // Replay: platforms 1 and 2 request coach EEO replay parameters, and platform 3
            // requests the VIP variant.
            case 3:
                this.currentPlayLive = live;
                if (liveType == 1 || liveType == 2) {
                    mGetEEOPlayParamPresenter.queryCoachEeoVodLiveParams(live.getId(), String.valueOf(live.getConsumerType()));
                } else if (liveType == 3) {
                    mGetEEOPlayParamPresenter.queryVipEeoVodLiveParams(live.getId(), String.valueOf(live.getConsumerType()));
                }
                break;
            case 5:
                toast(getContext().getString(R.string.live_toast_eeo_makeing));
                break;
            default:
                break;
        }
    }

    /**
     * 播放高科直播
     *
     * @param live
     * @param status
     */
    private void doPlayGKLive(LiveBean live, int status) {
        if (status == 1) { // 未开始
            toast(getContext().getString(R.string.live_toast_not_start));
        } else if (status == 2) { // 直播中
            if (mPresenter == null) {
                mPresenter = new LiveCoursePresenterImpl();
                mPresenter.attachView(this);
            }
            // The loading indicator is shown before the request; nothing in this method hides it.
            showLoading();
            // Live requests pass 1011 and replay requests pass 1012, with all other arguments the
            // same.
            mPresenter.requestPlayByOrder(live.getConsumerType(), live.getId(), live.getLiveGroupId(), 1011, 0, live.getOrderNo(), live.getProductId(), live.getProductLine(), live.getSeasonId());
        } else if (status == 3) { // 已结束观看回放
            if (mPresenter == null) {
                mPresenter = new LiveCoursePresenterImpl();
                mPresenter.attachView(this);
            }
            showLoading();
            mPresenter.requestPlayByOrder(live.getConsumerType(), live.getId(), live.getLiveGroupId(), 1012, 0, live.getOrderNo(), live.getProductId(), live.getProductLine(), live.getSeasonId());
        } else if (status == 5) { // 回放生成中
            if (live != null) {
                toast(getContext().getString(R.string.live_jump_livemaking));
            }
        } else {// 直播已结束
            toast(getContext().getString(R.string.live_toast_end));
        }
    }


    /**
     * Uses liveStatus saved in doPlayLive rather than a passed status. Only provider type 3
     * launches: status 2 opens the mini live with 1013, status 3 opens the mini or replay with
     * 1012, and any other status does nothing.
     */
    private void playWithGK(LiveParam liveParams) {
        if (liveParams.getObj().getProviderType() == 3) {
            switch (liveStatus) {
                case 2:
                    LiveRoomLauncher.startMiniLive((Activity) getContext(), liveParams, 1013);
                    break;
                case 3:
                    LiveRoomLauncher.startMiniOrReplay((Activity) getContext(), LiveRoomLauncher.calendarBeanToRecord(currentPlayLive, null), liveParams, 1012);
                    break;
                default:
                    break;
            }
        } else {
            toast(getContext().getString(R.string.live_not_gk));
        }
    }

    @Override
    public void playWithGK(LiveParam liveParams, int status, int code, int type) {
        if (liveParams.getObj().getProviderType() == 3) { // 高科播放
            LiveRoomLauncher.startLiveRoom((Activity) getContext(), LiveRoomLauncher.calendarBeanToRecord(currentPlayLive, null), liveParams, code, status, type, isForeEnter);
        } else {
            toast(getContext().getString(R.string.live_not_gk));
        }
    }


    @Override
    public void handleMessage(Message2 msg) {
        // Message codes not listed here are ignored.
        switch (msg.what) {
            case 80005:
                // 直播参数
                if (msg.obj instanceof LiveParam) {
                    playWithGK((LiveParam) msg.obj);
                }
                break;
            case 80008:
                // The room opens only while the activity is still attached; onDestroy leaves
                // getContext() returning null.
                if (msg.obj instanceof LiveParam && getContext() != null) {
                    LiveRoomLauncher.openBjyRoom(getContext(), (LiveParam) msg.obj);
                }
                break;
            case 80003:
                // 直播参数
                LiveParam liveParams = (LiveParam) msg.obj;
                if (liveParams != null && liveParams.getObj() != null) {
                    LiveParam.ObjEntity obj = liveParams.getObj();
                    // Below API 23 (Android 6.0) only a toast is shown and no classroom opens.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // android6.0以上才支持EEO直播
                        toast(getContext().getString(R.string.sdk_not_support_eeo));
                    } else {
                        // Either observer hides the loading indicator, whether joining succeeds or
                        // reports an error code.
                        showLoading();
                        LiveRoomLauncher.openEeoClassroom((Activity) getContext(),
                                obj.getAccount(),
                                obj.getClassId(),
                                obj.getCourseId(),
                                obj.getSid(),
                                new DataObserver<UserInfo>() {
                                    @Override
                                    public void onChanged(UserInfo userInfo) {
                                        hideLoading();
                                    }
                                }, new DataObserver<ErrorCode>() {
                                    @Override
                                    public void onChanged(ErrorCode errorCode) {
                                        hideLoading();
                                        XLog.debug(XLog.EEO_TAG, errorCode.toString());
                                    }
                                });
                    }
                }
                break;
            case 80001:
                // EEO回放参数
                LiveEeoVodParam liveEeoVodParam = (LiveEeoVodParam) msg.obj;
                // Requires the stored lesson; each replay part gets the lesson's subject id and
                // course type before the full-screen list is launched with the response's live
                // name.
                if (liveEeoVodParam != null && liveEeoVodParam.getObj() != null && currentPlayLive != null) {
                    addParameterToLiveParam(liveEeoVodParam.getObj().getReplayVideo(), currentPlayLive.getLearningSubjectId(), currentPlayLive.getCourseType());
                    LiveRoomLauncher.playReplayListFull(getContext(),
                            liveEeoVodParam.getObj().getReplayVideo(),
                            liveEeoVodParam.getObj().getLiveName(),
                            currentPlayLive.getProductId(),
                            currentPlayLive.getOrderNo(),
                            currentPlayLive.getLiveSeasonId(),
                            currentPlayLive.getId(),
                            isAllow4G);
                } else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;
            case 12017:
                // VIP EEO回放参数
                EEOVodPlayBackResponse playBackResponse = (EEOVodPlayBackResponse) msg.obj;
                // Same launch as for 80001, but it uses the stored lesson's name and does not
                // stamp the parts.
                if (playBackResponse != null && playBackResponse.getObj() != null && currentPlayLive != null) {
                    LiveRoomLauncher.playReplayListFull(getContext(),
                            playBackResponse.getObj().getData(),
                            currentPlayLive.getName(),
                            currentPlayLive.getProductId(),
                            currentPlayLive.getOrderNo(),
                            currentPlayLive.getLiveSeasonId(),
                            currentPlayLive.getId(),
                            isAllow4G);
                } else {
                    IxleriaApp.toast("暂无回放");
                }
                break;
        }
    }

    /**
     * Mutates the parts in place; a null or empty list is left untouched. For example, three parts
     * all receive the same learningSubjectId and courseType.
     */
    private void addParameterToLiveParam(List<LivePart> list, long learningSubjectId, int courseType) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LivePart livePart = list.get(i);
                livePart.learningSubjectId = learningSubjectId;
                livePart.courseType = courseType;
            }
        }
    }
}

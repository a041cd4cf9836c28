/*
 * Static helpers that launch live rooms and replays, build download entries and study records, and
 * work out a live session's status from its times. The room launchers copy values from a LiveParam
 * response into a RoomParams object, pick the server environment from the build's env value, then
 * pass control to RoomUtils, the ClassIn SDK or the KooBjyLive SDK. The download builders turn
 * several course models into LiveDownloadEntity rows, and the record builders turn the same models
 * back into StudyRecord_Live objects. Two static fields are shared across calls: a lazily created
 * LiveParamDataSource and the time of the last local-playback tap.
 */
package com.ixleria.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galsalor.classinsdk.ClassInSdkManager;
import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.bririzo.koobjylive.KooBjyListencer;
import com.bririzo.koobjylive.KooBjyLive;
import com.bririzo.koobjylive.KooBjyLiveConfig;
import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.live.cache.LiveBeanCache;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.fudaofuwu.play.FdfwMp4FullPlayActivity;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.LiveEvaluate;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.weeklycourse.LiveBeanChild;
import com.ixleria.android.model.weeklycourse.SectionRecord;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.widget.Interface.EnvironmentType;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.List;
import java.util.Map;

/**
 * 直播进入工具类
 */
public class LiveRoomLauncher {

    /**
     * Created the first time playLocalRecord needs it and then reused by later calls, which read p
     * and the second live type of a downloaded item from it.
     */
    private static LiveParamDataSource liveTypeHelper;

    /**
     * Precondition: liveParam and its getObj() must be non-null, because they are read without a
     * check. When studyRecordLive is given, it is changed before the provider check below, so it
     * keeps the new live id, sep and type even if the room never opens.
     */
    public static void startLiveRoom(Activity activity, StudyRecord_Live studyRecordLive, LiveParam liveParam, int lessionId, int liveType, int clientType, boolean isPrevRoom) {
        LiveEvaluate liveEvaluate = new LiveEvaluate();
        if (studyRecordLive != null) {
            studyRecordLive.setLiveId(lessionId);//记录进直播间的直播id
            studyRecordLive.sep = liveParam.getObj().getSep();
            studyRecordLive.liveType = liveType;
            liveEvaluate.liveId = lessionId;
            liveEvaluate.groupId = studyRecordLive.liveGroupId;
            liveEvaluate.productId = studyRecordLive.productId;

        }
        // Only provider type 3 can be opened here. Any other value shows the live_not_gk toast and
        // stops before any room parameters are built.
        if (liveParam.getObj().getProviderType() != 3) {
            BaseApplication.toast(activity.getString(R.string.live_not_gk));
            return;
        }
        RoomParams params = new RoomParams();

        //流量提醒
        if (AppUtils.isNetworkAvailable() && !AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            params.netWorkType = 1;
        }
        if (null != studyRecordLive) {
            // The begin time is stamped just before launch, so the record's play duration is
            // counted from this moment.
            studyRecordLive.setBeginPlayTime(System.currentTimeMillis());
        }
        params.proObj = studyRecordLive;
        params.evaluteObj = liveEvaluate;
        params.classId = liveParam.getObj().getProviderId();        //直播间号
        params.p = liveParam.getObj().getP();   //P参数
        params.sep = liveParam.getObj().getSep();    //授权参数
        params.customer = liveParam.getObj().getCustomer(); //客户标识
        params.isForeEnter = isPrevRoom;                      //是否可以预前进入
        params.sid = AppPreferences.getSid();
        params.appid = ServerConfig.getInstance().getAppId();
        // Only client type 2 is passed through. Any other value leaves the RoomParams default.
        if (clientType == 2) {
            params.clientType = 2;
        }
        //自动设置环境变量
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
            params.environmentType = EnvironmentType.NEIBU;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            params.environmentType = EnvironmentType.PRE;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            params.environmentType = EnvironmentType.PRO;
        }

        //liveSecondType为1时走售卖版直播间
        if (liveParam.getObj().getLiveSecondType() == 1) {
            // Only the sale rooms get a user-agent value, built from an empty suffix.
            params.useAgent = DeviceInfo.appendUserAgentSuffix("");
            if (liveType == 1011) {
                RoomUtils.startSaleClass(activity, params);
            } else if (liveType == 1012) {
                RoomUtils.startSalePlayBackClass(activity, params);
            }
        } else {
            //常规直播
            if (liveType == 1011) {
                // Umeng events are logged only on the regular path. The sale-room path launches
                // without tracking.
                UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "gk_live_play");
                RoomUtils.startClass(activity, params);
            } else if (liveType == 1012) {
                UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "gk_live_replay");
                //进入直播
                RoomUtils.startPlayBackClass(activity, params);
            }
        }

    }

    /**
     * A lighter launcher that takes no study record or evaluation and sends no sid. It needs a
     * non-null liveParam with provider type 3, and it opens a room only when liveType is 1013.
     */
    public static void startMiniLive(Activity activity, LiveParam liveParam, int liveType) {
        if (liveParam.getObj().getProviderType() != 3) {
            BaseApplication.toast(activity.getString(R.string.live_not_gk));
            return;
        }
        RoomParams params = new RoomParams();
        //流量提醒
        if (AppUtils.isNetworkAvailable() && !AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            params.netWorkType = 1;
        }

        params.classId = liveParam.getObj().getProviderId();        //直播间号
        params.p = liveParam.getObj().getP();   //P参数
        params.sep = liveParam.getObj().getSep();    //授权参数
        params.customer = liveParam.getObj().getCustomer(); //客户标识
        // The mini-class flag is set unconditionally here, so RoomUtils treats every room opened
        // from this method as a mini class.
        params.isMiniClass = true;
        params.appid = ServerConfig.getInstance().getAppId();
        //自动设置环境变量
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
            params.environmentType = EnvironmentType.NEIBU;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            params.environmentType = EnvironmentType.PRE;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            params.environmentType = EnvironmentType.PRO;
        }
        if (liveType == 1013) {
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "gk_coach_live_play");

            RoomUtils.startMiniClass(activity, params);
        }
    }

    /**
     * Same room setup as startMiniLive, plus an optional study record. liveType 1013 opens the
     * mini class and 1012 opens playback; other types do nothing. As in startLiveRoom, the
     * record's sep, type and begin time are written before the provider check.
     */
    public static void startMiniOrReplay(Activity activity, StudyRecord_Live studyRecordLive, LiveParam liveParam, int liveType) {
        if (studyRecordLive != null) {
            studyRecordLive.sep = liveParam.getObj().getSep();
            studyRecordLive.liveType = liveType;
            studyRecordLive.setBeginPlayTime(System.currentTimeMillis());
        }
        if (liveParam.getObj().getProviderType() != 3) {
            BaseApplication.toast(activity.getString(R.string.live_not_gk));
            return;
        }
        RoomParams params = new RoomParams();
        //流量提醒
        if (AppUtils.isNetworkAvailable() && !AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            params.netWorkType = 1;
        }

        if (null != studyRecordLive) {
            params.proObj = studyRecordLive;
        }
        params.classId = liveParam.getObj().getProviderId();        //直播间号
        params.p = liveParam.getObj().getP();  //P参数
        params.sep = liveParam.getObj().getSep();    //授权参数
        params.customer = liveParam.getObj().getCustomer(); //客户标识
        // isMiniClass stays true on the 1012 playback branch as well, because it is set before the
        // liveType branch.
        params.isMiniClass = true;
        params.appid = ServerConfig.getInstance().getAppId();
        //自动设置环境变量
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
            params.environmentType = EnvironmentType.NEIBU;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            params.environmentType = EnvironmentType.PRE;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            params.environmentType = EnvironmentType.PRO;
        }
        if (liveType == 1013) {
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "gk_coach_live_play");
            RoomUtils.startMiniClass(activity, params);
        } else if (liveType == 1012) {
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "gk_live_replay");
            // Evaluation is switched off only for playback started here, whereas playLocalRecord
            // switches it on.
            params.isSupportEvaluate = false;
            RoomUtils.startPlayBackClass(activity, params);
        }

    }

    /**
     * Opens a ClassIn classroom. The caller's optional observers are wrapped so that user-info and
     * error updates are forwarded to them. Every error update also shows the error description as
     * a toast. The SDK receives teamId, productId and seasonId in that order, which differs from
     * this method's own parameter order, so keep that in mind when editing the call.
     */
    public static void openEeoClassroom(Activity mActivity, String accountId, long seasonId, long productId, long teamId, DataObserver<UserInfo> userInfoObserver, DataObserver<ErrorCode> errorStateDataObserver) {

        //用户状态更新回调
        DataObserver<UserInfo> mUserInfoObserver = new DataObserver<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                notifyUserInfo(userInfo);
            }

            // A null caller observer is allowed; updates are then simply not forwarded.
            private void notifyUserInfo(UserInfo userInfo) {
                if (userInfoObserver != null) {
                    userInfoObserver.onChanged(userInfo);
                }
            }
        };
        ClassInSdkManager.INSTANCE.getDataDepot().getUserInfo().observer(mUserInfoObserver);
        DataObserver<ErrorCode> mErrorStateDataObserver = new DataObserver<ErrorCode>() {
            @Override
            public void onChanged(ErrorCode errorCode) {
                notifyErrorState(errorCode);
            }

            private void notifyErrorState(ErrorCode errorCode) {
                if (errorStateDataObserver != null) {
                    errorStateDataObserver.onChanged(errorCode);
                }

                // All three branches show the same description toast, so every error code produces
                // a toast whether or not a caller observer is present.
                if (errorCode.getCode() == 67371055) {
                    IxleriaApp.toast(errorCode.getDes());
                } else if (errorCode.getCode() == 67371032) {
                    IxleriaApp.toast(errorCode.getDes());
                } else {
                    IxleriaApp.toast(errorCode.getDes());
                }
            }
        };
        // Both observers are registered before openClassroom runs, so they are already in place
        // when the classroom opens.
        ClassInSdkManager.INSTANCE.getDataDepot().getErrorState().observer(mErrorStateDataObserver);
        UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "eeo_live_play");
        // A null account id is logged, reported as an exception, and replaced with an empty string
        // so that openClassroom still runs.
        if (accountId == null) {
            XLog.warn(XLog.EEO_TAG, "accout is null!!!!!");
            CrashReporter.reportRequestError(new Exception("accout is null!!!!!"));
            accountId = "";
        }
        ClassInSdkManager.INSTANCE.openClassroom(mActivity, accountId, teamId, productId, seasonId, true);
    }


    /**
     * 根据直播属性，获取直播间的状态
     */
    public static int getAttachmentLiveStatus(Attachment attachment) {
        if (attachment == null) {
            return 1;
        }
        return computeLiveStatus(
                attachment.getStartTime(),
                attachment.getEndTime(),
                attachment.getActualEndTime(),
                attachment.isSupportReplay());
    }

    /**
     * All times are epoch-millisecond strings. An empty actualEndTime means the session has no
     * actual end. If any parse fails (including a null start or end), all three values reset to 0.
     * The result is then 3 when replay is supported and 4 when it is not, because the current time
     * is always more than three hours past an end of 0.
     */
    public static int computeStatusFromStrings(String startTime, String endTime, String actualEndTime, boolean isSupportReplay) {
        long start, end, actuEnd;
        try {
            start = Long.parseLong(startTime);
            end = Long.parseLong(endTime);
            actuEnd = TextUtils.isEmpty(actualEndTime) ? 0 : Long.parseLong(actualEndTime);
        } catch (Exception e) {
            e.printStackTrace();
            end = start = actuEnd = 0;
        }
        return computeLiveStatus(start, end, actuEnd, isSupportReplay);
    }

    /**
     * Returns a status code from the times in milliseconds. A non-zero actualEndTime replaces the
     * scheduled end. Worked example with start 10:00 and end 11:00: at 09:20 the result is 1; from
     * 09:30 until the end it is 2. With replay supported, at 12:00 the result is 5 if an actual
     * end was recorded and 2 if not; from 14:00 on it is 3. Without replay, the result is 4 once
     * an actual end exists; if none exists it stays 2 until 14:00 and then becomes 4.
     */
    public static int computeLiveStatus(long start, long end, long actualEndTime, boolean isSupportReplay) {
        long realEnd = end;
        if (actualEndTime != 0) {
            realEnd = actualEndTime;
        }
        long current = System.currentTimeMillis();
        // The entry window opens 30 minutes before start (30 × 60 × 1000 = 1,800,000 ms).
        if (current < start - 30 * 60 * 1000) { //提前半个小时可进入
            return 1;
        } else if (start - 30 * 60 * 1000 <= current && current < realEnd) {
            return 2;
        } else if (isSupportReplay) {
            // The window is three hours after the real end (10,800,000 ms). The comparison is
            // strict on both sides, so a current time exactly equal to realEnd falls to the else
            // branch and returns 3.
            if (current > realEnd && current < realEnd + 3 * 3600 * 1000) {  //结束后三小时内
                if (actualEndTime > 0) {
                    return 5;
                } else {
                    return 2;
                }
            } else {
                return 3;
            }
        } else {//else 不支持回放
            if (actualEndTime > 0) {
                return 4;
            } else {
                // SHOULD END BUT NOT YET:
                if (current < realEnd + 3 * 3600 * 1000) {
                    return 2;
                } else {
                    return 4;
                }
            }
        }
    }

    /**
     * Counts down from 3 by whole hours since endTime, or since startTime when endTime is 0.
     * Example: ended 1.5 hours ago gives 3 − 1 = 2; ended 4 hours ago gives −1. Integer division
     * truncates toward zero, so a base 30 minutes in the future still gives 3.
     */
    public static int remainingHours(long startTime, long endTime) {
        long base = startTime;
        if (endTime != 0) {
            base = endTime;
        }
        return 3 - (int) ((System.currentTimeMillis() - base) / (3600 * 1000));
    }

    //本地观看，根据直播id获得sep
    public static void playLocalRecord(Activity activity, StudyRecord_Live studyRecord_live, LiveDownloadEntity item, final int enterType) {
        // Debounce: a call within 300 ms of the previous one is dropped, but it still moves
        // lastClickTime. A steady run of taps 200 ms apart is therefore all dropped until a gap of
        // at least 300 ms.
        long currentTime;
        if ((currentTime = System.currentTimeMillis()) - lastClickTime < INTERVAL) {
            lastClickTime = currentTime;
            return;
        }
        LiveEvaluate evaluate = new LiveEvaluate();
        evaluate.liveId = studyRecord_live.getLiveId();
        evaluate.groupId = studyRecord_live.liveGroupId;
        evaluate.productId = studyRecord_live.productId;
        lastClickTime = currentTime;
        try {
            if (null != studyRecord_live) {
                studyRecord_live.liveType = 1012;
            }
            // The sep for local playback is looked up by live id instead of coming from a server
            // response. Only whether it is empty is logged.
            String sep = new LiveParamRequestParamsHelper().getSep(studyRecord_live.getLiveId());
            XLog.debug("liveRecord", "playLocalWithGK: sep is empty = " + TextUtils.isEmpty(sep));
            RoomParams params = new RoomParams();
            params.classId = item.getClassId();
            // Local playback always uses this fixed customer value, unlike the online launchers,
            // which take it from LiveParam.
            params.customer = "xdf_shark"; //客户标识
            if (null != studyRecord_live) {
                // The begin time is stamped before the live-id check, so a rejected id still
                // leaves a begin time on the record.
                studyRecord_live.setBeginPlayTime(System.currentTimeMillis());
            }

            // A live id of zero or below toasts the message and returns before any room is opened.
            if (studyRecord_live.getLiveId() <= 0) {
                XLog.debug(LiveRoomLauncher.class.getSimpleName(), "liveId cant't be null");
                BaseApplication.toast("liveId cant't be null");
                return;
            }

            params.proObj = studyRecord_live;
            params.evaluteObj = evaluate;
            params.sep = sep;    //授权参数
            // playMode 2 together with loaclPlayPath makes the room play the downloaded files at
            // item.getDownPath().
            params.playMode = 2;
            params.loaclPlayPath = item.getDownPath();//用于播放本地路径
            // This flag is the inverse of the 2G/3G/4G playback preference.
            params.isOnlyWifiPlay = !AppPreferences.isPlayFor2g3g4g();
            params.isSupportEvaluate = true;
            params.appid = ServerConfig.getInstance().getAppId();

            if (enterType == 2) {
                params.liveType = 2;
            }
            //自动设置环境变量
            if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
                params.environmentType = EnvironmentType.NEIBU;
            } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
                params.environmentType = EnvironmentType.PRE;
            } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
                params.environmentType = EnvironmentType.PRO;
            }

            if (studyRecord_live.liveType == 1011) {
            } else {

            }
            if (null == liveTypeHelper) liveTypeHelper = new LiveParamDataSource();
            // p and the second live type are read from local data keyed by the download id,
            // because no server response is available offline. A second type of 1 opens the sale
            // playback room with a user agent; any other value opens the regular playback room.
            params.p = liveTypeHelper.queryP(item.getDownId());
            int type = liveTypeHelper.queryLiveSecondType(item.getDownId());
            if (1 == type) {
                params.useAgent = DeviceInfo.appendUserAgentSuffix("");
                RoomUtils.startSalePlayBackClass(activity, params);
            } else {
                RoomUtils.startPlayBackClass(activity, params);
            }
        } catch (Exception e) {
            BaseApplication.toast(activity.getString(R.string.live_local_error));
            e.printStackTrace();
        }
    }

    /**
     * Pauses the item in the download library first, then hands it to DownloadQueueManager so the
     * app's own queue decides when it runs.
     */
    public static void saveDownloadTask(LiveDownloadEntity liveItem) {
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).pause(liveItem);
        DownloadQueueManager.getInstance().enqueue(liveItem);
    }

    /**
     * Looks up the stored copy of the node through GeneralNodeManager using the passed node's ids.
     * That stored node supplies the consumer type (1017 when it is an elective, otherwise 1014)
     * and the JSON payload. Name, attachment id and product come from the passed node.
     */
    public static LiveDownloadEntity generalNodeToDownloadItem(GeneralNode node) {
        GeneralNode generalNode = new GeneralNodeManager(AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId())
                .findSelectedNode(node.getUserProductId(), node.getCourseId(), node.getLearningSubjectId(), node.getNodeId());
        int consumerType = generalNode.getIsXuanXiuKe() ? 1017 : 1014;
        GeneralNode gnToBeSaved = generalNode.copyObject();
        // The parent is cleared on the copy before it goes to Gson, so the stored JSON holds no
        // parent link.
        gnToBeSaved.setParent(null);
        // The first and third arguments both come from the same user-id-plus-attachment-id
        // expression, so the numeric key and the third argument stay in step for each user and
        // attachment. The final argument is 0 here, but 1 or 3 in the builders below.
        LiveDownloadEntity liveItem = new LiveDownloadEntity(
                Long.valueOf(AppPreferences.getUserId() + node.getAttachments().getId()),
                AppPreferences.getUserId(),
                AppPreferences.getUserId() + node.getAttachments().getId(),
                AppPreferences.getLiveDownloadRootPath(),
                node.getName(),
                String.valueOf(node.getAttachments().getId()),
                String.valueOf(node.getAttachments().getConsumerType()),
                node.getUserProductId(),
                consumerType, new Gson().toJson(gnToBeSaved), 0);
        return liveItem;
    }

    /**
     * Same entry layout as generalNodeToDownloadItem, keyed by the node's live id, with consumer
     * type 1013, the whole node as JSON, and final argument 1.
     */
    public static LiveDownloadEntity cgbjNodeToDownloadItem(CGBJNode node) {
        LiveDownloadEntity liveItem = new LiveDownloadEntity(
                Long.valueOf(AppPreferences.getUserId() + node.getLiveId()),
                AppPreferences.getUserId(),
                AppPreferences.getUserId() + node.getLiveId(),
                AppPreferences.getLiveDownloadRootPath(),
                node.getName(),
                String.valueOf(node.getLiveId()),
                String.valueOf(node.getConsumerType()),
                node.getUserProductId(),
                1013, new Gson().toJson(node), 1);
        return liveItem;
    }

    /**
     * Keyed by the child's id, with consumer type 1013, the whole child as JSON, and final
     * argument 1.
     */
    public static LiveDownloadEntity liveChildToDownloadItem(LiveBeanChild item) {
        LiveDownloadEntity liveItem = new LiveDownloadEntity(
                Long.valueOf(AppPreferences.getUserId() + item.getId()),
                AppPreferences.getUserId(),
                AppPreferences.getUserId() + item.getId(),
                AppPreferences.getLiveDownloadRootPath(),
                item.getName(),
                String.valueOf(item.getId()),
                String.valueOf(item.getConsumerType()),
                item.getUserProductId(),
                1013, new Gson().toJson(item), 1);
        return liveItem;
    }


    /**
     * The product id comes from the caller rather than from the section record, and it is unboxed,
     * so a null userProductId throws a NullPointerException.
     */
    public static LiveDownloadEntity sectionRecordToDownloadItem(Long userProductId, SectionRecord item) {
        LiveDownloadEntity liveItem = new LiveDownloadEntity(
                Long.valueOf(AppPreferences.getUserId() + item.getAttachments().getId()),
                AppPreferences.getUserId(),
                AppPreferences.getUserId() + item.getAttachments().getId(),
                AppPreferences.getLiveDownloadRootPath(),
                item.getName(),
                String.valueOf(item.getAttachments().getId()),
                String.valueOf(item.getAttachments().getConsumerType()),
                userProductId.longValue(),
                1013, new Gson().toJson(item), 1);
        return liveItem;
    }

    /**
     * Calendar entries use consumer type 1016 and final argument 3.
     */
    public static LiveDownloadEntity calendarBeanToDownloadItem(LiveCalendarResponse.ObjBean item) {
        LiveDownloadEntity liveItem = new LiveDownloadEntity(
                Long.valueOf(AppPreferences.getUserId() + item.getId()),
                AppPreferences.getUserId(),
                AppPreferences.getUserId() + item.getId(),
                AppPreferences.getLiveDownloadRootPath(),
                item.getName(),
                String.valueOf(item.getId()),
                String.valueOf(item.getConsumerType()),
                item.getUserProductId(),
                1016, new Gson().toJson(item), 3);
        return liveItem;
    }

    /**
     * A null node falls back to buildBasicRecordLive, which fills what it can from the download
     * entry. Otherwise times and live id come from the node's attachments, which must be non-null.
     */
    public static StudyRecord_Live generalNodeToRecord(GeneralNode gn, LiveDownloadEntity item) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        if (gn == null) {
            return buildBasicRecordLive(item);
        }
        recordLive.setUserId(AppPreferences.getUserId());
        recordLive.setUserProductId(gn.getUserProductId());
        recordLive.nodeId = gn.getNodeId();
        recordLive.productName = gn.productName;
        recordLive.courseId = gn.getCourseId();
        recordLive.videoName = gn.getName();
        recordLive.startTime = gn.getAttachments().getStartTime();
        recordLive.endTime = gn.getAttachments().getEndTime();
        recordLive.productId = gn.getProductId();
        recordLive.learningSubjectId = gn.getLearningSubjectId();
        recordLive.setLiveId(gn.getAttachments().getId());
        recordLive.courseId = gn.getCourseId();
        return recordLive;
    }

    /**
     * Product details such as order number, name, line, season, course and product come from the
     * SharkModel cached for the bean's user product, when one exists. The user product id is taken
     * from the bean when it is positive, otherwise from the download entry.
     */
    public static StudyRecord_Live liveBeanToRecord(LiveBean bean, LiveDownloadEntity item) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        if (bean == null) {
            return buildBasicRecordLive(item);
        }
        SharkModel sharkModel = SharkModelUtil.getSharkModel(bean.getUserProductId());
        if (sharkModel != null) {
            recordLive.orderNo = sharkModel.getOrderNo();
            recordLive.productName = sharkModel.getName();
            recordLive.productLine = sharkModel.getProductLine();
            recordLive.seasonId = sharkModel.getSeasonId();
            recordLive.courseId = sharkModel.getCourseId();
            recordLive.productId = sharkModel.getProductId();
        }

        recordLive.setUserId(AppPreferences.getUserId());
        if (bean.getUserProductId() > 0) {
            recordLive.setUserProductId(bean.getUserProductId());
        } else {
            recordLive.setUserProductId(item.getUserProductId());
        }
        recordLive.videoName = bean.getName();
        recordLive.liveGroupId = bean.getGroupId();
        recordLive.setLiveId(bean.getId());
        recordLive.endTime = bean.getEndTime();
        recordLive.startTime = bean.getStartTime();
        XLog.debug("liveRecord", "getRecordLive: " + recordLive);
        return recordLive;
    }

    /**
     * Group and live ids are narrowed to int. Start and end arrive as strings and are parsed with
     * Long.parseLong, so a null or non-numeric value throws a NumberFormatException to the caller.
     */
    public static StudyRecord_Live cgbjNodeToRecord(CGBJNode gn, LiveDownloadEntity item) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        if (gn == null) {
            return buildBasicRecordLive(item);
        }
        SharkModel sharkModel = SharkModelUtil.getSharkModel(gn.getUserProductId());
        if (sharkModel != null) {
            recordLive.orderNo = sharkModel.getOrderNo();
            recordLive.productName = sharkModel.getName();
            recordLive.productLine = sharkModel.getProductLine();
            recordLive.seasonId = sharkModel.getSeasonId();
            recordLive.courseId = sharkModel.getCourseId();
            recordLive.productId = sharkModel.getProductId();
        }
        recordLive.setUserId(AppPreferences.getUserId());
        recordLive.setUserProductId(gn.getUserProductId());
        recordLive.videoName = gn.getName();

        recordLive.liveGroupId = (int) gn.getGroupId();
        recordLive.setLiveId((int) gn.getLiveId());
        recordLive.endTime = Long.parseLong(gn.getEndTime());
        recordLive.startTime = Long.parseLong(gn.getStartTime());
        return recordLive;
    }

    /**
     * Every product field is read straight from the calendar bean. productName is left empty
     * rather than looked up in SharkModel.
     */
    public static StudyRecord_Live calendarBeanToRecord(LiveCalendarResponse.ObjBean item, LiveDownloadEntity local) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        if (item == null) {
            return buildBasicRecordLive(local);
        }
        recordLive.setUserId(AppPreferences.getUserId());
        recordLive.setUserProductId(item.getUserProductId());
        recordLive.videoName = item.getName();
        recordLive.orderNo = item.getOrderNo();
        recordLive.productName = "";
        recordLive.productLine = item.getProductLine();
        recordLive.seasonId = item.getSeasonId();
        recordLive.courseId = item.getCourseId();
        recordLive.productId = item.getProductId();
        recordLive.liveGroupId = item.getLiveGroupId();
        recordLive.setLiveId(item.getId());
        recordLive.endTime = item.getEndTime();
        recordLive.startTime = item.getStartTime();
        return recordLive;
    }

    /**
     * Fallback used when the source model is missing. With a null item, only the user id, an empty
     * product name and user product id 0 are set. Otherwise the live id is parsed from the entry,
     * which throws on non-numeric text. Start and end times are filled only when LiveBeanCache
     * still holds the matching bean.
     */
    private static StudyRecord_Live buildBasicRecordLive(LiveDownloadEntity item) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        String productName = "";
        if (item != null) {
            SharkModel sharkModel = SharkModelUtil.getSharkModel(item.getUserProductId());
            if (sharkModel != null) {
                productName = sharkModel.getName();
            }
            recordLive.setLiveId(Integer.parseInt(item.getLiveId()));
            recordLive.videoName = item.getTitle();
            LiveBean bean = new LiveBeanCache().findLiveBean(item.getUserProductId(), Integer.valueOf(item.getLiveId()).intValue());
            if (bean != null) {
                recordLive.startTime = bean.getStartTime();
                recordLive.endTime = bean.getEndTime();
                XLog.debug("liveRecord", "startTime: " + recordLive.startTime + ", endTime: " + recordLive.endTime);
            } else {
                XLog.debug("liveRecord", "bean is null");
            }

        }

        recordLive.productName = productName;
        recordLive.setUserId(AppPreferences.getUserId());
        recordLive.setUserProductId(item == null ? 0L : item.getUserProductId());
        XLog.debug("liveRecord", "getBasicRecordLive: " + recordLive);
        return recordLive;
    }


    /**
     * Minimum gap in milliseconds between accepted playLocalRecord calls.
     */
    private static final long INTERVAL = 300;

    /**
     * Time of the last playLocalRecord call, whether it was accepted or dropped. Every call
     * overwrites it.
     */
    private static long lastClickTime;

    /**
     * Nothing is stored here. A minimal record is posted on RxBus as a Message with what = 1024,
     * so only subscribers that check for 1024 pick it up.
     */
    public static void saveLiveRecord(final int liveId, String orderNo, long productId) {


        StudyRecord_Live recordLive = new StudyRecord_Live();
        recordLive.setLiveId(liveId);
        recordLive.orderNo = orderNo;
        recordLive.productId = productId;


        Message message = new Message();
        message.what = 1024;
        message.obj = recordLive;
        RxBus.getInstance().post(message);


    }

    /**
     * Checks run in order (network, free storage, writable download root). The first failure shows
     * its own toast and returns false, and later checks are skipped.
     */
    public static boolean checkPlayPrerequisites() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            IxleriaApp.toast(IxleriaApp.getBaseApplication().getString(R.string.no_cache_space));
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    /**
     * A null map returns an empty key. Otherwise the fields are joined in a fixed order as
     * name_value pairs separated by "|". Example: orderNo A1, productId 7, productLine 3, seasonId
     * 9, liveId 55 gives "orderNo_A1|productId_7|productLine_3|seasonId_9|sharkLiveId_55".
     */
    public static String buildLiveRecordKey(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        String orderNo = params.get("orderNo");
        String productId = params.get("productId");
        String productLine = params.get("productLine");
        String seasonId = params.get("seasonId");
        String learningSubjectId = params.get("learningSubjectId");
        String sharkLiveId = params.get("liveId");
        String liveGroupId = params.get("liveGroupId");
        String nodeId = params.get("nodeId");
        String courseId = params.get("courseId");

        // The four leading fields and sharkLiveId are always written. A missing map value is
        // appended as the text "null" by StringBuffer. The other four fields are added only when
        // StringUtil.isEmpty reports them non-empty.
        StringBuffer key = new StringBuffer();
        key.append("orderNo");
        key.append("_");
        key.append(orderNo);

        key.append("|");
        key.append("productId");
        key.append("_");
        key.append(productId);

        key.append("|");
        key.append("productLine");
        key.append("_");
        key.append(productLine);

        key.append("|");
        key.append("seasonId");
        key.append("_");
        key.append(seasonId);

        if (!StringUtil.isEmpty(courseId)) {
            key.append("|");
            key.append("courseId");
            key.append("_");
            key.append(courseId);
        }
        if (!StringUtil.isEmpty(learningSubjectId)) {
            key.append("|");
            key.append("learningSubjectId");
            key.append("_");
            key.append(learningSubjectId);
        }

        if (!StringUtil.isEmpty(nodeId)) {
            key.append("|");
            key.append("nodeId");
            key.append("_");
            key.append(nodeId);
        }
        key.append("|");
        // The map key is "liveId", but it is written into the key under the label sharkLiveId.
        key.append("sharkLiveId");
        key.append("_");
        key.append(sharkLiveId);

        if (!StringUtil.isEmpty(liveGroupId)) {
            key.append("|");
            key.append("liveGroupId");
            key.append("_");
            key.append(liveGroupId);
        }

        return key.toString();
    }

    /**
     * Changes the parts in place. Each part gets the shared metadata plus its position in the list
     * as livePartIndex, so part order must match play order.
     */
    private static void fillPlayPartInfo(List<LivePart> list, String videoName, long productId, String orderNo, long lessionId, long sharkLiveId) {
        if (list != null && list.size() > 0) {
            for (int idx = 0; idx < list.size(); idx++) {
                LivePart part = list.get(idx);
                part.userId = AppPreferences.getUserId();
                part.videoName = videoName;
                part.livePartIndex = idx;
                part.productId = productId;
                part.orderNo = orderNo;
                part.lessonId = lessionId;
                part.liveId = sharkLiveId;
            }
        }
    }

    /**
     * An empty or null list shows the no-replay toast and returns. Otherwise the list is handed
     * over through the static BaseApplication.playLists, not the bundle, so it must be set before
     * the activity starts.
     */
    public static void playReplayList(Context context,
                                      List<LivePart> list) {
        if (list == null || list.size() == 0) {
            BaseApplication.toast("暂无回放");
            return;
        }
        Bundle bundle = new Bundle();
        BaseApplication.playLists = list;
        bundle.putBoolean("is_allow_3g4g", false);
        bundle.putInt("showAskIcon", -1);
        bundle.putLong("node_select_id", 0L);
        bundle.putBoolean("isShowFavorite", false);

        Intent intent = new Intent(context,
                FdfwMp4FullPlayActivity.class);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an Activity;
        // Android requires the flag in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "eeo_live_replay");
    }

    /**
     * Unlike playReplayList, this fills each part's metadata first and does not set node_select_id
     * or isShowFavorite. Mobile-data playback is always off.
     */
    public static void playReplayListWithInfo(Context context,
                                              List<LivePart> list, String videoName, long productId, String orderNo, long lessionId, long sharkLiveId) {
        fillPlayPartInfo(list, videoName, productId, orderNo, lessionId, sharkLiveId);
        if (list == null || list.size() == 0) {
            BaseApplication.toast("暂无回放");
            return;
        }
        Bundle bundle = new Bundle();
        BaseApplication.playLists = list;
        bundle.putBoolean("is_allow_3g4g", false);
        bundle.putInt("showAskIcon", -1);

        Intent intent = new Intent(context,
                FdfwMp4FullPlayActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "eeo_live_replay");
    }

    /**
     * Same as playReplayListWithInfo, except that the caller decides whether mobile-data playback
     * is allowed, and the int ids are widened to long for the parts.
     */
    public static void playReplayListFull(Context context,
                                          List<LivePart> list, String videoName, int productId, String orderNo, int lessionId, int sharkLiveId, boolean is_allow_3g4g) {
        fillPlayPartInfo(list, videoName, productId, orderNo, lessionId, sharkLiveId);
        if (list == null || list.size() == 0) {
            BaseApplication.toast("暂无回放");
            return;
        }
        Bundle bundle = new Bundle();
        BaseApplication.playLists = list;
        bundle.putBoolean("is_allow_3g4g", is_allow_3g4g);
        bundle.putInt("showAskIcon", -1);

        Intent intent = new Intent(context,
                FdfwMp4FullPlayActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "eeo_live_replay");
    }


    /**
     * Returns silently when either argument is null. Otherwise it passes the Bjy fields from the
     * LiveParam body to joinBjyLiveRoom.
     */
    public static void openBjyRoom(Context mActivity, LiveParam liveParam) {

        if (liveParam == null || mActivity == null) return;

        joinBjyLiveRoom(mActivity, liveParam.getObj().getDomainPrefix(),
                liveParam.getObj().getBjyRoomId(), liveParam.getObj().getUserId(),
                liveParam.getObj().getDisplayName(), liveParam.getObj().getUserAvatar(), liveParam.getObj().getSign(), liveParam.getObj().getBjyUserRole());

    }

    /**
     * 加入bjy直播间
     */
    public static void joinBjyLiveRoom(final Context activity, String domainPrefix, String roomNumber, long userNumber, String userName,
                                       String userAvater, String sign, int userRole) {
        // Sign and avatar are left out of this log line; only the prefix, room, user id and name
        // are written.
        XLog.info("bjyParams:", "domainPrefix:" + domainPrefix
                + ",bjyRoomId:" + roomNumber + ",userId:"
                + userNumber + ",displayName:" + userName);


        // The config is built fresh for each join and installed on the KooBjyLive singleton before
        // joinBjyLive. An enter-room error is shown as a short toast on the given context.
        KooBjyLiveConfig liveConfig = new KooBjyLiveConfig.Builder()
                .setCustomEnvironmentPrefix(domainPrefix)
                .setUserName(userName)
                .setUserAvatar(userAvater)
                .setUserType(userRole)
                .setUserNumber(userNumber)
                .setLiveSdkEnterRoomListener(new KooBjyListencer() {
                    @Override
                    public void onEnterRoomError(String s) {
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        // The room number must be a decimal string; Long.parseLong throws on null or other text.
        KooBjyLive.getInstance().setKooBjyLiveConfig(liveConfig).
                joinBjyLive(activity, Long.parseLong(roomNumber), sign);

    }


    //直播状态值转换
    public static int encodeLiveMode(int mode) {
        // Maps 0→1, 1→2, 2→4, 3→5 and 4→3, and returns every other value unchanged. Values 0 to 4
        // round-trip through decodeLiveMode.
        int result = mode;
        switch (mode) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = 3;
                break;
        }
        return result;
    }

    //直播状态值反向转换
    public static int decodeLiveMode(int mode) {
        // The exact inverse of encodeLiveMode for 1 to 5 (1→0, 2→1, 4→2, 5→3, 3→4). Other values,
        // including 0, come back unchanged.
        int result = mode;
        switch (mode) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 4;
                break;
            case 5:
                result = 3;
                break;
            case 4:
                result = 2;
                break;
        }
        return result;
    }
}

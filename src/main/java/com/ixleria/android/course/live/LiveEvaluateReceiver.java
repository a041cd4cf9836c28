/*
 * Turns live-classroom broadcasts into RxBus messages, stored study progress or newly started
 * screens. register builds one filter for seven actions with a caller-chosen priority and
 * registers this receiver without exporting it; unregister removes it again. onReceive logs the
 * action and every extra, then branches on the action: evaluation results, progress reports split
 * by the record's liveType, leaving the classroom, opening a downloaded file, being kicked out,
 * and opening a course URL. The enter-classroom action has no branch, so it is only logged. Posted
 * Message objects carry a numeric what code and, for some branches, a payload object.
 */
package com.ixleria.android.course.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.report.ReportConfig;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LiveEvaluate;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.other.LiveAttachPreviewActivity;
import com.ixleria.android.player.VideoProcessStore;
import com.ixleria.android.player.model.UploadLiveingPeriodTimeProgress;
import com.ixleria.android.player.model.UploadLiveingProgress;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.webview.ManageLiveWebViewActivity;

public class LiveEvaluateReceiver extends BroadcastReceiver {

    /**
     * Priority last passed to register; it is also applied to the filter there.
     */
    int priority;

    /**
     * With an ordered broadcast, receivers whose filter has a higher priority get it first.
     */
    public void register(Context context, int priority) {
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("com.ixleria.android.receiver.livevaluate");
        theFilter.addAction("com.ixleria.android.receiver.livereport");
        theFilter.addAction(ReportConfig.filesDownClickReceiver);
        theFilter.addAction(ReportConfig.liveQuiteClassRoomReceiver);
        theFilter.addAction(ReportConfig.userKickClassRoomReceiver);
        theFilter.addAction(ReportConfig.openCourseUrlWindomRoomReceiver);
        theFilter.addAction(ReportConfig.liveEnterClassRoomReceiver);

        theFilter.setPriority(priority);
        this.priority = priority;
        // From API 33 on, a dynamic receiver must state whether it is exported; older versions
        // instead guard delivery with a package-specific permission string and no handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, theFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, theFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        XLog.info(XLog.LIVE_RECEIVER_TAG, "\n");
        XLog.info(XLog.LIVE_RECEIVER_TAG, "action:" + action);
        // Logs every key and value of the extras before any branch runs, so even ignored actions
        // leave a trace.
        if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
            for (String key : intent.getExtras().keySet()) {
                XLog.info(XLog.LIVE_RECEIVER_TAG, "intent key is  ----- " + key + " , value is ----- " + intent.getExtras().get(key));
            }
        }
        // A missing serializable "obj" ends handling. A "type" of 0 or no "type" posts 10040, and
        // any other value posts 100401; for example type 1 gives 100401. Both carry the evaluation
        // object.
        if (action.equals("com.ixleria.android.receiver.livevaluate")) {//课程评价
            if (intent.getExtras().getSerializable("obj") == null)
                return;
            LiveEvaluate liveEvaluate = (LiveEvaluate) intent.getExtras().getSerializable("obj");
            boolean isError = intent.getExtras().getInt("type", 0) == 0;
            Message msg = Message.obtain();
            msg.obj = liveEvaluate;
            if (isError) {
                msg.what = 10040;
            } else {
                msg.what = 100401;
            }
            RxBus.getInstance().post(msg);
        } else if (action.equals("com.ixleria.android.receiver.livereport")) {
            // The whole report branch is wrapped so that a missing "proObj", a failed cast or a
            // bad number is only logged instead of crashing the receiver.
            try {
                Bundle extras = intent.getExtras();
                StudyRecord_Live studyRecord_live = (StudyRecord_Live) intent.getExtras().getSerializable("proObj");
                int contentType = studyRecord_live.liveType;
                // Type 1012: the percent is stored on the record, the record is inserted, and a
                // progress entry marked complete only when percent is at least 100 is saved; 99
                // gives 0 and 100 gives 1.
                if (contentType == 1012) {
                    long playTime = intent.getLongExtra("time", 0);
                    int percent = intent.getExtras().getInt("percent");
                    long startTime = intent.getLongExtra("startTime", 0);
                    String appId = extras.getString("appid");
                    String userId = extras.getString("userip");
                    String deviceId = extras.getString("dev");
                    studyRecord_live.setProcess("" + percent);
                    StudyRecordDataSource_Live newDataSource = new StudyRecordDataSource_Live();
                    newDataSource.insert(studyRecord_live);
                    // playTime is a long narrowed to int here.
                    VideoProcess videoprocess = new VideoProcess(studyRecord_live.getUserId(), studyRecord_live.getUserProductId(),
                            studyRecord_live.orderNo,
                            studyRecord_live.courseId,
                            studyRecord_live.nodeId,
                            -1L, false,
                            (int) playTime,
                            percent >= 100 ? 1 : 0,
                            studyRecord_live.videoName,
                            "" + percent);
                    videoprocess.setLiveId(studyRecord_live.getLiveId());
                    videoprocess.setVideoType(CourseNodeTypeEnum.LIVE.value);
                    // An empty sep on the record is replaced by a key built from the stored user
                    // id and the live id.
                    if (StringUtil.isEmpty(studyRecord_live.sep)) {
                        videoprocess.setSep(LiveRoomLauncher.buildLiveRecordKey(new LiveParamRequestParamsHelper().getRequestParamsData(AppPreferences.getUserId(), studyRecord_live.getLiveId())));
                    } else {
                        videoprocess.setSep(studyRecord_live.sep);
                    }
                    videoprocess.setPlayStartTime(startTime);
                    // The play end time is the moment the broadcast is handled, not a value from
                    // the sender.
                    videoprocess.setPlayEndTime(System.currentTimeMillis());
                    videoprocess.setStartTime(studyRecord_live.startTime);
                    videoprocess.setEndTime(studyRecord_live.endTime);
                    videoprocess.setAppid(appId);
                    videoprocess.setUserip(userId);
                    videoprocess.setDev(deviceId);
                    XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive 直播回放 videoprocess: "+ videoprocess.toString());
                    XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive 直播回放 recordLive: "+ studyRecord_live.toString());
                    VideoProcessStore videoProcessStore = new VideoProcessStore();
                    videoProcessStore.saveVideoProcess(videoprocess);

                    Message msg = Message.obtain();
                    msg.what = 10038;
                    // Posted without a payload, only after the progress entry has been saved.
                    RxBus.getInstance().post(msg);

                } else if (contentType == 1011) {
                    long begints = extras.getLong("begints");
                    long endts = extras.getLong("endts");
                    int ts = extras.getInt("ts");
                    String appId = extras.getString("appid");
                    String userId = extras.getString("userip");
                    String deviceId = extras.getString("dev");
                    UploadLiveingProgress uploadLiveingProgress = new UploadLiveingProgress();
                    uploadLiveingProgress.setBegints(begints);
                    uploadLiveingProgress.setEndts(endts);
                    uploadLiveingProgress.setTs(ts);
                    uploadLiveingProgress.setLiveid(studyRecord_live.getLiveId());
                    // Long.valueOf throws on a non-numeric user id; the catch below only logs it.
                    uploadLiveingProgress.setUserid(Long.valueOf(studyRecord_live.getUserId()));
                    uploadLiveingProgress.setSep(studyRecord_live.sep);

                    uploadLiveingProgress.setAppid(appId);
                    uploadLiveingProgress.setUserip(userId);
                    uploadLiveingProgress.setDev(deviceId);
                    XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive 直播中 UploadLiveingProgress: "+ uploadLiveingProgress.toString());
                    Message msg = Message.obtain();
                    msg.obj = uploadLiveingProgress;
                    msg.what = 10039;
                    // Type 1011 does not store anything here; it posts the progress object as
                    // 10039 for whoever listens on RxBus.
                    RxBus.getInstance().post(msg);
                } else if (contentType == 1013) {
                    XLog.info("live--", "辅导进入直播结束");
                }
            } catch (Exception e) {
                XLog.info("live--", e.toString());
                XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive : "+ e.toString());
            }
        } else if (action.equals(ReportConfig.liveQuiteClassRoomReceiver)) {//退出直播
            // The saved evaluation draft is cleared before any check, so every exit broadcast
            // empties it, even one without a record.
            AppPreferences.setEvaluate("", 0);
            if (intent.getExtras().getSerializable("proObj") == null) return;
            StudyRecord_Live studyRecord_live = (StudyRecord_Live) intent.getExtras().getSerializable("proObj");
            if (studyRecord_live != null) {
                int liveType = studyRecord_live.liveType;
                if (liveType == 1011) {
                    // For type 1011 the period runs from the record's begin play time to now and
                    // is posted as 100391; other types post nothing here.
                    UploadLiveingPeriodTimeProgress uploadLiveingPeriodTimeProgress = new UploadLiveingPeriodTimeProgress();
                    uploadLiveingPeriodTimeProgress.setLiveId(studyRecord_live.getLiveId());
                    uploadLiveingPeriodTimeProgress.setSep(studyRecord_live.sep);
                    uploadLiveingPeriodTimeProgress.setStart(studyRecord_live.getBeginPlayTime());
                    uploadLiveingPeriodTimeProgress.setEnd(System.currentTimeMillis());
                    XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive 退出直播 UploadLiveingPeriodTimeProgress: "+ uploadLiveingPeriodTimeProgress.toString());
                    XLog.warn(XLog.LEARN_RECORD_TAG, "onReceive 退出直播 StudyRecord_Live: "+ studyRecord_live.toString());
                    Message msg = Message.obtain();
                    msg.obj = uploadLiveingPeriodTimeProgress;
                    msg.what = 100391;
                    RxBus.getInstance().post(msg);
                }
            }
        } else if (intent.getAction().equals(ReportConfig.filesDownClickReceiver)) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            FileDownBean fileDownBean = (FileDownBean) extras.getSerializable("fileDownBean");
            if (fileDownBean == null) return;
            StudyRecord_Live studyRecord_live = (StudyRecord_Live) intent.getExtras().getSerializable("proObj");
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not guaranteed to
            // be an Activity.
            context.startActivity(new Intent(context, LiveAttachPreviewActivity.class).putExtra("fileDownBean", fileDownBean).putExtra("user_product_id", studyRecord_live.getUserProductId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (ReportConfig.userKickClassRoomReceiver.equals(intent.getAction())) {
            // 被踢出直播间
            Message msg = Message.obtain();
            // Posted with no payload; listeners act on the code alone.
            msg.what = 10100;
            RxBus.getInstance().post(msg);
        } else if (ReportConfig.openCourseUrlWindomRoomReceiver.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;

            String url = extras.getString("courseUrl");
            String header = extras.getString("codeTitle");
            String headerUrl = extras.getString("codeUrl");

            if (!TextUtils.isEmpty(url) && !url.startsWith("https:")) {
                url = "https:" + url;
            }
            int is_open = extras.getInt("isShowBottomBtn");
            // The incoming extras bundle itself is extended with the web view keys and passed on
            // whole, so the original keys travel too; "isShowBottomBtn" equal to 1 turns the
            // bottom button on.
            extras.putString("intent_key_url", url);
            extras.putString("intent_key_code_url", headerUrl);
            extras.putString("intent_key_code_title", header);
            extras.putBoolean("intent_key_is_show_toolbar", true);
            extras.putBoolean("intent_key_is_show_h5_title", true);
            extras.putInt("fromType", 1);
            extras.putBoolean("intent_key_is_show_bottom_button", is_open == 1);
            extras.putString("intent_key_title", "课程详情");
            context.startActivity(new Intent(context, ManageLiveWebViewActivity.class).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


}

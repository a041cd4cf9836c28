/*
 * An abstract activity that hosts a PlayerUi surface and runs playback of the current Video in
 * mCurVideo, while subclasses supply the playlist, site lookup and progress-upload steps through
 * the abstract methods. Online playback is gated on network type and user consent, the saved
 * position is restored when the player reports it is prepared, player errors become ErrorEvent
 * prompts, and completion near the end saves progress and moves on. An optional background-play
 * notification sends broadcasts back to a receiver registered in onCreate. Screenshot flows for
 * asking a teacher, content-error reports and saved player shots share screenShotType, and play
 * statistics go out over a socket. onCreate must build mMediaUi and mNotificationManager before
 * any other callback touches them.
 */
package com.ixleria.android.player;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.UpDateTimeOutVideoService;
import com.ixleria.android.callback.Marker;
import com.ixleria.android.dayi.AskQuestionActivity;
import com.ixleria.android.dayi.BaseQuestionPresenter;
import com.ixleria.android.dayi.DayiPresenter;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.play.FdfwMp4FullPlayActivity;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.ContentErrorTypeResponse;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.model.entry.RecordScreenShotFile;
import com.ixleria.android.model.entry.RecordScreenShotFolder;
import com.ixleria.android.model.player.NextInfoBean;
import com.ixleria.android.player.model.PingInfo;
import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.model.SiteList;
import com.ixleria.android.player.model.Speed;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.repository.ScreenShotFileStore;
import com.ixleria.android.player.repository.ScreenShotFolderStore;
import com.ixleria.android.player.screenshot.ScreenShotRemarkActivity;
import com.ixleria.android.player.ui.PlayListener;
import com.ixleria.android.player.ui.PlayerUi;
import com.ixleria.android.player.ui.SitePopWindow;
import com.ixleria.android.player.ui.adapter.CourseAdapter;
import com.ixleria.android.player.ui.adapter.SiteAdapter;
import com.ixleria.android.player.ui.adapter.SpeedAdapter;
import com.ixleria.android.player.ui.common.ErrorEvent;
import com.ixleria.android.player.ui.view.AskTeacherCallback;
import com.ixleria.android.player.ui.view.PlayerView;
import com.ixleria.android.player.view.IPlayerView;
import com.ixleria.android.socket.SocketClient;
import com.ixleria.android.socket.VideoStatisticType;
import com.ixleria.android.socket.model.PlayInfo;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.NotificationHelper;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.SdCardPathUtil;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.ixleria.mediaplayer.IMediaPlayer;

/**
 * The one instance receives network changes, call-state changes, player events and controller user
 * events, so all of these callbacks read and write the same fields below.
 */
@NBSInstrumented
public abstract class AbsPlayerActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener,
        PhoneStateReceiver.CallStateListener, IPlayerView, AskTeacherCallback, PlayerView, PlayListener {

    /**
     * Values stored in screenShotType. mInfo reads them when a capture completes, and they are
     * passed to AskQuestionActivity as the origin of the shot.
     */
    public static final int ASK_QUESTION_TYPE = 0;
    public static final int CONTENT_ERROR_TYPE = 1;
    public static final int SCREEN_SHOT_TYPE = 2;

    /**
     * When mCurVideo.hlsType equals this, the CDN site lists and CDN preferences are used. Any
     * other value, including 0 when no video is loaded, uses the m3u8/fms ones.
     */
    public static final int HLS_TYPE_2 = 2;

    /**
     * Broadcast actions attached to the notification buttons. registerPlayBackReceiver subscribes
     * mPlayBackReceiver to the same strings.
     */
    private static final String ACTION_EXIT = "action_exit";
    private static final String ACTION_PRE_VIDEO = "action_pre_video";
    private static final String ACTION_PLAY_AND_PAUSE = "action_play_and_pause";
    private static final String ACTION_NEXT_VIDEO = "action_next_video";

    /**
     * The same notification id is used for every notify and cancel call, so each update replaces
     * the single playback notification.
     */
    private static final String CHANNEL_ID = "play_back_channel_id";
    private static final CharSequence CHANNEL_NAME = "play_back_channel_name";
    private static final int PLAY_BACK_NOTIFY_ID = 9999;

    /**
     * When true, play() requests the exercise list for the node before starting playback.
     */
    protected boolean isShowExercise = true;

    private ConnectivityReceiver mConnReceiver;
    private PhoneStateReceiver mPhoneStateReceiver;

    protected PlayerUi mMediaUi;
    private RelativeLayout mContainer;
    private View mAskInputView;


    protected Video mCurVideo;

    private SiteList mSiteList;

    private List<Speed> mSpeedList = new ArrayList<>();
    private Speed mCurSpeed;

    /**
     * mInfo stores a timestamp here when what is -4 and replaces it with the elapsed time when
     * what is -5. requestSocket then reports whatever value it holds.
     */
    private long bufferTime = 0L;

    // 是否允许播放出错时自动刷新视频源重试一次
    private boolean isCanRetry = true;

    protected String mOrderNo;
    protected long mProductId;
    protected String productName;
    /**
     * Returned by onGetAskTeacherType.
     */
    protected int showAskIcon = 1;
    protected boolean showSharePacket = true;

    protected NormalDialog netPromptDialog;
    // 用户是否已允许使用移动网络播放
    protected boolean isAllow3G4G = false;
    // 是否是联通免流用户
    protected boolean isLianTongFree = AppPreferences.isLiantongFree();
    // 是否支持联通免流
    protected boolean supportUnicom = true;
    /**
     * Mobile-data consent that canPlay(true) accepts. It is filled from isAllow3G4G in mPrepared
     * or set by the dialog, and cleared when the dialog is declined.
     */
    protected boolean currentAll3G4G = false;
    /**
     * Set by switchPlayState to the user's pause choice. While true, site switches and pauseVideo
     * skip saving progress, and doOnPause treats playback as paused.
     */
    protected boolean preActivityPauseState = false;
    /**
     * Keeps the mobile-data prompts from stacking. canShowChangeView returns its negation, and the
     * notification play button treats a press as consent while it is true.
     */
    protected boolean mIsDialogShowing = false;

    // 记录播放位置
    public int mLastPos;
    // 当前 Activity 是否处于 onPause 状态
    private boolean mIsOnPause = false;

    /**
     * Set once the error object contains 9708. After that, mError and doOnPause stop saving
     * progress.
     */
    protected boolean mSidInvalid;

    private SitePopWindow changeSitePopWindow;


    // 本地播放进度记录
    private VideoProcessStore mProcessDataSource;

    protected Marker mOnLayerCourseListener;


    /**
     * False while buffering (701), after any player error, and while a child screen is open. The
     * notification play/pause action is ignored while it is false.
     */
    protected boolean mCanControll = true;

    /**
     * 当前截屏的发起来源
     * 0 提问老师
     * 1 内容报错
     * 2 播放器截屏
     */
    private int screenShotType = -1;

    /**
     * Remembers whether video was playing when the screenshot remark screen opened, so
     * onActivityResult for request 19992 resumes only in that case.
     */
    private boolean isPrePlaying;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mContentViews;

    private List<ExerciseModel.ObjBean> mExercirseList;

    @Override
    public Speed getCurrentSpeed() {
        if (mCurSpeed == null) {
            mCurSpeed = new Speed(AppPreferences.getCurrentSpeed());
        }
        return mCurSpeed;
    }

    @Override
    public List<Speed> getSpeedList() {
        return mSpeedList;
    }

    @Override
    public SpeedAdapter.SpeedSelectListener getSpeedSelectListener() {
        return onSpeedSelectListener;
    }

    /**
     * Persists the chosen rate before applying it, so the next getCurrentSpeed in a new session
     * starts at the same value.
     */
    private SpeedAdapter.SpeedSelectListener onSpeedSelectListener = new SpeedAdapter.SpeedSelectListener() {
        @Override
        public void onSpeedSelected(Speed item) {
            mCurSpeed = item;
            AppPreferences.setCurrentSpeed(item.getSpeed());
            setSpeed();
        }
    };

    /**
     * Six fixed rates from 0.8 to 2.0. onCreate calls this once; a second call would append
     * duplicate entries.
     */
    private void initSpeedList() {
        mSpeedList.add(new Speed(0.8F));
        mSpeedList.add(new Speed(1.0F));
        mSpeedList.add(new Speed(1.2F));
        mSpeedList.add(new Speed(1.5F));
        mSpeedList.add(new Speed(1.8F));
        mSpeedList.add(new Speed(2.0F));
    }


    /**
     * Needs mMediaUi to exist. onCreate calls it right after building the UI, and mPrepared calls
     * it again for each newly prepared source.
     */
    private void setSpeed() {
        mMediaUi.setPlaySpeed(getCurrentSpeed().getSpeed());
    }

    @Override
    public Site getCurrentSite() {
        return new Site(
                getHlsType() == HLS_TYPE_2 ? AppPreferences.getCurrentCdnSiteName()
                        : AppPreferences.getCurrentM3u8SiteName(),
                getHlsType() == HLS_TYPE_2 ? AppPreferences.getCurrentCdnSiteDomain()
                        : AppPreferences.getCurrentM3u8SiteDomain());
    }

    /**
     * Returns null for local playback, since only online videos use a site domain.
     */
    public String getDefaultSite() {
        if (isPlayOnline()) {
            return getHlsType() == HLS_TYPE_2 ? AppPreferences.getDefaultCdnSiteDomain()
                    : AppPreferences.getDefaultM3u8SiteDomain();
        }
        return null;
    }


    @Override
    public List<Site> getSiteList() {
        getSite();
        if (mSiteList == null) {
            List<Site> sites = new ArrayList<>();
            sites.add(new Site("默认", ""));
            return sites;
        } else {
            return getHlsType() == HLS_TYPE_2 ? mSiteList.getObj().getCdnList()
                    : mSiteList.getObj().getFmsList();
        }
    }

    @Override
    public SiteAdapter.SiteSelectListener getSiteSelectListener() {
        return onSiteSelectListener;
    }

    @Override
    public void getSiteSuccess(SiteList mSiteList) {
        this.mSiteList = mSiteList;
        mMediaUi.setSiteList(getHlsType() == HLS_TYPE_2 ? this.mSiteList.getObj().getCdnList() : this.mSiteList
                .getObj()
                .getFmsList());
        AppPreferences.setDefaultCdnSiteDomain(mSiteList.getObj().getCdnDefault());
        AppPreferences.setDefaultM3u8SiteDomain(mSiteList.getObj().getFmsDefault());
        AppPreferences.setOfflineCdnSiteDomain(mSiteList.getObj().getCdnOffline());
        AppPreferences.setOfflineM3u8SiteDomain(mSiteList.getObj().getFmsOffline());
    }

    @Override
    public void getExerciseListSuccess(List<ExerciseModel.ObjBean> objBeanList) {
        this.mExercirseList = objBeanList;
        mMediaUi.setExerciseList(objBeanList);
    }

    @Override
    public void hideLoading() {

    }

    private void setOnlineMode() {
        mMediaUi.setOnlineMode(isPlayOnline());
    }

    private SiteAdapter.SiteSelectListener onSiteSelectListener = new SiteAdapter.SiteSelectListener() {
        // Writes the choice into the preferences for the current stream type and refreshes the
        // controller. Progress is saved first unless the user had paused, then
        // playCurrentTypeVideo restarts the video so the new domain takes effect.
        @Override
        public void onSiteSelected(Site item) {
            if (getHlsType() == HLS_TYPE_2) {
                AppPreferences.setCurrentCdnSiteName(item.getName());
                AppPreferences.setCurrentCdnSiteDomain(item.getSite());
            } else {
                AppPreferences.setCurrentM3u8SiteName(item.getName());
                AppPreferences.setCurrentM3u8SiteDomain(item.getSite());
            }
            mMediaUi.updateControllerState();
            if (!preActivityPauseState)
                saveProgress(false);
            playCurrentTypeVideo();
        }
    };

    /**
     * Passes the video through a series of gates and returns at the first that applies. No video,
     * or a failed network check, shows the logo. A first open shows the learn view whose action
     * calls playVideo. A preparing video shows the preloading title. An empty url shows the learn
     * view whose action calls autoPlay(true, false). canPlay(false) ignores currentAll3G4G, so
     * consent carried over from an earlier video does not count here.
     */
    protected void play(boolean resetRetryCount) {
        if (mCurVideo == null || !canPlay(false)) {
            showPlayLogo();
            return;
        }
        if (mCurVideo.isFirstOpen) {
            showLearnView(mCurVideo.name, mCurVideo.isNotSupport, new PlayerView.PlayerAction() {
                @Override
                public void perform() {
                    playVideo(mCurVideo);
                }
            });
            return;
        }
        if (mCurVideo.isPrepare) {
            showVideoPreLoading(mCurVideo.name);
            return;
        }
        if (TextUtils.isEmpty(mCurVideo.url)) {
            showLearnView(mCurVideo.name, mCurVideo.isNotSupport, new PlayerView.PlayerAction() {
                @Override
                public void perform() {
                    autoPlay(true, false);
                }
            });
            return;
        }

        // Pauses the old source before the new one is loaded into the same view.
        if (isPlaying()) {
            mMediaUi.getVideoView().pause();
        }

        if (isShowExercise) {
            getExerciseList("" + mCurVideo.nodeId, mOrderNo, "" + mProductId);
        }

        // Each video gets its own cache directory named by its videoId under the shared cache
        // path.
        mMediaUi.setCacheDir(CacheDirUtils.getCachePath() + "/" + mCurVideo.videoId);
        // Passes the value PlayUrlBuilder.parseTimeParam extracts from the url, along with the
        // online flag and the retry-count reset choice.
        mMediaUi.playVideo(Uri.parse(mCurVideo.url), isPlayOnline(), PlayUrlBuilder.parseTimeParam(mCurVideo.url),
                mCurVideo.name, resetRetryCount);
        // The speed is applied again because the video view has just been given a new source.
        if (mMediaUi.getVideoView() != null)
            mMediaUi.getVideoView().setSpeed(getCurrentSpeed().getSpeed());
        setOnlineMode();
        // Loads the saved position into mLastPos, which mPrepared uses to seek.
        getHistoryPosition();
        if (AppPreferences.isPlayBack()) showPlayBackNotification();
    }


    @Override
    public void switchPlayState(boolean pause) {
        preActivityPauseState = pause;
        mMediaUi.resumeController();
        if (pause) {
            saveProgressWhenPause();
        } else {
            if (mCurVideo != null) mCurVideo.start = System.currentTimeMillis();
        }
        if (AppPreferences.isPlayBack()) changeNotificationPlayBtn();

    }

    /**
     * @return 是否满足播放当前视频的条件，如果是网络视频，允许用户通过某些条件进行播放
     */
    @Override
    public boolean canPlay() {
        // The public check passes true, so mobile-data consent held in currentAll3G4G is accepted.
        return canPlay(true);
    }

    /**
     * @return 是否满足播放当前视频的条件，如果是网络视频，允许用户通过某些条件进行播放
     */
    private boolean canPlay(boolean needAllowMobile) {
        if (isPlayOnline()) {
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
                return false;
            }
            if (AppUtils.isWifiActive()) {
                return true;
            }
            if (isLianTongFree()) return true;

            if (needAllowMobile) {
                if (currentAll3G4G) return true;
            }

            if (AppPreferences.isPlayFor2g3g4g() || isAllow3G4G) {
                return true;
            }

            showAllPlayDialog();
            return false;
        }
        return true;
    }

    private int getHlsType() {
        return mCurVideo == null ? 0 : mCurVideo.hlsType;
    }

    /**
     * 当前播放视频是否为联网视频
     *
     * @return true：联网视频，false：本地视频或无视频正在播放
     */
    protected boolean isPlayOnline() {
        // Any url starting with "http" counts as online, which includes https. A null url counts
        // as local.
        return mCurVideo != null && mCurVideo.url != null && mCurVideo.url.startsWith("http");
    }


    protected boolean isPlayOnline(Video video) {
        return video != null && video.url != null && video.url.startsWith("http");
    }

    public boolean isPlaying() {
        // The getters in this group return false or 0 when the UI or its video view does not exist
        // yet.
        if (mMediaUi != null && mMediaUi.getVideoView() != null)
            return mMediaUi.getVideoView().isPlaying();
        return false;
    }

    public int getCurrentPosition() {
        if (mMediaUi != null && mMediaUi.getVideoView() != null)
            return mMediaUi.getVideoView().getCurrentPosition();
        return 0;
    }

    public int getTotalPosition() {
        if (mMediaUi != null && mMediaUi.getVideoView() != null) return mMediaUi.getVideoView().getDuration();
        return 0;
    }

    public void showPlayLogo() {
        if (mMediaUi == null) {
            return;
        }
        mMediaUi.showLogoView();
    }

    public void showVideoPreLoading(String title) {
        if (mMediaUi == null) {
            return;
        }
        mMediaUi.showNetworkError(title);
    }

    public void showLearnView(String title, boolean showFeedback, PlayerView.PlayerAction action) {
        if (mMediaUi == null) {
            return;
        }
        mMediaUi.showLearnView(title, showFeedback, action);
    }

    public void showHintDialog(String content, String cancel, String ok,
                               PlayerView.PlayChecker checker, boolean cancelable, String title,
                               boolean autoDismiss, boolean cal) {
        if (mMediaUi == null) {
            return;
        }
        mMediaUi.showPlayDialog(content, cancel, ok, checker, cancelable, title, autoDismiss, cal);
    }


    @Override
    public void mPrepared(IMediaPlayer mp) {
        // Seeks only when 0 < mLastPos < duration. For example, mLastPos 120000 with duration
        // 600000 seeks there, while 0 or a value at or past the end restarts from 0 and resets
        // currentPosition. The start timestamp is set here so watch time counts from actual
        // playback.
        if (mCurVideo == null) return;
        setSpeed();

        // 设置跳转进度
        if (mLastPos > 0 && mLastPos < getTotalPosition()) {
            mp.seekTo(mLastPos);
            if (!mMediaUi.isSuspended()) toast(getString(R.string.player_jump_toast));
        } else {
            mCurVideo.currentPosition = 0;
        }
        mCurVideo.start = System.currentTimeMillis();
        XLog.debug("VIDEO_PROCESS_START_TIME_DEBUG", "mPrepared:nodeId=" + mCurVideo.nodeId + " startTime=" + mCurVideo.start);
        if (isLianTongFree() && isPlayOnline() && !mMediaUi.isSuspended()) {
            toast("当前免流量，请放心观看");
        }

        // Consent in isAllow3G4G is used once. It moves into currentAll3G4G and is cleared, so a
        // later canPlay(false) asks again while canPlay(true) still passes.
        if (isAllow3G4G) {
            currentAll3G4G = isAllow3G4G;
            isAllow3G4G = !isAllow3G4G;
        }
        if (AppPreferences.isPlayerSkipBMode()) mMediaUi.setSkipMode(true);
        // When the UI is suspended the player is left locked and not started, so no play statistic
        // is sent.
        if (mMediaUi.isSuspended()) {
            mMediaUi.setLockedState();
        } else {
            mp.start();
            requestSocket();
        }
    }

    /**
     * Creates the store on first use and looks up the position by user, product, course and node.
     * It needs mCurVideo to be non-null, which play() ensures before calling it.
     */
    private void getHistoryPosition() {
        if (mProcessDataSource == null) {
            mProcessDataSource = new VideoProcessStore();
        }
        int historyPosition = mProcessDataSource.getPlayPosition(mCurVideo.userId, mCurVideo.productId,
                mCurVideo.courseId, mCurVideo.nodeId);
        mCurVideo.currentPosition = historyPosition;
        mLastPos = historyPosition;
    }

    public void mBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void mInfo(IMediaPlayer mp, int what, int extra) {
        // Extras in this range are forwarded to collectFeedBack with the error flag set to false.
        if (extra >= -1185 && extra <= -1150) {
            collectFeedBack(mp, extra, "", false);
        }
        switch (what) {
            case -5:
                bufferTime = System.currentTimeMillis() - bufferTime;
                break;
            case -4:
                bufferTime = System.currentTimeMillis();
                break;
            //开始缓冲、缓冲中
            case 701:
                mCanControll = false;
                break;
            case 702:
                //缓冲结束、开始播放
                mCanControll = true;
                break;
            //截屏完成
            case 4100:
                hideLoadingDialog();
                if (screenShotType == ASK_QUESTION_TYPE) {
                    // 提问老师发起的截屏
                    mPresenter.loadSubjects(mProductId + "");
                } else if (screenShotType == CONTENT_ERROR_TYPE) {
                    // 内容报错中发起的截屏
                    mPresenter.reset();
                } else if (screenShotType == SCREEN_SHOT_TYPE) {
                    // Records the player shot under the current node in the store keyed by product
                    // and order. The UI is reset, and the thumbnail hint is shown 250 later with
                    // the same path and time so the remark screen can find it.
                    final long createTime = System.currentTimeMillis();
                    RecordScreenShotFile recordScreenShotFile = new RecordScreenShotFile();
                    recordScreenShotFile.setPath(tempShotPath);
                    recordScreenShotFile.setCreateTime(createTime);
                    recordScreenShotFile.setFolderId(mCurVideo.nodeId);
                    ScreenShotFileStore screenShotFileStore = new ScreenShotFileStore(mProductId + "", mOrderNo);
                    screenShotFileStore.insert(recordScreenShotFile);
                    mMediaUi.resetScreen();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaUi.showSeekHint(tempShotPath, createTime);
                            handler.removeCallbacks(this);
                        }
                    }, 250);

                }
                break;
        }
    }

    @Override
    public void mCompletion(IMediaPlayer mp) {
        // In background mode with the activity paused, completion ends the session: progress is
        // saved, the notification is removed, and the activity closes.
        if (AppPreferences.isPlayBack() && mIsOnPause) {
            saveProgress(true);
            mNotificationManager.cancel(PLAY_BACK_NOTIFY_ID);
            finish();
            return;
        }
        // Completion more than 6000 before the end is ignored. With duration 600000 and position
        // 590000 the remainder is 10000, so it is ignored; at 596000 it is 4000, so the video
        // counts as finished.
        if (getTotalPosition() - getCurrentPosition() > 6000) return;
        saveProgress(true);
        playNextVideo();
    }

    private void playNextVideo() {
        // FdfwMp4FullPlayActivity advances by itself. When there is no next item the url is
        // cleared, so a later play() shows the learn view instead of replaying. Other subclasses
        // only update the lock-screen tip from getNextInfo, where null means no next item.
        if (AbsPlayerActivity.this instanceof FdfwMp4FullPlayActivity) {
            boolean isNext = playNext();
            if (!isNext && mCurVideo != null && !StringUtil.isEmpty(mCurVideo.url)) {
                mCurVideo.url = "";
            }
        } else {
            NextInfoBean nextInfo = getNextInfo();
            if (nextInfo != null) {
                mMediaUi.setScreenLockTip(nextInfo.hasNext(), nextInfo.getNextTitle());
            } else {
                mMediaUi.setScreenLockTip(false, "");
            }
        }
    }

    @Override
    public void removeErrorVideoSucces() {
        hideLoadingDialog();
        refushPlayList();
        mCurVideo.isNativeVideo = false;
        playVideo(mCurVideo);
    }


    @Override
    public ErrorEvent mError(IMediaPlayer mp, int what, int extra, Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append("PlayError:").append(what).append(":").append(extra).append(":").append(obj);
        if (mCurVideo != null) {
            sb.append("\n");
            sb.append("mCurVideo:" + mCurVideo.toString());
        }
        XLog.error(XLog.PLAYER_TAG, sb.toString());
        CrashReporter.reportRequestError(new Exception(sb.toString()));
        mCanControll = false;
        if (AppPreferences.isPlayBack() && mContentViews != null && mBuilder != null && mNotificationManager != null) {
            mContentViews.setImageViewResource(R.id.iv_notification_pause, R.drawable.btn_notification_play_big);
            mBuilder.setContent(mContentViews);
            NotificationManager appNotification = (NotificationManager) mNotificationManager;
            Notification appNoti = mBuilder.build();
            appNotification.notify(PLAY_BACK_NOTIFY_ID, appNoti);
            VdsAgent.onNotify(appNotification, PLAY_BACK_NOTIFY_ID, appNoti);
        }
        if (obj == null) {
            obj = "";
        }
        // When err is -11140 and less than 100 MiB (104857600 bytes) is free, nothing is shown and
        // stats are skipped.
        mAvailableSize = StorageUtils.getAvailableStorage();
        int err = what + extra;
        if (err == -11140 && mAvailableSize < 100 * 1024 * 1024) {

            return null;
        }
        playErrorStats(what, extra, obj.toString());
        collectFeedBack(mp, err, obj.toString(), true);
        StringBuffer errMsg = new StringBuffer();
        // A missing file during local playback is handed to the subclass before any progress save.
        if (extra == -1112 && !isPlayOnline()) {
            playErrorForNotFindLacalFile(what, extra);
            return null;
        }
        if (!mSidInvalid) saveProgress(mMediaUi.getCurrentTime(), mMediaUi.getTotalTime());
        // For these extra codes the player is stopped. The prompt offers refresh plus site choice,
        // and the site-choice handler is attached only when supportUnicom is true.
        if (extra == -137 || extra == -138 || extra == -1138 || extra == -5 || extra == -3 || extra == -906 || extra == -1160 || extra == -101 || extra == -110) {
            if (mp != null)
                mp.stop();
            if (supportUnicom) {
                return new ErrorEvent(getString(R.string.video_net_friend_error,
                        err), getString(R.string.video_error_refresh),
                        getString(R.string.video_error_site_choose), refreshClickListener,
                        showChangeSiteListener);
            } else {
                return new ErrorEvent(getString(R.string.video_net_friend_error,
                        err), getString(R.string.video_error_refresh),
                        getString(R.string.video_error_site_choose), refreshClickListener,
                        null);
            }
        } else if (extra == -1139) {
            // The object is matched by substring, checked in order: 9761, then 9708, then "-1". An
            // object matching none of them falls through to the generic refresh prompt at the end.
            if (obj != null && obj instanceof String) {
                String errObj = (String) obj;
                if (errObj.contains(String.valueOf(9761))) {
                    //允许重刷异常的视频源
                    if (canPlay(false) && isCanRetry) {
                        playCurrentTypeVideo();
                        isCanRetry = false;
                        return null;
                    } else {
                        isCanRetry = true;
                        errMsg.append(getString(R.string.video_error_time));
                        errMsg.append("<br><font color=" + "#2EC4B6" + "><u>"
                                + getString(R.string.video_error_setting_time) + "</u></font>");
                        return new ErrorEvent(errMsg.toString(), setTimeClickListener);
                    }

                } else if (errObj.contains(String.valueOf(9708))) {
                    errMsg.append(getString(R.string.other_login));
                    errMsg.append("<br><font  color=" + "#2EC4B6" + "><u>"
                            + getString(R.string.video_to_login) + "</u></font>");
                    mSidInvalid = true;
                    return new ErrorEvent(errMsg.toString(), reLoginClickListener);
                } else if (errObj.contains(String.valueOf(-1))) {
                    return new ErrorEvent(getString(R.string.video_net_friend_error,
                            err), getString(R.string.video_error_refresh),
                            getString(R.string.video_error_site_choose), refreshClickListener,
                            showChangeSiteListener);
                }
            }
        } else if (!isPlayOnline() && extra >= -1149 && extra <= -1141) {
            showInvalidDialog(err);
            return null;
        }
        // Fallback for every other code: the message with err plus a refresh link.
        errMsg.append(getString(R.string.video_play_error, err));
        errMsg.append("<br><font color=" + "#2EC4B6" + "><u>"
                + getString(R.string.video_error_refresh) + "</u></font>");
        return new ErrorEvent(errMsg.toString(), refreshClickListener);
    }

    private View.OnClickListener setTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the system settings screen by action string; any failure to start it is
            // swallowed.
            try {
                startActivity(new Intent("android.settings.SETTINGS"));
            } catch (Exception e) {

            }
        }
    };

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the network again with canPlay(false), so stale mobile consent does not count
            // before replaying.
            if (canPlay(false)) {
                playVideo(mCurVideo);
            }
        }
    };

    private View.OnClickListener reLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the stored user, posts 10001 on RxBus, opens login with login_type 20002, and
            // closes the player.
            UserManager.deleteUser();
            RxBus.getInstance().post(Integer.valueOf(10001));
            Intent intent = new Intent(AbsPlayerActivity.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", 20002);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };


    private View.OnClickListener showChangeSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Site switching is refused while isLianTongFree() is true.
            if (isLianTongFree()) {
                AbsPlayerActivity.this.toast("当前为联通免流不允许切换站点");
                return;
            }
            showChangeSitePopWindow();
        }
    };

    private void showChangeSitePopWindow() {
        // In landscape only the open menus are closed. In portrait the pop window is created once
        // and anchored to the controller view when that view exists.
        if (mMediaUi.isLandscape()) {
            mMediaUi.closeMenus();
        } else {
            if (changeSitePopWindow == null) {
                changeSitePopWindow = new SitePopWindow(this, this);
            }
            if (mMediaUi != null && mMediaUi.getControllerView() != null)
                changeSitePopWindow.show(mMediaUi.getControllerView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back and headset-hook keys go to the player UI, which decides whether they are
        // consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
            return super.onKeyDown(keyCode, event);
        }
        return mMediaUi.onKeyDown(keyCode, event);
    }


    /**
     * 刷新列表内容
     */
    public abstract void refushPlayList();

    //继续开始记忆播放
    public abstract void autoPlay(boolean isAutoPlay, boolean isNext);

    //播放错误上传日志时获取，错误日志信息
    public abstract void collectFeedBack(IMediaPlayer mp, int err, String obj, boolean isPlayError);

    /**
     * 处理错误统计接口
     */
    public abstract void playErrorStats(int what, int extra, String obj);


    /**
     * 不存在本地文件错误
     */
    public abstract void playErrorForNotFindLacalFile(int what, int extra);

    //播放课程列表
    private CourseAdapter.VideoSelectListener onVideoListSelectListener = new CourseAdapter.VideoSelectListener() {
        @Override
        public void onVideoSelected(Video item) {
            playVideo(item);
        }
    };

    @Override
    public int fillDataToPlayList(RecyclerView view) {
        return 0;
    }

    /**
     * 播放视频
     */
    public abstract void playVideo(Video item);

    /**
     * 重新下载
     */
    public abstract void reDownLoad(Video item);

    /**
     * 保存播放时长记录到服务器 用于数据统计
     *
     * @param mIsStop 是否是停止播放
     */
    public abstract void saveProgress(boolean mIsStop);

    /**
     * 保存播放时长记录到服务器 用于数据统计
     */
    public abstract void saveProgress(int currentPlayTime, int totalPlayTime);

    /**
     * 上传播放进度成功之后调用此方法
     */
    @Override
    public void uploadVideoProcessSuccess() {

    }

    /**
     * Read once in onCreate to set whether the controller is enabled.
     */
    public abstract boolean enableHalfScreen();

    /**
     * Called by switchPlayState when the user pauses.
     */
    public abstract void saveProgressWhenPause();

    /**
     * 重新播放视频
     */
    public abstract void playCurrentTypeVideo();

    public void playNextTypeVideo() {

    }

    /**
     * Called from getSiteList on every request for the site list.
     */
    public abstract void getSite();

    @Override
    public void getSiteError() {
    }

    public abstract void getExerciseList(String s, String mOrderNo, String mProductId);

    /**
     * A null result means no next item, and the lock-screen tip is cleared.
     */
    abstract NextInfoBean getNextInfo();

    @Override
    public boolean playNext() {
        return false;
    }

    /**
     * 检测课程收藏状态
     */
    protected abstract void getFavoriteState();

    @Override
    public void showMonitorView(String url, int progress) {
        if (mMediaUi != null)
            mMediaUi.showSeekMonitor(url, progress);
    }

    public void screenShot(String path) {
        // Hands the target file path to mMediaUi.setSubtitle. The screenshot flows set
        // tempShotPath or mAskQuestionPicPath before calling this so mInfo and handleMessage can
        // find the file.
        if (mMediaUi != null)
            mMediaUi.setSubtitle(path);
    }

    @Override
    public void hideMonitorView() {
        if (mMediaUi != null) mMediaUi.hideSeekMonitor();
    }

    @Override
    public void setPlayBack(boolean playBack) {
        AppPreferences.setPlayBack(playBack);
        if (mMediaUi != null) mMediaUi.setBackgroundPlay(playBack);
        if (playBack) {
            showPlayBackNotification();
        } else {
            mNotificationManager.cancel(PLAY_BACK_NOTIFY_ID);
        }
    }

    @Override
    public void feedBack() {

    }

    private void showPlayBackNotification() {
        // The channel has to exist before the notification is posted on newer platform versions.
        initNotification();
        showNotification();
    }

    /**
     * Assigned in onCreate. setPlayBack, mCompletion, onDestroy, initNotification and the exit
     * action use it without a null check.
     */
    private NotificationManager mNotificationManager;

    private void initNotification() {
        // On API 26+ the channel is registered with high importance, hidden on the lock screen,
        // and with vibration and lights off. Registering the same id again updates the existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void showNotification() {
        // Does nothing without a current video. The RemoteViews are created once and reused, so
        // later icon or target changes edit the same layout.
        if (mCurVideo == null) return;
        if (mContentViews == null)
            mContentViews = new RemoteViews(IxleriaApp.getInstance().getPackageName(), R.layout.notification_player_back_play_layout);
        // Tapping the body reopens this activity class with the extras it was started with.
        Intent intent = new Intent(this, this.getClass());
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mContentViews.setOnClickPendingIntent(R.id.rl_notification_play_back_container, pendingIntent);
        mContentViews.setImageViewResource(R.id.iv_notification_app_icon, R.mipmap.ic_launcher);
        mContentViews.setTextViewText(R.id.tv_notification_course_name, mCurVideo.name);

        // While video plays the button shows btn_notification_play_big, otherwise
        // btn_notification_pause_big. changeNotificationPlayBtn uses the same mapping.
        if (mMediaUi != null && mMediaUi.isVideoPlaying()) {
            mContentViews.setImageViewResource(R.id.iv_notification_pause, R.drawable.btn_notification_play_big);
        } else {
            mContentViews.setImageViewResource(R.id.iv_notification_pause, R.drawable.btn_notification_pause_big);
        }

        // Each button gets a broadcast PendingIntent with request code 0. They stay distinct
        // because every intent has a different action.
        Intent preIntent = new Intent(ACTION_PRE_VIDEO);
        PendingIntent prePending = PendingIntent.getBroadcast(this, 0, preIntent, 0);
        mContentViews.setOnClickPendingIntent(R.id.iv_notification_pre, prePending);

        Intent nextIntent = new Intent(ACTION_PLAY_AND_PAUSE);
        PendingIntent nextPending = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        mContentViews.setOnClickPendingIntent(R.id.iv_notification_pause, nextPending);

        Intent nextVideo = new Intent(ACTION_NEXT_VIDEO);
        PendingIntent nextVideoPending = PendingIntent.getBroadcast(this, 0, nextVideo, 0);
        mContentViews.setOnClickPendingIntent(R.id.iv_notification_next, nextVideoPending);

        Intent exitIntent = new Intent(ACTION_EXIT);
        PendingIntent exitPending = PendingIntent.getBroadcast(this, 0, exitIntent, 0);
        mContentViews.setOnClickPendingIntent(R.id.iv_notification_close, exitPending);

        // Priority is PRIORITY_MIN, and the timestamp is the time the notification is built.
        mBuilder = NotificationHelper.INSTANCE.buildNotification(
                this,
                CHANNEL_ID,
                NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_notification),
                NotificationHelper.INSTANCE.getNotificationIcon(this),
                mContentViews,
                null,
                null,
                null,
                null,
                System.currentTimeMillis(),
                NotificationCompat.PRIORITY_MIN,
                null,
                true,
                true,
                null,
                null,
                null);
        NotificationManager appNotification = (NotificationManager) mNotificationManager;
        Notification appNoti = mBuilder.build();
        // Posting under PLAY_BACK_NOTIFY_ID replaces any earlier playback notification.
        appNotification.notify(PLAY_BACK_NOTIFY_ID, appNoti);
        VdsAgent.onNotify(appNotification,PLAY_BACK_NOTIFY_ID, appNoti);
    }

    protected void changeNotificationOnclickListener(Class<?> clazz) {
        // Retargets the notification body to the given screen. It requires mContentViews and
        // mBuilder, so showNotification must have run first, as it does whenever background mode
        // is on.
        Intent intent = new Intent(AbsPlayerActivity.this, clazz);
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mContentViews.setOnClickPendingIntent(R.id.rl_notification_play_back_container, pendingIntent);
        mBuilder.setContent(mContentViews);
        NotificationManager appNotification = (NotificationManager) mNotificationManager;
        Notification appNoti = mBuilder.build();
        appNotification.notify(PLAY_BACK_NOTIFY_ID, appNoti);
        VdsAgent.onNotify(appNotification, PLAY_BACK_NOTIFY_ID, appNoti);
    }

    private void changeNotificationPlayBtn() {
        // Does nothing unless the notification has been built. Otherwise it refreshes the button
        // icon and posts again under the same id.
        if (mContentViews != null && mBuilder != null && mNotificationManager != null) {
            if (mMediaUi != null && mMediaUi.isVideoPlaying()) {
                mContentViews.setImageViewResource(R.id.iv_notification_pause, R.drawable.btn_notification_play_big);
            } else {
                mContentViews.setImageViewResource(R.id.iv_notification_pause, R.drawable.btn_notification_pause_big);
            }
            mBuilder.setContent(mContentViews);
            NotificationManager appNotification = (NotificationManager) mNotificationManager;
            Notification appNoti = mBuilder.build();
            appNotification.notify(PLAY_BACK_NOTIFY_ID, appNoti);
            VdsAgent.onNotify(appNotification,PLAY_BACK_NOTIFY_ID, appNoti);
        }
    }

    private boolean isLianTongFree() {
        // The stored flag is read from preferences when the activity is constructed, and counts
        // only while supportUnicom is also true.
        return isLianTongFree && supportUnicom;
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The free flag and controller setting are fixed here. Later network changes update the
        // free flag through setFreeFlag.
        mMediaUi = new PlayerUi.Builder()
                .setActivity(this)
                .setPlayListener(this)
                .setPlayerEventListener(this)
                .setLogLevel(2)
                .setUserEventListener(this)
                .setControllerEnabled(enableHalfScreen())
                .setFreeFlag(isLianTongFree())
                .setToken(AppPreferences.getUserId())
                .build();

        setContentView(mMediaUi.getRootView());
        initSpeedList();
        setSpeed();
        // Receivers and the notification manager are set up after the content view because their
        // callbacks use mMediaUi.
        mConnReceiver = new ConnectivityReceiver(this);
        mConnReceiver.setNetworkChangeListener(this);
        mConnReceiver.register(this);
        mPhoneStateReceiver = new PhoneStateReceiver();
        mPhoneStateReceiver.setListener(this);
        mPhoneStateReceiver.startListening(this);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The ping runs in the background and the socket connects once. Both are released in
        // onDestroy.
        initPingInfo();
        connectSocket();
        registerPlayBackReceiver();
        mPresenter = new DayiPresenter();
        mPresenter.attachView(this);
    }

    private BroadcastReceiver mPlayBackReceiver = new BroadcastReceiver() {
        // Previous and next presses are received but do nothing. Play/pause is ignored while
        // mCanControll is false. The extra NOTIFICATION_TO_ACTIVITY action registered for this
        // receiver matches no case.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_PRE_VIDEO:
                    break;
                case ACTION_NEXT_VIDEO:
                    break;
                case ACTION_PLAY_AND_PAUSE:
                    if (!mCanControll) return;
                    // While the mobile-data prompt is up, a notification press counts as consent.
                    // The prompt flag is cleared, isAllow3G4G is set, and playback restarts by the
                    // free-data or normal path.
                    if (mIsDialogShowing) {
                        mMediaUi.onScreenShot();
                        mIsDialogShowing = false;
                        isAllow3G4G = true;
                        if (isLianTongFree()) {
                            playCurrentTypeVideo();
                        } else {
                            startVideo(true);
                        }
                        return;
                    }
                    if (mMediaUi != null) mMediaUi.togglePlayPause();
                    changeNotificationPlayBtn();
                    break;
                case ACTION_EXIT:
                    // Exit saves progress, removes the notification and closes the activity.
                    saveProgress(false);
                    mNotificationManager.cancel(PLAY_BACK_NOTIFY_ID);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        mMediaUi.pauseController();
    }

    @Override
    protected void onResume() {
        // mIsOnPause lets mCompletion know whether the screen is in the background.
        super.onResume();
        mIsOnPause = false;
        if (mMediaUi != null) {
            int screenOrientation = mMediaUi.getScreenOrientation();
            // The UI's own resume step runs only for portrait orientations.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mMediaUi.onResume();
            }
        }
        // In background mode playback never stopped, so only the analytics resume runs.
        if (AppPreferences.isPlayBack()) {
            doOnResume();
            return;
        }
        // While a menu is open, resume work is skipped, including the analytics call.
        if (mMediaUi != null && mMediaUi.isMenuShowing()) return;
        doOnResume();
        // Runs only when the user had not paused. It then sets preActivityPauseState to true, so
        // this block does not run again until switchPlayState clears it.
        if (!preActivityPauseState) {
            mMediaUi.resumeController();
            preActivityPauseState = !preActivityPauseState;
            mMediaUi.showPlayOptions();
            startVideo(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
        // Background mode keeps playing, so suspendPlayback is skipped.
        if (AppPreferences.isPlayBack()) {
            doOnPause();
            return;
        }

        mMediaUi.suspendPlayback();
        doOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMediaUi.stopController();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMediaUi.onConfigurationChanged(newConfig);
        // Posts a message with what 10033 on RxBus so other components learn of the rotation.
        Message msg = Message.obtain();
        msg.what = 10033;
        RxBus.getInstance().post(msg);
    }


    /**
     * Refreshed in mError before the low-storage check.
     */
    protected long mAvailableSize;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: dialog, player UI, socket, Rx subscriptions, then receivers. Exceptions
        // are caught only for the connectivity and phone-state receivers.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mMediaUi.onDestroy();
        if (proxySocket != null) {
            proxySocket.release();
            proxySocket = null;
        }
        unSubscribe();
        try {
            mConnReceiver.unregister(this);
            mPhoneStateReceiver.stopListening(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNotificationManager.cancel(PLAY_BACK_NOTIFY_ID);
        unregisterReceiver(mPlayBackReceiver);

        if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.url)) {
        }
        if (mPresenter != null) mPresenter.detachView();
    }

    private void doOnResume() {
        // In background mode the start time is left alone because watching continued while the
        // activity was hidden.
        if (mCurVideo != null && !AppPreferences.isPlayBack())
            mCurVideo.start = System.currentTimeMillis();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    private void doOnPause() {
        // The pause choice is read before anything else. Without a video nothing is done,
        // including the analytics pause.
        boolean pause = preActivityPauseState;
        if (mCurVideo == null) {
            return;
        }
        // Each pause re-arms the single automatic retry in mError.
        isCanRetry = true;
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
        if (mCurVideo.isSaveLastLearning) {
            refushLastStudy();
        }
        // Outside background mode progress is saved on every pause unless the user paused. In
        // background mode it is saved only when the activity is finishing.
        if (!mSidInvalid) {
            if (!pause && !AppPreferences.isPlayBack()) saveProgress(false);
            else if (!pause && isFinishing()) {
                if (AppPreferences.isPlayBack()) {
                    saveProgress(false);
                }
            }
        }
        // A position of 0 leaves mLastPos unchanged, so an unprepared player does not wipe the
        // last known position.
        int pos = getCurrentPosition();
        if (pos == 0) {
            return;
        }
        mLastPos = pos;
    }

    /**
     * 让上一次学习的课程刷新
     */
    private void refushLastStudy() {
        // Posts a message with what 10037 carrying the node id so the last-studied item can
        // refresh.
        if (mCurVideo != null) {
            Message msg = Message.obtain();
            msg.what = 10037;
            msg.obj = mCurVideo.nodeId;
            RxBus.getInstance().post(msg);
        }
    }


    @Override
    public void onNetworkChangeToMobile() {
        // Acts only for online video without stored or granted consent. If the prompt is already
        // showing it returns, which also skips the free-data toast below.
        if (isPlayOnline() && (!(AppPreferences.isPlayFor2g3g4g() || isAllow3G4G))) {
            if (mIsDialogShowing) return;
            if (AppPreferences.isLiantongFreeForUser() && supportUnicom) {
                mMediaUi.setFreeFlag(isLianTongFree());
            } else {
                // Stops caching while paused. The prompt's confirm button grants consent and
                // restarts by the free-data or normal path.
                pauseVideo(true);
                String text = getString(R.string.no_wifi_play_hint);
                mMediaUi.showCustomPrompt(text, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mIsDialogShowing = false;
                        isAllow3G4G = true;
                        if (isLianTongFree()) playCurrentTypeVideo();
                        else startVideo(true);
                    }
                });
                mIsDialogShowing = true;
            }
        }
        // Shows the free-data notice whenever the flag and the user setting are both on, whether
        // or not a prompt was raised.
        if (isLianTongFree() && AppPreferences.isLiantongFreeForUser()) {
            mMediaUi.setFreeFlag(true);
            toast(getString(R.string.liantong_free_working));
        }
    }

    @Override
    public void onNetworkChangeToWifi() {
        // Wi-Fi clears the free flag and lets caching resume. The video view is assumed to exist.
        mMediaUi.setFreeFlag(false);
        mMediaUi.getVideoView().setCacheStopFlag(false);
    }

    @Override
    public void onNetworkUnavailable() {
        if (isPlayOnline()) toast(getString(R.string.net_error));
    }


    @Override
    public void onCall() {
        // A call pauses without stopping the cache; hanging up calls startVideo without clearing a
        // cache stop.
        pauseVideo(false);
    }

    @Override
    public void onHangUp() {
        startVideo(false);
    }

    /**
     * Does nothing unless video is actually playing. When isCacheStop is true the view stops
     * caching too. The position is stored in mLastPos, and progress is saved unless the user had
     * paused.
     */
    protected void pauseVideo(boolean isCacheStop) {
        PlayerUi player = mMediaUi;
        if (isPlaying() && player != null) {
            player.showBottomMenu();
            if (isCacheStop) {
                player.getVideoView().setCacheStopFlag(true);
            }
            mLastPos = getCurrentPosition();
            if (!preActivityPauseState) saveProgress(false);
        }

    }

    /**
     * Shows the play options. Only the notification and consent paths pass true, which re-enables
     * caching stopped by pauseVideo(true).
     */
    protected void startVideo(boolean isFromNotification) {
        if (mMediaUi != null) {
            mMediaUi.showPlayOptions();
            if (isFromNotification) {
                mMediaUi.getVideoView().setCacheStopFlag(false);
            }
        }
    }

    @Override
    public void toast(String msg) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        BaseApplication.toastBottom(msg);
    }


    /**
     * Created on first use. unSubscribe calls clear(), which disposes current items but leaves the
     * container usable.
     */
    protected CompositeDisposable mComDisposable;
    /**
     * Written on an io thread by initPingInfo and read through getPingInfo. It is null until the
     * ping has finished.
     */
    private volatile PingInfo mDelayInfo;

    protected void addSubscribe(Disposable subscription) {
        if (mComDisposable == null) {
            mComDisposable = new CompositeDisposable();
        }
        mComDisposable.add(subscription);
    }

    protected void unSubscribe() {
        if (mComDisposable != null) {
            mComDisposable.clear();
        }
    }

    @Override
    public boolean canShowChangeView() {
        return !mIsDialogShowing;
    }

    private void showAllPlayDialog() {
        // Returns at once while a prompt is showing. Yes grants both consent flags and replays. No
        // clears only currentAll3G4G, so a stored preference still applies.
        if (mIsDialogShowing) return;
        new NormalDialog.Builder()
                .setMessage(getString(R.string.no_wifi_play_hint))
                .setPositiveText(getString(R.string.dialog_yes))
                .setNegativeText(getString(R.string.dialog_no))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsDialogShowing = false;
                        isAllow3G4G = true;
                        currentAll3G4G = true;
                        playVideo(mCurVideo);
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsDialogShowing = false;
                        currentAll3G4G = false;
                    }
                })
                .build(this)
                .show();
        mIsDialogShowing = true;
    }

    /**
     * All the work happens inside subscribe on an io thread. Nothing is emitted, and both the
     * value and error consumers are empty, so failures are silently dropped. The disposable is
     * added to mComDisposable so onDestroy can cancel a running ping.
     */
    private void initPingInfo() {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                String host = "video.cdn.example";

                String timeStr = DeviceInfo.pingHost(host, false);
                // If the ping output mentions the host, the text between the first "(" and the
                // first ")" becomes the host IP. For example "… host (x) …" yields x. Otherwise
                // the IP is left empty.
                if (timeStr.contains(host)) {
                    int from = timeStr.indexOf("(");
                    int to = timeStr.indexOf(")");
                    host = timeStr.substring(from + 1, to);
                } else {
                    host = "";
                }

                PingInfo info = new PingInfo();
                info.setPing_host_ip(host);
                info.setPing_time(DeviceInfo.parseAddressSegment(timeStr));
                info.setU_ip(DeviceInfo.requestServerObj());
                mDelayInfo = info;

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscribe(disposable);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerPlayBackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixleria.android.player.NOTIFICATION_TO_ACTIVITY");
        filter.addAction(ACTION_EXIT);
        filter.addAction(ACTION_NEXT_VIDEO);
        filter.addAction(ACTION_PLAY_AND_PAUSE);
        filter.addAction(ACTION_PRE_VIDEO);
        registerReceiver(mPlayBackReceiver, filter);
    }

    public PingInfo getPingInfo() {
        return mDelayInfo;
    }

    private SocketClient proxySocket;

    private void connectSocket() {
        // No socket is created when the ip or port preference is empty. A non-numeric port makes
        // Integer.valueOf throw.
        String ip = AppPreferences.getLongConnectionIp();
        String port = AppPreferences.getLongConnectionPort();
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) return;
        proxySocket = new SocketClient();
        proxySocket.start(BaseApplication.getBaseApplication(), ip, Integer.valueOf(port));
    }

    private void requestSocket() {
        // Sent only when a socket exists and a video is loaded. mPrepared calls this right after
        // starting playback.
        if (proxySocket != null && mCurVideo != null) {
            PlayInfo playInfo = new PlayInfo();
            playInfo.setPlayTime(DateUtils.nowDateTimeSeconds());
            // An empty kurl reports the SHARK statistic type, anything else reports IXLERIA.
            playInfo.setVideoStatisticType(TextUtils.isEmpty(mCurVideo.kurl) ? VideoStatisticType.SHARK : VideoStatisticType.IXLERIA);
            playInfo.setVideoUrl(mCurVideo.url);
            playInfo.setBufferTime(bufferTime);
            playInfo.setVideoId(mCurVideo.videoId);
            playInfo.setVideoType("1");
            try {
                // The format is productId@courseId@nodeId@@@name with the name URL-encoded, for
                // example 12@34@56@@@name. If encoding fails nothing is sent.
                String productInfo = mCurVideo.productId + "@" + mCurVideo.courseId + "@" + mCurVideo.nodeId + "@" + "@" + "@" + URLEncoder.encode(mCurVideo.name, "utf-8");
                playInfo.setProductInfo(productInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            // The reported type is the stored one plus 1, so 0 becomes 1 and 2 becomes 3.
            playInfo.setHlsType(mCurVideo.hlsType + 1);
            proxySocket.sendPlayStatistic(playInfo);
        }
    }

    private void showInvalidDialog(int err) {

        // The switch path needs network: it shows a loading dialog and starts
        // UpDateTimeOutVideoService with the current video and isPlay set. The other path sends
        // the UI back. The dialog is cancelable and not auto-dismissed.
        showHintDialog(getString(R.string.video_invalid_hint, err),
                getString(R.string.video_invalid_cancel),
                getString(R.string.video_invalid_confirm), new PlayerView.PlayChecker() {
                    @Override
                    public boolean isSwitchable() {
                        if (!AppUtils.isNetworkAvailable()) {
                            toast(getString(R.string.video_invalid_net_error));
                            return false;
                        } else {
                            showLoadingDialog(getString(R.string.video_invalid_loading));
                            startService(new Intent(AbsPlayerActivity.this,
                                    UpDateTimeOutVideoService.class)
                                    .putExtra("isPlay", true).putExtra("currentVideo", mCurVideo));
                            return true;
                        }
                    }

                    @Override
                    public boolean isPlayable() {
                        mMediaUi.onBackPressed();
                        return true;
                    }
                }, true, getString(R.string.video_invalid_hint_title), false, false);
    }


    private LoadingDialog mLoadingDialog;

    public void showLoadingDialog(String loadingMsg) {

        // The message is used only when the dialog is first created; later calls show the same
        // dialog with its original text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, loadingMsg);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Skipped while finishing. onDestroy dismisses the dialog itself.
     */
    public void hideLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    private BaseQuestionPresenter mPresenter;
    private SubjectListResponse mSubjectListResponse;


    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 50009:
                mSubjectListResponse = (SubjectListResponse) msg.obj;
                ArrayList<SubjectListResponse.ObjBean.ItemsBean> itemsBeans = new ArrayList<>();
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("video", mCurVideo);
                // Any null level in the response gives an empty subject list instead of null.
                intent.putExtra("my_subject_list", null == mSubjectListResponse || null == mSubjectListResponse.getObj() || null == mSubjectListResponse.getObj().getItems()
                        ? itemsBeans
                        : (ArrayList<SubjectListResponse.ObjBean.ItemsBean>) mSubjectListResponse.getObj().getItems());
                intent.putExtra("ask_question_screen_shot_path", mAskQuestionPicPath);
                intent.putExtra("ask_question_activity_where_from", screenShotType);

                startActivityForResult(intent, 19991);

                if (AppPreferences.isPlayBack()) {
                    mCanControll = false;
                    pauseVideo(false);
                    changeNotificationOnclickListener(AskQuestionActivity.class);
                }
                overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
                break;
            case 50011:
                ContentErrorTypeResponse contentErrorTypeResponse = (ContentErrorTypeResponse) msg.obj;
                ArrayList<SubjectListResponse.ObjBean.ItemsBean> itemsBeans1 = new ArrayList<>();
                Intent intent1 = new Intent(this, AskQuestionActivity.class);
                intent1.putExtra("video", mCurVideo);
                // Each content-error type is converted into an ItemsBean with the same id and
                // name, so the question screen receives one list type in both branches.
                if (contentErrorTypeResponse != null && contentErrorTypeResponse.getObj() != null) {
                    for (ContentErrorTypeResponse.ObjBean item : contentErrorTypeResponse.getObj()) {
                        SubjectListResponse.ObjBean.ItemsBean ib = new SubjectListResponse.ObjBean.ItemsBean();
                        ib.setSubjectId(item.getId());
                        ib.setSubjectName(item.getName());
                        itemsBeans1.add(ib);
                    }
                }
                intent1.putExtra("my_subject_list", itemsBeans1);
                intent1.putExtra("ask_question_screen_shot_path", mAskQuestionPicPath);
                intent1.putExtra("ask_question_activity_where_from", screenShotType);
                startActivityForResult(intent1, 19991);

                if (AppPreferences.isPlayBack()) {
                    mCanControll = false;
                    pauseVideo(false);
                    changeNotificationOnclickListener(AskQuestionActivity.class);
                }
                overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
                break;
        }
    }


    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNextClick() {
        // The result is ignored; the default returns false.
        playNext();
    }

    @Override
    public void onReplayClick() {
        if (mCurVideo != null) {
            playVideo(mCurVideo);
        }
    }

    @Override
    public void onEvaluateClick() {
        onCourseEvaluateClick();
    }

    @Override
    public void onContentErrorClick() {
        // The type must be set before screenShot because the completion handler in mInfo reads it.
        screenShotType = CONTENT_ERROR_TYPE;
        screenShot();
    }


    @Override
    public void onScreenShotClick() {
        screenShotClick();
    }

    @Override
    public void onScreenThumbnail(String screenShotPath, long createTime) {
        Intent intent = new Intent(this, ScreenShotRemarkActivity.class);
        intent.putExtra("ORDER_NO", mOrderNo);
        intent.putExtra("video_name", mCurVideo.name);
        intent.putExtra("shot_create_time", createTime);
        intent.putExtra("productId", mProductId);
        intent.putExtra("nodeId", mCurVideo.nodeId);
        intent.putExtra("screen_shot_path", screenShotPath);
        startActivityForResult(intent, 19992);
        isPrePlaying = isPlaying();
        if (isPrePlaying) {
            mCanControll = false;
            pauseVideo(false);
        }
        overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
    }

    private boolean canScreenShot() {
        // Each failure toasts or explains except a zero position, which returns false silently.
        // The current position is written into mCurVideo as a side effect. Without storage
        // permission a dialog offers the app's settings page.
        if (!NetworkUtil.isNetAvailable(this)) {
            toast("您还没有联网哦");
        } else if (mCurVideo == null) {
            toast("当前无视频播放");
        } else {
            mCurVideo.currentPosition = getCurrentPosition();
            if (mCurVideo.currentPosition <= 0) return false;
            if (!AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new NormalDialog.Builder()
                        .setMessage(getString(R.string.permission_request_hint))
                        .setPositiveText(getString(R.string.permission_request_ok))
                        .setNegativeText(getString(R.string.permission_request_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                    startActivity(localIntent);
                                } catch (Exception e) {
                                    toast(getString(R.string.permission_storage));
                                }
                            }
                        })
                        .setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .build(getContext()).show();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //来自视频播放器的截屏监听
    private void screenShotClick() {
        // The base path is the first cache path with "VIDEO" replaced by "player_screen_shot". If
        // no cache path exists, tempShotPath keeps its previous value. The relative part is
        // appended directly, for example base + "u1/7/42/T.png".
        screenShotType = SCREEN_SHOT_TYPE;
        if (canScreenShot()) {
            mCurVideo.totalPosition = getTotalPosition();
            long createTime = System.currentTimeMillis();
            List<String> canCachePaths = SdCardPathUtil.getCanCachePaths(getContext());
            if (canCachePaths != null && canCachePaths.size() > 0) {
                tempShotPath = canCachePaths.get(0).replace("VIDEO", "player_screen_shot");
            }
            File screenShotPath = new File(tempShotPath + getExtPath(mCurVideo.userId, mProductId + "",
                    mCurVideo.nodeId + "", createTime + ""));
            tempShotPath = screenShotPath.toString();
            // A folder record is stored only when the node's directory does not exist yet, so each
            // directory is recorded once before it is created.
            if (!screenShotPath.getParentFile().exists()) {
                RecordScreenShotFolder recordScreenShotFolder = new RecordScreenShotFolder();
                recordScreenShotFolder.setFolderPath(screenShotPath.getParentFile().getPath());
                recordScreenShotFolder.setCreateTime(createTime);
                recordScreenShotFolder.setFolderId(mCurVideo.nodeId);
                recordScreenShotFolder.setFolderName(mCurVideo.name);

                ScreenShotFolderStore screenShotFolderStore = new ScreenShotFolderStore(mProductId + "", mOrderNo);
                screenShotFolderStore.insert(recordScreenShotFolder);

                screenShotPath.getParentFile().mkdirs();
            }
            screenShot(tempShotPath);

        }
    }

    private String getExtPath(String userId, String productId, String nodeId, String createTime) {
        // Builds userId/productId/nodeId/createTime.png without a leading separator.
        return userId + "/" + productId + "/" + nodeId + "/" + createTime + ".png";
    }


    @Override
    public void onAskToTeacher() {
        // The type is set before screenShot for the same reason as in onContentErrorClick.
        screenShotType = ASK_QUESTION_TYPE;
        screenShot();
    }

    private void screenShot() {
        // The shot goes to the app root directory named by its creation time. Any existing file
        // with that name is deleted first, and the path is kept for handleMessage.
        if (canScreenShot()) {
            mCurVideo.totalPosition = getTotalPosition();
            long createTime = System.currentTimeMillis();
            File screenShotPath = new File(StorageUtils.getAppRootDir(), createTime + ".png");
            if (screenShotPath.exists()) {
                screenShotPath.delete();
            }
            mAskQuestionPicPath = screenShotPath.toString();
            screenShot(screenShotPath.toString());
        }
    }


    public void hideAskToTeacherView() {
        // Runs the onResume logic directly, so it follows the same background-mode and menu
        // checks.
        onResume();
    }


    private String mAskQuestionPicPath;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread.
     */
    private Handler handler = new Handler();
    private String tempShotPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the question screens restores control, playback and the notification
        // target only in background mode. Returning from the remark screen resumes only if video
        // was playing when it opened.
        if (requestCode == 19991 || requestCode == 19993) {
            if (AppPreferences.isPlayBack()) {
                mCanControll = true;
                startVideo(false);
                changeNotificationOnclickListener(this.getClass());
            }
        } else if (requestCode == 19992) {
            if (isPrePlaying) {
                mCanControll = true;
                startVideo(false);
            }
        }
    }


    // 此方法返回自定义联系老师按钮的类型，0为隐藏
    @Override
    public int onGetAskTeacherType() {
        return showAskIcon;
    }

    private int prePosition = 0;

    @Override
    public void playPosition(int position) {
        // Shows an exercise when its time point falls strictly between the previous and the
        // current position, as long as the step is at most 3000. For example 59000 then 61000 with
        // time point 60 shows it, because 59 < 60 < 61. A larger jump such as a seek is skipped,
        // and so is the first report, while prePosition is still 0.
        if (prePosition != 0 && position - prePosition <= 3000 && mExercirseList != null && mExercirseList.size() > 0) {

            for (ExerciseModel.ObjBean objBean : mExercirseList) {
                if (objBean.isShown()) {
                    continue;
                }
                if (prePosition / 1000f < objBean.getTimePoint() && position / 1000f > objBean.getTimePoint()) {
                    mMediaUi.showExerciseTips(objBean);
                }
            }

        }
        // Stored on every report, including skipped ones, so the next step is measured from here.
        prePosition = position;
    }
}

/*
 * Adds course-level behaviour to an abstract player activity: favorite state, course evaluation,
 * saving playback progress, and recovery and feedback when playback fails. onCreate takes a
 * presenter from the subclass, reads the course type and screenshot-book flag from the locally
 * cached product list, then sets up the media UI and, when enabled, asks for the favorite state.
 * Progress saves, evaluation lookups and removal of a broken local file go through mPresenter.
 * Favorite loads and toggles go through infoPresenter, whose results come back in setFavoriteState
 * and setFavoriteStateSuccess. A Boolean posted on RxBus either replays the current video or shows
 * a failure toast. onDestroy detaches and clears mPresenter, so any progress save after that
 * returns early.
 */
package com.ixleria.android.player;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.feedback.FeedBackCourseType;
import com.ixleria.android.feedback.FeedBackErrorType;
import com.ixleria.android.feedback.FeedBackType;
import com.ixleria.android.feedback.FeedbackSubmitter;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.player.CourseEvaluationModel;
import com.ixleria.android.player.favorite.FavoriteCallback;
import com.ixleria.android.player.favorite.FavoritePresenter;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.ui.view.PlayerView;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixleria.mediaplayer.IMediaPlayer;

/**
 * Subclasses supply the VideoProcessPresenter through getPlayerPresenter. It is fetched during
 * onCreate, right after super.onCreate, and is used at once for attachView and getSite, so it must
 * be usable at that point.
 */
public abstract class BasePlayerActivity extends AbsPlayerActivity implements FavoriteCallback {
    // 是否推荐课，主要是给favorite接口调用使用
    protected boolean isRecomend;
    /**
     * Set in initPresenter and set to null in onDestroy. The three progress-saving methods return
     * early while it is null.
     */
    protected VideoProcessPresenter mPresenter;
    // 是否是eeo班型
    protected boolean isEeoType = false;
    protected FavoritePresenter infoPresenter;

    /**
     * Cached copy of the last state reported by setFavoriteState. It decides whether
     * onFavoriteClick sends "delete" or "add".
     */
    private boolean isFavorite;
    /**
     * 是否显示我收藏的课程页面跳转过来的，这种情况下，不显示 favorite 和 courseEvaluation
     */
    protected boolean isFromFavorite;
    /**
     * Together with currentNodeId, identifies the item for every favorite load and toggle. It is
     * not assigned anywhere in this class.
     */
    protected Long courseId;
    protected long currentNodeId;
    protected boolean isShowFavorite;
    // 当前课程类型
    protected int courseType = -1;


    // 是否显示习题册图片
    protected boolean isShowScreenShotImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because getFavoriteState and the later methods use the presenters it
        // creates.
        initPresenter();
        // Has to come before initScreenShotImage, since this is the only place in the class that
        // sets isShowScreenShotImg.
        initCourseType();
        initScreenShotImage();
        mMediaUi.setShowFavorite(isShowFavorite);
        if (isShowFavorite) {
            // 只有 需要显示的时候，才去拿数据
            getFavoriteState();
        }
        // Runs after the isShowFavorite branch, so coming from the favorites page hides the button
        // even if the favorite state was already requested.
        if (isFromFavorite) {
            mMediaUi.setShowFavorite(false);
            mMediaUi.hideEvaluateButton();
        }
        initRxBusUpdateVideoResult();

    }

    private void initPresenter() {
        infoPresenter = new FavoritePresenter(this);
        mPresenter = getPlayerPresenter();
        // attachView runs before getSite, so the presenter already holds this view when the site
        // request is made.
        mPresenter.attachView(this);
        // 请求指定站点
        mPresenter.getSite();
    }

    protected abstract VideoProcessPresenter getPlayerPresenter();

    @Override
    public void playNextTypeVideo() {
    }

    @Override
    public void handleMessage(Message2 message) {
        super.handleMessage(message);
        // Message 50013 carries a CourseEvaluationModel.ObjBean. If the course has no evaluation
        // yet, the evaluation screen opens. Otherwise the stored score and text are shown in a
        // dialog. If the evaluation object is null, nothing is shown.
        if(message.what == 50013){
            CourseEvaluationModel.ObjBean objBean = (CourseEvaluationModel.ObjBean) message.obj;
            boolean hasEvaluate = objBean.getHasEvaluate();
            if(!hasEvaluate){
                startCourseEvaluateActivity();
                return;
            }
            CourseEvaluationModel.ObjBean.EvaluateBean evaluate = objBean.getEvaluate();
            if(evaluate!=null){
                int evaluateScore = evaluate.getEvaluateScore();
                String evaluateContent = evaluate.getEvaluateContent();
                showEvaluatedSuccessfully(evaluateScore, evaluateContent);
            }
        }
    }

    /**
     * Pauses before the dialog appears and resumes in the dismiss listener, so playback restarts
     * however the dialog is closed.
     */
    private void showEvaluatedSuccessfully(int evaluateScore, String evaluateContent) {
        //显示弹窗前暂停视频
        pauseVideo(false);
        DialogManger.showEvaluatedSuccessDialog(this, evaluateScore, evaluateContent, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //开启视频
                startVideo(false);
            }
        });
    }

    private void initCourseType() {
        // Looks the product up by mProductId and mOrderNo in the current user's local course list.
        // When the product or its shark model is missing, isShowScreenShotImg keeps its previous
        // value, which is false by default.
        CourseListLocalSource local = new CourseListLocalSource(AppPreferences.getUserId());
        ProductList courseBean = local.getProductListByIdAndKey(mProductId, mOrderNo);
        if(courseBean != null && courseBean.getSharkModel() != null){
            courseType = courseBean.getSharkModel().getCourseType();
            isShowScreenShotImg = courseBean.getSharkModel().isScreenshotBook();
        } else {
            courseType = -1;
        }
    }

    /**
     * 是否显示习题册图片
     */
    private void initScreenShotImage(){
        if(isShowScreenShotImg){
            mMediaUi.setShowScreenShot(true);
        }else {
            mMediaUi.setShowScreenShot(false);
        }
    }

    /**
     * 获取指定站点
     */
    @Override
    public void getSite() {
        mPresenter.getSite();
    }

    @Override
    public void getExerciseList(String productId, String nodeId, String activityId){
        mPresenter.getExerciseList(productId, nodeId, activityId);
    }

    /**
     * Skips the save when there is no URL or when the stored position already equals the total, so
     * a video already saved as finished is not saved again. Example: with isFinished true and a
     * total of 600, the position becomes 600 and isFinished becomes 1. The next call sees 600 ==
     * 600 and returns.
     */
    @Override
    public void saveProgress(boolean isFinished) {
        if (mPresenter == null) {return;}
        XLog.debug(XLog.PLAYER_TAG, "save progress: " + isFinished + "/" + getCurrentPosition() + "/" + getTotalPosition());
        if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.url)&&(mCurVideo.currentPosition!=getTotalPosition())){
            mCurVideo.currentPosition = isFinished ? getTotalPosition() : getCurrentPosition();
            mCurVideo.isFinished = isFinished ? 1 : 0;
            mCurVideo.totalPosition = getTotalPosition();
            mPresenter.saveProcess(mCurVideo, false);
        }
    }

    /**
     * 保存暂停播放时视频的进度
     */
    @Override
    public void saveProgressWhenPause() {
        if (mPresenter == null) {return;}
        // Uses the same guard as saveProgress(boolean) but always records unfinished progress, and
        // passes true to saveProcess to mark a save made on pause.
        if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.url)&&(mCurVideo.currentPosition!=getTotalPosition())) {

            mCurVideo.currentPosition =  getCurrentPosition();
            mCurVideo.isFinished = 0;
            mCurVideo.totalPosition = getTotalPosition();
            mPresenter.saveProcess(mCurVideo, true);
        }
    }

    @Override
    public void saveProgress(int currentPosition, int totalPosition) {
        if (mPresenter == null) {return;}
        // Takes the positions from the caller and has no guard on an already-finished video, so it
        // can overwrite a finished record with isFinished 0.
        if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.url)){
            mCurVideo.currentPosition = currentPosition;
            mCurVideo.isFinished = 0;
            mCurVideo.totalPosition = totalPosition;
            mPresenter.saveProcess(mCurVideo, false);
        }
    }

    @Override
    public void playErrorForNotFindLacalFile(final int what, final int extra) {
        // The hint dialog is shown from a worker on the Android main thread. The error text gets
        // the sum of what and extra as one number; for example, what -1 and extra -1004 give
        // -1005.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                // In half-screen mode the dialog offers two actions. Replay shows a loading dialog
                // and asks the presenter to remove the broken local file; the RxBus Boolean
                // handler later hides that loading dialog. Re-download checks download conditions
                // and re-downloads the current video.
                if (enableHalfScreen()){
                    showHintDialog(getString(R.string.video_error_file, what + extra),
                            getString(R.string.video_error_replay), getString(R.string.video_re_download), new PlayerView.PlayChecker() {
                        @Override
                        public boolean isSwitchable() {
                            if (isCanDownload()) {
                                showPlayLogo();
                                reDownLoad(mCurVideo);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean isPlayable() {
                            showLoadingDialog("");
                            mPresenter.removeLocalErrorVideo(mCurVideo);
                            return true;
                        }
                    }, false, "", true, false);
                }else {
                    showHintDialog(getString(R.string.video_error_file_local, what + extra),
                            "", getString(R.string.video_re_download), new PlayerView.PlayChecker() {
                        @Override
                        public boolean isSwitchable() {
                            if (isCanDownload()) {
                                // Reloads the stored download record for this user, product and
                                // node, resets its root path and downloaded size to zero, saves
                                // it, and pauses the task. The activity then finishes with result
                                // 100001, even when no record exists.
                                IxleriaDownLoadInfo videoInfo = DownloadManager3.getInstance(BasePlayerActivity.this).getDownloadInfo(AppPreferences.getUserId(), mCurVideo.productId, mCurVideo.nodeId);
                                if (videoInfo != null) {
                                    DownloadFacade.startTask(videoInfo);
                                    videoInfo.setRootPath(AppPreferences.getDownloadRootPath());
                                    videoInfo.setDownloadedSize(0L);
                                    List<IxleriaDownLoadInfo> arrayList = new ArrayList<>();
                                    arrayList.add(videoInfo);
                                    DownloadManager3.getInstance(BasePlayerActivity.this).updateDownloadInfos(arrayList);
                                    DownloadFacade.pauseTask(videoInfo);
                                }
                                setResult(100001);
                                finish();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean isPlayable() {
                            return true;
                        }
                    }, false, "", true, false);
                }
            }
        });
    }

    /**
     * Checks four conditions in order: network available, Wi-Fi unless mobile downloading is
     * allowed, enough storage, and a writable download directory. The first failure shows its own
     * message and returns false.
     */
    private boolean isCanDownload() {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return false;
        }

        if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
            DialogManger.showPromptDialog(BasePlayerActivity.this, getString(R.string.only_wifi_can_download),
                    getString(R.string.dialog_know));
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            toast(getString(R.string.no_cache_space));
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            toast(getString(R.string.sdcard_invalid));
            return false;
        }
        return true;
    }

    @Override
    public void collectFeedBack(IMediaPlayer player, int what, String extra, boolean isIntegerErrorCode) {
        // Drops feedback for certain error codes, and for -11139 only when extra contains 9761 or
        // 9708. It also drops feedback when offline, when mSidInvalid is set, or when there is no
        // current video.
        if (what == -11139) {
            if(extra.contains(String.valueOf(9761)) || extra.contains(String.valueOf(9708))) {return;}
        }
        if (what == -9112) {return;}
        // 当网络断开【飞行模式】时，不提交错误反馈
        if (!AppUtils.isNetworkAvailable() || mSidInvalid) {return;}
        // 当视频不存在时，不提交错误反馈
        if (mCurVideo == null) {return;}
        String url = "";
        String to = extra;
        try {
            if (!TextUtils.isEmpty(mCurVideo.url)) {
                url = mCurVideo.url;
            }
            // extra may carry a marker followed by a location. The text before the marker becomes
            // the description, and the text after it replaces the video URL. For example,
            // "io#PATH#x/y.ts" gives the description "io" and the URL "x/y.ts". If both markers
            // appear, #PATH# is checked last, so it wins.
            if (extra.indexOf("#URL#") != -1) {
                to = extra.substring(0, extra.indexOf("#URL#"));
                url = extra.substring(extra.indexOf("#URL#") + "#URL#".length());
            }
            if (extra.indexOf("#PATH#") != -1) {
                to = extra.substring(0, extra.indexOf("#PATH#"));
                url = extra.substring(extra.indexOf("#PATH#") + "#PATH#".length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer codes go into the numeric error field with an empty string code. Other codes
        // give numeric 0 and the code as text. The resolution is written as height*width, or left
        // empty when there is no player.
        new FeedbackSubmitter.Builder()
                .setCourseType(mCurVideo.isIxleria ? FeedBackCourseType.IXLERIA : FeedBackCourseType.SHARK)
                .setErrorType(mCurVideo.isNativeVideo ? FeedBackErrorType.OFFLINE_PLAY : FeedBackErrorType.ONLINE_PLAY)
                .setErrorCode(isIntegerErrorCode ? what : 0)
                .setErrorCode(isIntegerErrorCode ? "" : String.valueOf(what))
                .setErrorDesc(to)
                .setErrorUrl(url)
                .setNodeId(mCurVideo.nodeId).setProductId(mCurVideo.productId)
                .setFeedbackType(FeedBackType.PASSIVE)
                .setHlsType(mCurVideo.hlsType)
                .setResolPower(player != null ? player.getVideoHeight() + "*" + player.getVideoWidth() : "")
                .setNetType(DeviceInfo.getNetworkType(BaseApplication.getBaseApplication()))
                .setTimeSpeed("" + getCurrentSpeed().getSpeed())
                .setDiskSpace(String.valueOf(mAvailableSize))
                .build().submit();
    }

    /**
     * 播放视频出现错误时，记录错误信息
     */
    @Override
    public void playErrorStats(int what, int extra, String url) {
        // Writes what, extra and url to the play-error log along with the current video's name and
        // URL. Does nothing when there is no current video.
        if (mCurVideo == null) {return;}
        AppUtils.logPlayError(String.format("what=%s    extra=%s\n%s\n", what, extra, url.toString()), mCurVideo.name, mCurVideo.url);
    }



    private void initRxBusUpdateVideoResult() {
        try {
            // Receives every Boolean posted on RxBus, delivered on the main thread. true hides the
            // loading dialog and replays mCurVideo; false hides it and shows the failure toast.
            // Any exception while subscribing is ignored.
            addSubscribe(RxBus.getInstance().observe(Boolean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updateSuccess -> {
                        if (updateSuccess) {
                            hideLoadingDialog();
                            toast(getString(R.string.video_invalid_success));
                            playVideo(mCurVideo);
                        } else {

                            hideLoadingDialog();
                            toast(getString(R.string.video_invalid_fail));
                        }

                    }));
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the orientation to portrait and clears the saved course-evaluation preference
        // before releasing the presenter.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppPreferences.setCourseEvaluate("",0);
        if(mPresenter != null ) {
            mPresenter.detachView();
            mPresenter=null;
        }
    }

    @Override
    protected void getFavoriteState() {
        infoPresenter.loadFavoriteState(courseId, currentNodeId);
    }

    @Override
    public void setFavoriteState(boolean isFavorite) {
        this.isFavorite = isFavorite;
        mMediaUi.setFavorite(isFavorite);
    }

    @Override
    public void setFavoriteStateSuccess() {
        // After a successful toggle, the state is reloaded rather than flipped locally, so the
        // button shows the state that loadFavoriteState reports.
        infoPresenter.loadFavoriteState(courseId, currentNodeId);
    }

    @Override
    public void onFavoriteClick() {
        if (isFavorite) {
            // 已经收藏
            infoPresenter.toggleFavorite(courseId, currentNodeId, isRecomend ? 1 : 0, "delete");
        } else {
            infoPresenter.toggleFavorite(courseId, currentNodeId, isRecomend ? 1 : 0, "add");
        }
    }

    @Override
    public void onCourseEvaluateClick() {
        // Requests the evaluation for the current product, order and node, then logs a tracking
        // event that carries the product id. A JSON failure only prints the stack trace.
        mPresenter.getCourseEvaluation(mProductId,mOrderNo,currentNodeId,1);

        JSONObject jsonObject = GrowingTracker.buildCommonParams();
        try {
            jsonObject.put("KooCourseID","" + mProductId);
            GrowingTracker.trackEventWithData("Koo_course_evaluation", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startCourseEvaluateActivity() {
        // Uses mCurVideo.courseId, not the courseId field. In playback mode it also disables
        // player control, pauses the video, and points notification clicks at the evaluation
        // screen.
        CourseEvaluateActivity.start(this, String.valueOf(mCurVideo.courseId), String.valueOf(currentNodeId), mOrderNo,String.valueOf(mProductId));
        if (AppPreferences.isPlayBack()) {
            mCanControll = false;
            pauseVideo(false);
            changeNotificationOnclickListener(CourseEvaluateActivity.class);
        }
        overridePendingTransition(R.anim.player_ask_question_fade_in, R.anim.player_ask_question_fade_out);
    }

}

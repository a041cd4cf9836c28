package com.dramevel.koo_main.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.chat.adapter.ChatMessageAdapter;
import com.dramevel.chat.voicemodule.codec.VoiceMessageCodec;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.chooseoption.TabSelectChooseView;
import com.dramevel.koo_common.chooseoption.TabSelectShowView;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.json.JsonUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread posts
     * it; upload callbacks rely on this to touch views.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    // 白板
    private WhiteBoardView mWhiteBoardView = null;
    private LiveStatusEnum mLiveStatus = null;
    private LiveVerServerHandler mVerServerHandler = null;

    //互动连接
    private LiveConnectClient mLiveConnectClient = null;
    //私聊
    private ChatConnectClient mChatConnectClient = null;

    //发送消息
    private ImChatSendView mImChatSendView = null;
    private ImChatShowView mImChatShowView = null;

    private RecordAudioHandler recordAudioHandler;

    private LiveTopBar mLiveTopBar = null;

    private LiveChatFragment liveChatFragment = null;

    /**
     * Boxed Boolean is unboxed in startUpLoadMp3, so it must never be set to null.
     */
    private Boolean isForbidChat = false;
    private boolean isOpenAudio = false;
    private SwitchLineDialog mSwitchLineDialog = null;//切换線路

    private RelativeLayout bottomTools = null;
    private AdController adManager = null;

    private TabSelectShowView tabSelectShowView;
    private TabSelectChooseView tabSelectChooseView;
    //操作开关判断
    private boolean isCanOper() {
        // Shows the toast as a side effect; callers only need to check the result.
        if (!StatusUtils.isClassLive(this.mLiveStatus)) {
            showToast(R.string.diableoper);
            return false;
        }
        return true;
    }

    /**
     * 系统所有通道是否可以操作
     */
    private boolean isLastPlan() {
        // Blocks (returns true, with a toast) only in a big class when the handler reports the
        // last plan; otherwise everything is allowed.
        if (isBigClass()) {
            if (mVerServerHandler != null && mVerServerHandler.isLastPlan()) {
                showToast(R.string.diableoperforlastplan);
                return true;
            }
        }
        return false;
    }

    private void getRoomInfo() {
        final String url = GK.getConfiguration(ConfigType.roominfourl.name()) + "?id=" + AppManager.getParamModule().getClassid();
        NetRequest.builder().context(getApplication()).url(url).success(new SuccessListener() {
            @Override
            public void onSuccess(String response) {
                String title = JsonUtils.getTitle(response);
                mLiveTopBar.setTitle(title);
            }
        }).builder().request();
    }

    /**
     * 上传錄音文件
     */
    private void startUpLoadMp3(final long spend_time_recoder, final String filepath, final String mMsgUUID) {
        // Checked on every call, including retries from a failed upload, so disabling voice chat
        // stops further retries.
        if (!isOpenAudio || isForbidChat) {
            showToast(R.string.closevoicechat);
            return;
        }
        if (!StatusUtils.isNetOk()) {
            showToast(R.string.nonetworktip);
        }
        // The placeholder message is added before the upload starts so the UUID can later be
        // matched by insertMessage or playMedia.
        mImChatShowView.addMessage(mMsgUUID);
        //填加完畢，開始上傳
        recordAudioHandler.uploadLoad(filepath, spend_time_recoder, mMsgUUID, new RecordAudioHandler.OnRecordAudioHandlerListener() {
            @Override
            public void onSuccess(final String originUrl, final long size_time, final String mMsgUUID) {
                // The upload listener may call back off the UI thread, so view updates are posted
                // to the main handler.
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImChatShowView.insertMessage(mMsgUUID);
                        if(UIUtils.isNoNetWorkTip(mContext)) return;
                        if(StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) return;
                        // Encodes the duration captured when recording started, not the size_time
                        // reported by the upload.
                        String mEncodeContent = VoiceMessageCodec.encode(spend_time_recoder,originUrl,mMsgUUID);
                        // The private chat channel is preferred when connected; otherwise the
                        // voice goes over the live connection.
                        if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                            mChatConnectClient.ClientInvokeVoiceSend(mEncodeContent, AppManager.getUserProfile().getUserId(),AppManager.getUserProfile().getName(),AppManager.getUserProfile().getUserType(),AppManager.getUserProfile().getAccountType());
                        } else {
                            mLiveConnectClient.ClientInvokeSendChatVoice(mEncodeContent, 0);
                        }
                        mImChatSendView.setVisibility(View.INVISIBLE);
                        bottomTools.setVisibility(View.VISIBLE);
                        // Reports the visibility change to the analytics agent, alongside the
                        // setVisibility above.
                        VdsAgent.onSetViewVisibility(bottomTools, View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(final String senderUUID, final Exception e) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the message is bound to a retry listener that re-runs the
                        // whole upload with the same path and UUID.
                        mImChatShowView.playMedia(senderUUID, new ChatMessageAdapter.OnUploadFailedListener() {
                            @Override
                            public void onUpLoadFailed(long size_time, String path, String senderUUID) {
                                startUpLoadMp3(size_time, path, senderUUID);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 推出廣播
     */
    private void quiteBroadcast(){
        Intent intent = new Intent();//创建Intent对象
        intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        // The cast throws ClassCastException if getProObj returns an object that is not
        // Serializable.
        bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        // The token is passed as the receiver permission, so only receivers holding that
        // permission get the broadcast.
        sendBroadcast(intent,UrlUtils.getToken());
    }
    /**
     * 用户被踢后强制推出廣播
     */
    private void userKickBroadcast(){
        Intent intent3 = new Intent();//创建Intent对象
        intent3.setAction(ReportConfig.userKickClassRoomReceiver);
        Bundle bundle3 = new Bundle();
        UrlUtils.setToken(bundle3);
        intent3.putExtras(bundle3);
        sendBroadcast(intent3,UrlUtils.getToken());
    }

    /**
     * 白板图片未加載成功时，稍后重新加载
     */
    private void reloadWBImageData() {
        // Runs 10 ms later on the UI thread; the view may be cleared by then, hence the null
        // check.
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mWhiteBoardView != null){
                    mWhiteBoardView.reLoadImage();
                }
            }
        }, 10);
    }

    /**
     *打開答題器View
     */
    private void showQuestionChooseView(String questionStr){
        hideChatView();
        if(mImChatSendView != null){
            mImChatSendView.clearInputState();
        }
        if(mSwitchLineDialog != null){
            mSwitchLineDialog.dismiss();
        }
        // Counts and selection are reset before the choose view is shown, so a new question never
        // shows the previous answers.
        tabSelectShowView.resetCounts();
        tabSelectChooseView.reset();
        int questionType = ConvertUtil.getQuestionType(questionStr);
        tabSelectShowView.setVisibility(View.GONE);
        tabSelectChooseView.setVisibility(View.VISIBLE);
        tabSelectChooseView.setSelectType(questionType);
        // Ads and the QR and line dialogs are closed so nothing covers the answer view.
        adManager.release();
        closerQrCodeLine();
        if(tabSelectShowView != null){
            tabSelectShowView.setType(isVerticalScreen);
        }
        if(tabSelectChooseView != null){
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
    }

    private void closerQrCodeLine() {
        if (liveChatFragment != null) {
            liveChatFragment.cancelQrDialog();
        }

        if (mSwitchLineDialog != null) {
            mSwitchLineDialog.dismiss();
        }
    }

    private boolean isAllQuestionClose(){
        // Only GONE counts as closed; an INVISIBLE view still counts as open.
        return tabSelectShowView.getVisibility() == View.GONE && tabSelectChooseView.getVisibility() == View.GONE;
    }

    private void closeQuestionChooseView(){
        tabSelectShowView.setVisibility(View.GONE);
        tabSelectChooseView.setVisibility(View.GONE);
    }

    /**
     * 更新答题器view状态
     */
    private void updateQuestionShowViewData(String questionID,String typeStr,String selectStr) {
        int questionType = ConvertUtil.getQuestionType(typeStr);
        // The selection number is derived from both the type and the selection string, so both
        // come from the same message.
        int questionSelectNum = ConvertUtil.getQuestionSelectNum(typeStr,selectStr);
        tabSelectShowView.setAllChooseViewType(questionType);
        tabSelectShowView.recordChoice(questionSelectNum);
    }

}

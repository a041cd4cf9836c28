package com.dramevel.koo_main.widget;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.format.VoiceFormat;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.message.LiveChatMessage;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.enums.SaleLiveViewLevel;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.KooStringUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.json.JsonUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.LiveToolsView;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.salelivechat.adapter.ChatMessageAdapter;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {

	// 视图变量
	private LiveToolsView mLiveToolsView;// 功能按钮View
	private WhiteBoardView mWhiteBoardView;// 画板View
	private SLChatShowView mImChatShowView;// 看到的聊天信息
	private SLChatSendView mImChatSendView;// 编写发送聊天View
	private SLBarrageView mBarrageView;// 弹幕显示View
	private SaleLiveVideoView mLiveVideoView;// 视频播放View
	private LiveTypeEnum mLiveType;// 直播类型
	private SwitchLineDialog mSwitchLineDialog;// 线路切换Dialog
	private SaleLiveTopBar mLiveTopBar;
	private SLTabSelectChooseView tabSelectChooseView;// tab选项选择View
	private SLTabSelectShowView tabSelectShowView;// tab选择结果View
	private AudioAnimView audioPlayView;
	private com.dramevel.koo_common.sl_sideslipview.SideslipManager slMoreSetSlipManager;

	// 服务
	private LiveServerHandler mServerHandler; // 获取服务器集合服务器----小班课
	private LiveVerServerHandler mVerServerHandler;// 获取服务器集合服务器--大班课
	private ChatServerHandler mChatServerHandler; // 获取聊天服务器集合服务器
	private ClassModule mClassModule = null;// 班级数据
	private LiveConnectClient mLiveConnectClient = null;// 连接客户端

	private RecordAudioHandler recordAudioHandler; // 语音chat处理

	// 组件状态标志
	private boolean mIsOnlyPlayAudio = false;// 是否只播放音频
	private LiveStatusEnum mLiveStatus;// 直播状态
	private int mActivityStatus = 0;// 页面状态，为2时不再连接聊天服务器
	private Handler mainUIHandler = new Handler(Looper.getMainLooper());// UI线程Handler
	private boolean mBarrageisOpen = false;// 弹幕是否打开

	// 聊天服务器
	private ChatConnectClient mChatConnectClient = null;// 聊天连接客户端
	private AddrModule curChatAddrModule;// 当前聊天服务对象
	private String curPlayUrl = null;// 视频播放url
	private int mainCurConnectIndex = 0;// 重试第几次

	// 聊天状态
	private Boolean isDisableChat = true;// 是否禁止聊天
	private Boolean isForbidChat = false;// 是否禁止发送语音文字信息
	private int mLiveModeType = 0;// 直播类型：小班课 or 大班课
	private boolean isOpenAudio = false; // 是否允许语音聊天
	private String curStreamName;// 播放流名称
	private boolean isActivityStop = true;// activity是否已停止
	private boolean isFirstConnect = true;// 是否是第一次连接，连接失败会执行重连
	private boolean isRePlaying = false; // 是否重新执行了播放
	private boolean isReceverMsgForFullScreen = false;// 全屏时是否接收到消息
	private boolean isDestory = false; // 是否执行了destory操作
	private String mLocalIp;// 本地ip

	/**
	 * 发送用户设备信息
	 */
	private void sendUserDevice() {
		Map<String, String> deviceinfo = new HashMap<>();
		deviceinfo.put("sysVer", "android " + android.os.Build.VERSION.RELEASE);
		deviceinfo.put("browserInfo", "");
		deviceinfo.put("customer", AppManager.getParamModule().getCustomer());
		// mLocalIp may still be null here. mClassModule and mLiveConnectClient must already be
		// set.
		deviceinfo.put("localIp", mLocalIp);
		deviceinfo.put("appType", "app");
		deviceinfo.put("userType", mClassModule.getWebType());
		deviceinfo.put("devInfo", Build.MODEL);
		mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(deviceinfo);
	}

	/**
	 * 延迟后重新连接直播服务
	 */
	private void reConnect() {
		if(isDestory){
			return;
		}
		// Polls every 2000 ms until the network is up. There is no attempt limit, and
		// mainCurConnectIndex only counts attempts actually started.
		mainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked again because the activity can be destroyed during the 2 s wait.
				if(isDestory){
					return;
				}
				if(StatusUtils.isNetOk()){
					// Cleared before startConnect so that this attempt is not treated as the first
					// connection.
					isFirstConnect = false;
					startConnect();
					mainCurConnectIndex++;
				}else{
					reConnect();
				}
			}
		}, 2000L);
	}

	/**
	 * 启动连接聊天服务器
	 */
	private void startConnectChat() {
		// A status of 2 stops all chat connection attempts, including the ones queued by
		// reConnectChat.
		if (mActivityStatus == 2)
			return;
		if (mChatServerHandler.getChatAddrListManager() == null)
			return;
		final AddrModule curAddrModule = mChatServerHandler
				.getChatAddrListManager().getNextAddr();
		// Stored before the null check, so curChatAddrModule becomes null when the list returns no
		// address.
		curChatAddrModule = curAddrModule;
		if (curAddrModule == null)
			return;
		String sysVer = "android " + android.os.Build.VERSION.RELEASE;
		KLog.debug("startConnectChat:" + curAddrModule.getIp() + " "
				+ curAddrModule.getPort());
		// 如果Rtmpt连接成功，不重复连接聊天服务器
		if (mChatConnectClient != null
				&& mChatConnectClient.checkRtmptConnect()) {
			return;
		}
		// The client is rebuilt on every attempt with the address just taken from the list. The
		// user fields come from mClassModule, so that must be set before this runs.
		mChatConnectClient = (ChatConnectClient) ChatConnectClient.builder()
				.address(curAddrModule.getIp(), curAddrModule.getPort(),
						"ChatServer").param("UserName", mClassModule.getUserName())
				.param("UserType", mClassModule.getUserType()).param("ClientType", "3")
				.param("AType", "0").param("UserInfo", mClassModule.getEncryKey())
				.param("UserInfoEx", AppManager.getParamModule().getExp())
				.param("UserInfoSEx", AppManager.getParamModule().getSep())
				.param("sysVer", sysVer).param("browserinfo", "")
				.param("customer", AppManager.getParamModule().getCustomer()).param("apptype", "app")
				.param("devinfo", Build.MODEL).param("useridentity", mClassModule.getWebId())
				.encrypted(false).connectMsg(new IConnectChatMsg() {
					@Override
					public void chatMsg(String userName, String userId,
							String msgTypeStr, String msg, int accountType,
							String time) {
						if(!isVerticalScreen){
							// Set before any filtering, so every incoming message in landscape
							// marks the flag, even when the barrage is closed.
							isReceverMsgForFullScreen = true;
						}
						KLog.debug("chatMsg...");
						KLog.debug(userName + ":" + msg);
						ChatWebModle chatModel = new ChatWebModle();
					    chatModel.setAccountType(accountType);
						chatModel.setMsg(msg);
						// Source 0 marks another user's message. Source 1 marks one whose sender
						// id matches the profile's web id or user id.
						chatModel.setMsgSource(0);
						// 自己发送的消息
						if (userId.equals(AppManager.getUserProfile().getWebId()) ||
								userId.equals(AppManager.getUserProfile().getUserId())) {
							chatModel.setMsgSource(1);
						}
						chatModel.setName(userName);
						chatModel.setTime(chatModel.getTime(time));
						// Integer.parseInt throws NumberFormatException for a non-numeric type, so
						// such a message is never added to the chat list.
						chatModel.setType(Integer.parseInt(msgTypeStr));
						// Every message goes into the chat list. The checks below only limit the
						// barrage.
						mImChatShowView.loadMessage(chatModel);
						int msgType = Integer.parseInt(msgTypeStr);
						//如果是竖屏或者弹幕关闭状态，都不需要接收消息
						if(isVerticalScreen){
							return;
						}
						if(mBarrageisOpen == false){
							return;
						}
						//activity在后台不接收消息
						if(true == isActivityStop){
							return;
						}
						// Types 1 and 2 and the user's own messages are highlighted in the
						// barrage. All other messages are shown as normal.
						if (msgType == 1
								|| msgType == 2
								|| userId.equals(AppManager.getUserProfile().getWebId())
								|| userId.equals(AppManager.getUserProfile().getUserId())) {
							mBarrageView.addMessage(chatModel,
									ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
						} else {
							mBarrageView.addMessage(chatModel,
									ChatConstants.BARRAGE_TYPE_NORMAL);
						}

					}

					@Override
					public void chatLoginSuccess() {
						KLog.debug("chatLoginSuccess");
					}

					@Override
					public void chatLoginError() {
						KLog.error("char error");
					}
				}).error(new IConnectError() {
					@Override
					public void onError(int type, String msg) {
						if (isDestory) {
							return;
						}
						// A chat error queues a retry unless the activity is destroyed.
						reConnectChat();
					}
				}).build();
		mChatConnectClient.connect();
	}

	/**
	 * 重连聊天服务器
	 */
	private void reConnectChat() {
		if (isDestory) {
			return;
		}
		// Retries every 2000 ms with no limit while the network is down, all on the main thread.
		mainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(StatusUtils.isNetOk()){
					startConnectChat();
				}else{
					reConnectChat();
				}
			}
		}, 2000L);
	}

	/**
	 * 开始播放直播流
	 */
	private void playLiveMedia() {
		if(StringUtil2.isEmpty(curStreamName)){
			return;
		}
		audioPlayView.setPlaying(true);
		AddrModule curAddrModule = getCurAddr();
		if (curAddrModule == null)
			return;
		String playUrl = UrlUtils.GetMediaUrl(curAddrModule.getIp(),
				curAddrModule.getPort(), curStreamName);
		if (mIsOnlyPlayAudio) {
			// With audio-only on, the URL gets "?only-audio=1" appended, e.g.
			// ".../stream?only-audio=1".
			playUrl += "?only-audio=1";
		}
		try {
			//activity未停止时才开始播放
			if (!isActivityStop) {
				mLiveVideoView.startPlay(playUrl);
			}
			// The URL is recorded even when playback is skipped because the activity is stopped.
			curPlayUrl = playUrl;
		} catch (Exception e) {
			KLog.error("play media err " + e.getMessage());
		}

	}
	
	/**
	 * 停止播放
	 */
	private void stopLiveMedia(){
		curStreamName = null;
		mLiveVideoView.stopPlay();
		curPlayUrl = null;
		audioPlayView.setPlaying(true);
	}

	/**
	 * 重新执行播放
	 */
	private void rePlayLiveMedia() {
		audioPlayView.setPlaying(true);
		if(StringUtil2.isEmpty(curStreamName)){
			return;
		}
		// Set before stopping. If no address is found below, the stream stays stopped and the flag
		// stays true.
		isRePlaying = true;
		mLiveVideoView.stopPlay();
		AddrModule curAddrModule = getCurAddr();
		if (curAddrModule == null)
			return;
		String playUrl = UrlUtils.GetMediaUrl(curAddrModule.getIp(),
				curAddrModule.getPort(), curStreamName);
		if (mIsOnlyPlayAudio) {
			playUrl += "?only-audio=1";
		}
		try {
			//activity未停止时才开始播放
			if (!isActivityStop) {
				mLiveVideoView.startPlay(playUrl);
			}
			curPlayUrl = playUrl;
		} catch (Exception e) {
			KLog.error("play media err " + e.getMessage());
		}
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		ToastUtil.showCenterToast(this, text);
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param resourceId
	 */
	private void showToast(int resourceId) {
		ToastUtil.showToastResource(this, resourceId);
	}

	/**
	 * 更新聊天视图
	 */
	private void updateChatView() {
		mLiveToolsView.setChatSelect(false);
		if (isDisableChat) {
			mImChatSendView.setUserCanSend(false);
		} else {
			mImChatSendView.setUserCanSend(true);
		}
		if(isForbidChat){
			mImChatSendView.setVoiceMode(true);
		}else{
			mImChatSendView.setVoiceMode(false);
		}
		if (isOpenAudio) {
			mImChatSendView.setEditable(true);
		} else {
			mImChatSendView.setEditable(false);
		}
	}

	/**
	 * 行为上报初始化
	 */
	private void initActionReport() {
		ActionReportUtil.init(GK
				.getConfigurationVal(ConfigType.actionReportUrl)); // 初始化
		ActionReportUtil
				.getInstance().setReportInfo("live_interaction", mClassModule.getWebId(),
						AppManager.getParamModule().getSep(),
						mClassModule.getClassId());
	}

	/**
	 * 初始化上报速度Status部分
	 */
	private void initSpeedReportStatus() {
		UserLiveSpeedReport.getInstance().initSpeedData("Speed",
				mClassModule.getClassId(), mClassModule.getWebId(),
				mClassModule.getNickName(), "");
	}

	/**
	 * 根据直播状态启动或停止测速
	 */
	private void updateSpeedReportStatus() {
		if (mLiveStatus == LiveStatusEnum.OVER) {
			DelayMonitor.getInstance().stop();
		} else {
			DelayMonitor.getInstance().start(
					(ArrayList<String>) KooStringUtils.getEachStr(GK
							.getConfigurationVal(ConfigType.pingServerUrl)));
		}
	}

	/**
	 * 初始化上报参数部分
	 */
	private void initReportStatus() {
		ParamModule pm = AppManager.getParamModule();
		UserLiveReport.getInstance().initData(this, pm.getProObj(),
				mClassModule.getClassId(), mClassModule.getWebId(),
				pm.getSep(), pm.getProDataInterval(), pm.getAppid(), "");
	}

	/**
	 * 根据直播状态启动或停止上报
	 */
	private void updateReportStatus() {
		if (StatusUtils.isClassLive(mLiveStatus)) {
			UserLiveReport.getInstance().start();
		} else {
			// The class-stop report must be sent before stop() is called.
			UserLiveReport.getInstance().reportProForClassStop();
			UserLiveReport.getInstance().stop();
		}
	}

	/**
	 * 离开上课通知
	 */
	private void leaveForReport() {
		UserLiveReport.getInstance().reportProForClassStop();
		UserLiveReport.getInstance().stop();
	}
	
	///*************************************一些接口**************************************/
	/**
	 * 获取当前服务器地址对象
	 * @return
	 */
	private AddrModule getCurAddr(){
		// Unlike getLineList, this does not null-check the handler. The handler for the current
		// mode must exist before this is called.
		AddrModule curAddrModule = null;
		if (isLiverVerClass()) {
			curAddrModule = mVerServerHandler
					.getMediaListManager().getCurAddr();
		} else {
			curAddrModule = mServerHandler.getMediaListManager()
					.getCurAddr();
		}
		return curAddrModule;
	}
	
	/**
	 * 获取线路列表
	 * @return
	 */
	private List<SwitchLineModule> getLineList() {
		List<SwitchLineModule> mSwitchLineList = null;
		if (isLiverVerClass()) {
			if (mVerServerHandler != null
					&& mVerServerHandler.getMediaListManager() != null) {
				mSwitchLineList = LineConvertUtil
						.convertToSwitchLine(mVerServerHandler
								.getMediaListManager().getServerlist(),
								mVerServerHandler
								.getMediaListManager().getIndex());
			}
		} else {
			if (mServerHandler != null
					&& mServerHandler.getMediaListManager() != null) {
				mSwitchLineList = LineConvertUtil
						.convertToSwitchLine(mServerHandler
								.getMediaListManager().getServerlist(),
								mServerHandler
								.getMediaListManager().getIndex());
			}
		}
		return mSwitchLineList;
	}
	
	/**
	 * 是否是大班课
	 * @return
	 */
	private boolean isLiverVerClass() {
		// Mode 1 means the large class. Any other value is treated as the small class.
		return (mLiveModeType ==1);
	}
	
	/**
	 * 校验网络情况
	 * @return
	 */
	private boolean checkNet(){
		// Free play shows its tip and allows playback without any further network checks.
		if (StatusUtils.isNeedFreePlay()) {
			showToast(R.string.tipfreeplay);
			return true;
		}
		// When 4G play is off and entry is not forced, a working connection is refused here,
		// before the Wi-Fi check.
		if (StatusUtils.isCan4GPlay() == false
				&& AppManager.getParamModule().isForeEnter() == false
				&& StatusUtils.isNetOk()) {
			showToast(R.string.useupflow);
			return false;
		}
		// Off Wi-Fi, playback is allowed after the data-usage tip.
		if (!StatusUtils.isWifi() && StatusUtils.isNetOk()) {
			showToast(R.string.useupflow);
			return true;
		}
		if (!StatusUtils.isNetOk()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 退出播放
	 */
	private void exitPlay() {
		finish();
	}

	/**
	 * 创建系统聊天信息
	 * @param msg
	 * @return
	 */
	private ChatWebModle createSysChatMsg(String msg) {
		ChatWebModle chatModel = new ChatWebModle();
		// The text is wrapped in HTML markup as given, with no escaping. Source 2 and type -2 mark
		// it as a system message.
		chatModel.setMsg("<p><span>" + msg + "</span></p>");
		chatModel
				.setMsgSource(2);
		chatModel.setTime(new Date().getTime());
		chatModel.setType(-2);
		return chatModel;
	}
	
	/**
	 * 切换全屏
	 */
	private void switchFullScreen(){
		if(isVerticalScreen == true){
			setHandToRotate(false);
		}else{
			setHandToRotate(true);
		}
	}
	
	/**
	 * 禁止屏幕自动旋转
	 */
	@Override
	protected void forbidRotation() {
		// In landscape, this makes the same rotation call that switchFullScreen makes when leaving
		// landscape, before the orientation listener is turned off.
		if(isVerticalScreen == false){
			setHandToRotate(true);
		}
		enableOrientationListener(false);
	}
	
	/**
	 * 自由屏幕自动旋转
	 */
	@Override
	protected void freeRotation() {
		updateOrientationListener();
	}
	
	/**
	 * 更新视频声音按钮状态
	 */
	private void updateAVBtnView() {
		if(StatusUtils.isAudioType(mLiveType)){
			mLiveToolsView.setAVSelect(true);
			slMoreSetSlipManager.setAudioVideoSwitchEnabled(false);
		}else{
			mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
			slMoreSetSlipManager.setAudioVideoSwitchEnabled(true);
		}
	}
	
	/**
	 * 当前是否是大班课
	 * @return
	 */
	private boolean isBigClass(){
		return (mLiveModeType ==1);
	}

	/**
	 * 是否能够操作，判断直播中状态
	 * @return
	 */
	private boolean isCanOper(){
		if(StatusUtils.isClassLive(mLiveStatus) == false){
			showToast(R.string.diableoper);
			return false;
		}
		return true;
	} 

	/**
	 * 操作项目：判断是否是大班课且是最后一个轮次
	 * @return
	 */
	private boolean isLastPlan(){
		if(isBigClass() && mVerServerHandler != null 
				&& mVerServerHandler.isLastPlan() == true ){
			showToast(R.string.diableoperforlastplan);
			return true;
		}
		return false;
	}
	
	//************************************** 一些网络接口 *******************************************
	/**
	 * 获取房间信息
	 */
	private void getRoomInfo() {	
		NetRequest.builder().application(getApplication())
				.url(GK.getConfiguration(ConfigType.roominfourl.name()) + "?id=" + AppManager.getParamModule().getClassid())
				.successListener(new SuccessListener() {
					@Override
					public void onSuccess(String data) {
						String roomName = JsonUtils.getTitle(data);
						mLiveTopBar.setTitle(roomName);
					}
				}).build().get();
	}
	
	/**
	 * 上传MP3文件到服务器
	 * @param filePath
	 */
	private void startUpLoadMp3(final long spend_time_recoder,final String filePath,final String recordId) {
		
		// The forbid check comes first, so a forbidden user sees the chat-closed tip rather than
		// the voice-off tip.
		if(isForbidChat){
			showToast(R.string.sl_chatclose);
			return;
		}
		
		if(!isOpenAudio){
			showToast(R.string.closevoicechat);
			return;
		}
		
		// No network only shows a tip. The upload is still attempted.
		if (!StatusUtils.isNetOk()) {
			showToast(R.string.nonetworktip);
		}
		
		// A placeholder is added under recordId before the upload starts. The callbacks below
		// resolve it on the main thread.
		mImChatShowView.appendMessage(recordId);
		recordAudioHandler.uploadLoad(filePath,
				spend_time_recoder,
				recordId,
				new RecordAudioHandler.
				OnRecordAudioHandlerListener() {

			@Override
			public void onSuccess(final String url, final long duration, final String recordId) {
				mainUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mImChatShowView.insertMessage(recordId);
						if (UIUtils.isNoNetWorkTip(mContext))return;
						if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE))return;
						String voiceMsg = VoiceFormat.createVoiceMessage(spend_time_recoder,
								url,recordId);
						// The voice message goes over the chat connection when it is connected.
						// Otherwise it goes over the live connection.
						if (mChatConnectClient != null && mChatConnectClient.isConnected()){
							mChatConnectClient.ClientInvokeVoiceSend(
									voiceMsg,
									AppManager.getUserProfile().getUserId(),
									AppManager.getUserProfile().getName(),
									AppManager.getUserProfile().getUserType(),
									AppManager.getUserProfile().getAccountType());
						}else{
							mLiveConnectClient.ClientInvokeSendChatVoice(
					   		       voiceMsg, 0);
						}
					}
				});
			}

			@Override
			public void onError(String recordId,Exception e) {
				mainUIHandler.post(new Runnable() {//切回主线程
					@Override
					public void run() {
						mImChatShowView.appendMessageWithListener(recordId, new
								ChatMessageAdapter.OnUploadFailedListener() {
							@Override
							public void onUpLoadFailed(long spendTime, String path, String
									recordId) {
								// A retry from the failed item calls this method again, so the
								// forbid and voice checks run again.
								startUpLoadMp3(spendTime, path, recordId);
							}
						});
					}
				});
			}
		});

	}
	
	
	/**
	 * 发送退出广播
	 */
	private void quiteBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("proObj", (Serializable) UserLiveReport
				.getInstance().getProObj());
		UrlUtils.setToken(bundle);
		intent.putExtras(bundle);
		// The token is the receiverPermission argument, so only receivers holding that permission
		// get the broadcast.
		sendBroadcast(intent, UrlUtils.getToken());
	}

	/**
	 * 全屏下重新加载图片
	 */
	private void reloadWBImageData(){
		//做个延时操作
		mainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mWhiteBoardView!=null){
					mWhiteBoardView.reLoadImage();
				}
			}
		},10);
	}
	
	/**
	 * 显示问答题
	 */
	private void showQuestionChooseView(String optionName){
		// The line dialog is closed so that it does not sit over the question view.
		if (mSwitchLineDialog != null)
			mSwitchLineDialog.dismiss();
		tabSelectShowView.reset();
		tabSelectChooseView.reset();
		int type = ConvertUtil.getQuestionType(optionName);
		tabSelectShowView.setVisibility(View.GONE);
		tabSelectChooseView.setVisibility(View.VISIBLE);
		tabSelectChooseView
				.setSelectType(type);
		if (tabSelectShowView != null) {
			tabSelectShowView.setType(isVerticalScreen);
		}
		if (tabSelectChooseView != null) {
			tabSelectChooseView.setViewType(isVerticalScreen);
		}
		buildViewLevel(SaleLiveViewLevel.question);
	}
	
	/**
	 * 是否所有问答题显示都已经关闭
	 * @return
	 */
	private boolean isAllQuestionClose(){
		boolean isClose = tabSelectShowView.getVisibility() == View.GONE
				&& tabSelectChooseView.getVisibility() == View.GONE;
		return isClose;
	}
	
	/**
	 * 关闭问答题显示
	 * @param isOptionBack
	 */
	private void closeQuestionChooseView(boolean isOptionBack){
		if(!isOptionBack){
			String opermsg = LiveChatMessage.getInstance()
					.answerMessage(0, "");
		    LiveChatMessage.getInstance()
					.send(opermsg);
		}
		tabSelectShowView.setVisibility(View.GONE);
		tabSelectChooseView.setVisibility(View.GONE);
	}
}

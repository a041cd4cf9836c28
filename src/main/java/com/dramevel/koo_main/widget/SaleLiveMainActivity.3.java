package com.dramevel.koo_main.widget;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.countdownview.SaleCountDownView;
import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.qrcodewindow.QrCodeViewNew;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_errorview.SLErrorView;
import com.dramevel.koo_common.sl_playcontrol.SLPlayControlView;
import com.dramevel.koo_common.sl_sideslipview.SideslipManager;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.List;

/**
 * 备注：视频直播画面类
 */
@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity  {
	private LiveConnectClient mLiveConnectClient = null;
	// 活动状态
	private int mActivityStatus = 0;
	private SLPlayControlView mBigLayoutView;
	private RelativeLayout mMinlayoutView;
	private int mCurLayout = 1;
	private String curPlayUrl = null;
	private String curMusicUrl = null;
	private boolean isRePlaying= false;
	private boolean isDestory = false;
	/**
	 * 直播视频View
	 */
	private SaleLiveVideoView mLiveVideoView;
	private WhiteBoardView mWhiteBoardView;
	private AudioAnimView audioPlayView;
	private LiveServerHandler mServerHandler;
	private LiveVerServerHandler mVerServerHandler;
	private SLChatShowView mImChatShowView;
	private SLChatSendView mImChatSendView;
	private QrCodeViewNew helperQrCodeView;
	private SaleCountDownView classStatusTipsView;
	private SLErrorView errorView;
	private NetworkMonitor mNetWorkUtils;
	private GKReceiver mGKReceiver;
	private ChatConnectClient mChatConnectClient;
	private AdController adManager;
	// 直播状态
	private LiveStatusEnum mLiveStatus;
	private SLBarrageView mBarrageView;

	private SwitchLineDialog mSwitchLineDialog;

	private SideslipManager slMoreSetSlipManager;  //更多设置弹出框
	private CourseListDialog productListDialog;
	private boolean isActivityStop = true;

	/**
	 * 评价操作
	 */
	private void popEvaluteViewDialog(){
		if (UIUtils.isNoNetWorkTip(mContext))
			return;
		//用户提交评价 禁用评价(与服务器交互)
		if (StatusUtils.isPermisionModule(ModulePermisionData.EVALUATION_MODULE))
			return;

		if (!AppManager.getParamModule().isSupportEvaluate())
			return;
			//当前商家直播是否设置评价URL 没设置提交评价；
		if(StatusUtils.isCustomerKoo()){//kooedu直播间外链评价
			if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
				notifyShowEvaluteView();
				return;
			}else{
				new EvaluteViewDialog(this,AppManager.getParamModule().getEvaluateUrl()).show();
			}
		}else{
			notifyShowEvaluteView();
		}
	}

	/**
	 *通知显示评价对话框
	 */
	private void notifyShowEvaluteView(){
		// Checked again because this is also reached directly from popEvaluteViewDialog's fallback
		// paths.
		if(!AppManager.getParamModule().isSupportEvaluate())//检测后台是否设置评价
			return;
		if (StatusUtils.isNoStartClassLive(mLiveStatus)) {//检测直播状态
			showToast(R.string.pingjiadisable);
			return;
		}

		Intent intent = new Intent();
		intent.setAction("com.ixleria.android.receiver.livevaluate");
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj",(Serializable) AppManager.getParamModule().getEvaluteObj());
		UrlUtils.setToken(bundle);
		intent.putExtras(bundle);
		// The second argument is a receiver permission, so only receivers holding the permission
		// named by the token get this broadcast. The same token is also put in the extras.
		sendBroadcast(intent, UrlUtils.getToken());
	}

	/**
	 * 切换线路对话框
	 */
	private void showSwitchLineDialog(){
		if (UIUtils.isFreeUserOperSwitchLine(mContext)) //提示试听用户冷却时间不能切换
			return;
		// The dialog is built once and reused, so the line list is captured at first creation. If
		// getLineList returns null, nothing is shown and the build is retried on the next call.
		if (mSwitchLineDialog == null) {
			final List<SwitchLineModule> switchLineModuleList = getLineList();
			if (switchLineModuleList == null)
				return;
			mSwitchLineDialog = new SwitchLineDialog(SaleLiveMainActivity.this, switchLineModuleList);
			mSwitchLineDialog.setOnSwitchLineItemClickListener(new SwitchLineDialog.OnSwitchLineItemClickListener() {
				@Override
				public void onLineItemClick(int position) {
					//检测网络
					if(UIUtils.isNoNetWorkTip(mContext)){
						mSwitchLineDialog.dismiss();
						return;
					}
					//检测试听用户是否可以切换
					if(UIUtils.isFreeUserOperSwitchLine(mContext)){
						return;
					}
					//正在切流中
					if (isRePlaying) {
						showToast(R.string.switchMediaing);
						// Keeps the dialog open while a stream switch is still in progress, so the
						// user can pick again later.
						mSwitchLineDialog.show();
						return;
					}
					SwitchLineModule switchLineModule = switchLineModuleList.get(position);
					if (switchLineModule == null)
						return;
					//检测选中的是否是当前线路
					if (switchLineModule.isSelect()) {
						//当前线路不再切换
						showToast(R.string.switchCurLine);
						mSwitchLineDialog.dismiss();
						return;
					}
					//切换线路
					String fromLine = LineConvertUtil.getLineName(mSwitchLineDialog.getSelectIndex());
					String toLine = LineConvertUtil.getLineName(position);
					showToast(LineConvertUtil.getLineName(position) + getString(R.string.switchlineok));
					mSwitchLineDialog.setSelectLine(position);
					// The index must be set on the handler for the current class type before
					// rePlayLiveMedia, which plays the selected entry.
					if(isBigClass()){
						mVerServerHandler.getMediaListManager().setIndex(position);
					}else{
						mServerHandler.getMediaListManager().setIndex(position);
					}
					rePlayLiveMedia();
					mSwitchLineDialog.dismiss();
					//如果运营阶段要记录下线路操作
					if(StatusUtils.isClassLive(mLiveStatus)&& SetConfigHandler.isOpenSwitchLineLog()){
						ReportLogUtils.reportLog("从"+fromLine+"切换成"+toLine);
					}
				}
			});
		}
		mSwitchLineDialog.show();
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back rotates to portrait instead of leaving the activity.
		if (!isVerticalScreen) {
			setHandToRotate(true);
		}else{
			if (mLiveVideoView.isPlaying())
				mLiveVideoView.stopPlay();
			if (mLiveVideoView.isMusicPlay())
				mLiveVideoView.stopPlayMusic();
			finish();
		}
	}


	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
		reloadWBImageData();
		// isActivityStop is true before the first resume and after every onStop, so playback
		// restarts only when coming back from the background. With no network, the flag is cleared
		// without playing, and playback is not restarted again until the next stop.
		if (isActivityStop) {
			if (!checkNet()) { // 网络断开连接
				isActivityStop = false;
				// The resume instrumentation must be closed on this early return as well as at the
				// end of the method.
				NBSAppInstrumentation.activityResumeEndIns();
				return;
			}
		}
		try {
			if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {
				mLiveVideoView.startPlay(curPlayUrl);
			}
			if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {
				mLiveVideoView.startPlayMusic(curMusicUrl);
			}
		} catch (Exception e) {
			KLog.error(e.getMessage());
		}
		isActivityStop = false;
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * 返回直播前台 继续播放直播流
	 */
	private void onResumePlay(){
		try {
			if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {
				mLiveVideoView.startPlay(curPlayUrl);
			}
			if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {
				mLiveVideoView.startPlayMusic(curMusicUrl);
			}
		} catch (Exception e) {
			KLog.error(e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KLog.info("activity  - onPause() ", KLog.LogLevel.HIGH_LOG);

		// Both onPause and onStop call releaseAll when finishing. The isDestory flag in releaseAll
		// makes the second call a no-op.
		if (isFinishing()){ // 此时是用户希望结束这个Activity
			releaseAll();
		}
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
		KLog.info("activity  - onStop()", KLog.LogLevel.HIGH_LOG);
		if (mLiveVideoView.isPlaying()) {
			mLiveVideoView.stopPlay();
		}
		if (mLiveVideoView.isMusicPlay()) {
			// Music is paused here rather than stopped. onResume restarts it from curMusicUrl.
			mLiveVideoView.pausePlayMusic();
		}
		if(mImChatShowView != null)
			mImChatShowView.clearMessages();
		if (mBarrageView != null)
			mBarrageView.clearAll();
		// Set after stopping playback so the next onResume knows to restart curPlayUrl and
		// curMusicUrl.
		isActivityStop = true;
		if(isFinishing()){
			releaseAll();
		}
	}

	@Override
	protected void onDestroy() {
		KLog.info("activity  - onDestroy() ", KLog.LogLevel.HIGH_LOG);
		super.onDestroy();
	}

	/**
	 * 释放所有的资源
	 */
	private void releaseAll() {
		// Guards against a double release, since releaseAll runs from both onPause and onStop.
		if (isDestory)//检测是否已经释放过所有资源
			return;
		KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
		// Set before any release step, so a repeated call returns even if a later step throws.
		isDestory = true;
		if (mLiveVideoView.isPlaying()) {
			mLiveVideoView.stopPlay();
		}
		if (mLiveVideoView.isMusicPlay()) {
			mLiveVideoView.stopPlayMusic();
		}
		if (mLiveConnectClient != null)
			mLiveConnectClient.release();
		if (mChatConnectClient != null)
			mChatConnectClient.release();
		if (mLiveVideoView != null) {
			stopLiveMedia();
			mLiveVideoView.release();
		}
		if(mWhiteBoardView != null)
			mWhiteBoardView.release();
		mActivityStatus = 2;
		// 离开
		leaveForReport();
		if (mGKReceiver != null)
			mGKReceiver.onDestory(this);
		if (mNetWorkUtils != null)
			mNetWorkUtils.unregister();
		if(mImChatShowView != null)
			mImChatShowView.clearMessages();

		if (adManager!=null)
			adManager.disconnect();

		if (helperQrCodeView != null)
			helperQrCodeView.release();

		DelayMonitor.getInstance().stop();
		quiteBroadcast();
		AlarmReceiverHelper.stop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
		updateTopStatusLayout();
		if (!isVerticalScreen)
			setTopStatusVisable(false);
		updateChatSendView();
		hidenSoftInput();
		// Open panels and dialogs are closed on rotation so they are not left over the re-laid-out
		// views.
		closePopView();
		updateErrorView();
		showToolsDelayGone();
	}

	private void closePopView(){
		if(slMoreSetSlipManager!=null) slMoreSetSlipManager.close();
		if(productListDialog!=null) productListDialog.dismiss();
		if(helperQrCodeView!=null) helperQrCodeView.hide();
		if(mImChatSendView!=null) mImChatSendView.closePanel();
		if (mImChatSendView != null) mImChatSendView.closeInput();
	}

	/**
	 * 切换窗口位置，交换流位置
	 */
	private void switchWBLayout() {
		// mCurLayout 1 puts the whiteboard in the big area, and 2 puts the video there. The layout
		// is only rebuilt when it actually changes.
		if (!isWBLayout()) {
			mCurLayout = 1;
			// Both containers are emptied first because a view that still has a parent cannot be
			// added elsewhere; Android throws IllegalStateException.
			mBigLayoutView.removeAllViews();
			mMinlayoutView.removeAllViews();
			mBigLayoutView.addView(mWhiteBoardView);
			mMinlayoutView.addView(mLiveVideoView);
			// Overlay views are added after the main content so they draw on top of it.
			mBigLayoutView.addView(audioPlayView);
			mBigLayoutView.addView(errorView);
			mBigLayoutView.addView(classStatusTipsView);
			updateLayout();
			// The whiteboard images are reloaded after it moves into the big container.
			reloadWBImageData();
		}
	}

	private void switchVideoLayout() {
		if (isWBLayout()) {
			mCurLayout = 2;
			mBigLayoutView.removeAllViews();
			mMinlayoutView.removeAllViews();
			mBigLayoutView.addView(mLiveVideoView);
			mMinlayoutView.addView(mWhiteBoardView);
			mBigLayoutView.addView(audioPlayView);
			mBigLayoutView.addView(errorView);
			mBigLayoutView.addView(classStatusTipsView);
			updateLayout();
		}
	}

}

package com.dramevel.koo_main.widget;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.gkandroidsdkad.view.AdVariableView;
import com.dramevel.koo_common.qrcodewindow.QrCodeViewNew;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.sl_couponwebview.CouponView;
import com.dramevel.koo_common.sl_errorview.SLErrorView;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.SaleLiveViewLevel;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.view.SLDragFrameLayout;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {
	private AdVariableView adveriableView;
	private CouponView couponView;
	private SaleLiveViewLevel currentSate;
	private SLErrorView errorView;
	private QrCodeViewNew helperQrCodeView;
	private SLDragFrameLayout mDragFrameLayout;
	private SLChatSendView mImChatSendView;
	private SLChatShowView mImChatShowView;
	private WhiteBoardView mWhiteBoardView;
	private com.dramevel.koo_common.sl_sideslipview.SideslipManager slMoreSetSlipManager;
	private com.dramevel.koo_common.courserecommendation.CourseListDialog productListDialog;
	private SLTabSelectChooseView tabSelectChooseView;
	private SLTabSelectShowView tabSelectShowView;
	/**
	 * Bound to the main looper whichever thread creates it, so posted work always runs on the UI
	 * thread.
	 */
	private Handler mainUIHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The QR view may never have been created, so results are forwarded only when it exists.
		if(helperQrCodeView != null){
			helperQrCodeView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
	}

	private void forceToVerScreen() {
		// Rotation is requested only when in landscape; in portrait this does nothing.
		if (!isVerticalScreen) {
			setHandToRotate(true);
		}
	}

	private void updateErrorView() {
		if (isVerticalScreen) {
			errorView.setFullScreen(false);
		} else {
			errorView.setFullScreen(true);
		}
	}

	private boolean isHidenForNet = false;

	private void showErrorViewForNoNetWork() {
		errorView.setErrorType(0);
		errorView.setVisibility(View.VISIBLE);
		// Every setVisibility here is paired with VdsAgent.onSetViewVisibility so tracking sees
		// the same change; keep them together.
		VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
		if (slMoreSetSlipManager != null) {
			slMoreSetSlipManager.close();
		}

		if (helperQrCodeView != null) {
			helperQrCodeView.hide();
		}

		hidenToolsView();

		// Only a visible layout is hidden and flagged; if it was already invisible, isHidenForNet
		// stays false.
		if (mDragFrameLayout.getVisibility() == View.VISIBLE) {
			mDragFrameLayout.setVisibility(View.INVISIBLE);
			VdsAgent.onSetViewVisibility(mDragFrameLayout, View.INVISIBLE);
			slMoreSetSlipManager.setDragViewShown(false);
			// Remember that the drag layout was hidden because of the network error, so
			// hideErrorView restores only a layout it hid itself and leaves one the user had
			// already hidden alone.
			isHidenForNet = true;
		}

	}

	private void hideErrorView() {
		errorView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);
		if (isHidenForNet) {
			mDragFrameLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
			slMoreSetSlipManager.setDragViewShown(true);
			isHidenForNet = false;
		}
	}

	// 更新课堂状态

	private LiveStatusEnum mLiveStatus;

	public void updateClassStatus() {
		if (StatusUtils.isClassLive(mLiveStatus)) {
			slMoreSetSlipManager.setClassLiving(true);
		} else {
			slMoreSetSlipManager.setClassLiving(false);
		}

		// The whiteboard scrolls freely only once the class is over.
		if (StatusUtils.isOverClassLive(mLiveStatus)) {
			mWhiteBoardView.setCanScrollAll(true);
		} else {
			mWhiteBoardView.setCanScrollAll(false);
		}
	}

	public void buildViewLevel(SaleLiveViewLevel level) {
		switch (level) {
			case adview:
				closePopView();
				adveriableView.bringToFront();

				break;
			case conpon:
				currentSate = SaleLiveViewLevel.conpon;
				closePopView();
				couponView.bringToFront();
				break;
			// Unlike the other cases, this closes overlapping UI (side menu, product list,
			// recording, emoji panel) without touching currentSate or z-order.
			case qrcode:
				if (slMoreSetSlipManager != null) {
					slMoreSetSlipManager.close();
				}
				if(productListDialog != null){
					productListDialog.dismiss();
				}

				if (mImChatSendView != null) {
					mImChatSendView.stopRecord();
				}

				if (mImChatSendView != null) {
					mImChatSendView.hideEmojiPanel();
				}

				break;
			case question:
				currentSate = SaleLiveViewLevel.question;
				closePopView();
				tabSelectShowView.bringToFront();
				// Raised last so the choose view ends up above the show view.
				tabSelectChooseView.bringToFront();


				break;
			default:
				break;
		}

	}

	private void printLogToChat(final String msg) {
			// Messages are dropped entirely unless isNeibu() is true.
			if(AppManager.getParamModule().isNeibu()){
			// loadMessage updates views, so calls from other threads are posted to the main
			// looper; msg is final so the Runnable can capture it.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ChatWebModle chatMsg = createSysChatMsg(msg);
				mImChatShowView.loadMessage(chatMsg);
			} else {
				mainUIHandler.post(new Runnable() {

					@Override
					public void run() {
						ChatWebModle chatMsg = createSysChatMsg(msg);
						mImChatShowView.loadMessage(chatMsg);
					}
				});

			}

		}
	}

	private double getVideoScale() {
		return 0.75;
	}

	private void showClassOver() {

		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the measured span covers the whole creation.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
}

package com.dramevel.koo_main.widget;

import android.os.Handler;
import android.os.Looper;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {
	private ClassModule mClassModule = null;	//直播间当前直播基本参数
	private int mActivityStatus = 0;

	private LiveVerServerHandler mVerServerHandler;

	private LiveServerHandler mServerHandler;

	private LiveTypeEnum mLiveType;
	private LiveStatusEnum mLiveStatus;
	private SaleLiveVideoView mLiveVideoView;
	private ChatServerHandler mChatServerHandler;
    private String curStreamName;
	private String mLiveVerStreamName;

	private Handler mainUIHandler = new Handler(Looper.getMainLooper());

	private void initLiverProxyServer() {
		mVerServerHandler = new LiveVerServerHandler();
		mVerServerHandler.setIServerHandlerListener(new LiveVerServerHandler.IServerHandlerListener() {
			// Only onLastPlan acts; errors and completion are ignored.
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
			}

			@Override
			public void onHandlerOver() {
			}
			@Override
			public void onLastPlan() {
				// Every step below touches views or fields read by playback, so the whole block
				// runs on the UI thread.
				runOnUiThread(new Runnable() {
										  @Override
										  public void run() {
					  AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
										      mLiveType = StatusUtils.getLiveType(3);
										      mLiveVideoView.setLiveType(mLiveType);
										      mLiveVideoView.setLiveStatus(mLiveStatus);
										      mActivityStatus = 1;
										      mLiveStatus = LiveStatusEnum.LIVING;
										      updateLayoutByLiveType();
                                                // Keep the raw name from the handler before
                                                // curStreamName is overwritten with the UrlUtils
                                                // form; both values are kept.
                                                curStreamName = mVerServerHandler.getStreamName();
                                                mLiveVerStreamName = curStreamName;
                                                curStreamName = UrlUtils.getStreamName(curStreamName);

										      playLiveMedia();
										      updateSpeedReportStatus();
									  }
								  });
			}
		});
		// Requires mClassModule to be set first, or this throws NullPointerException.
		mVerServerHandler.initServer(mClassModule.getClassId());
	}

	private void initProxyServer() {
		mServerHandler = new LiveServerHandler();
		mServerHandler.setIServerHandlerListener(new LiveServerHandler.IServerHandlerListener() {
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
				KLog.debug(errorMsg);
				showToast("获取服务器列表失败, 请检查网络");
				finish();
			}

			@Override
			public void onHandlerOver() {
				startConnect();
                // startConnect runs on the callback's thread; only the line view update is posted
                // to the main looper.
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMediaLinesView();
                    }
                });
			}
		});
		mServerHandler.initServer(mClassModule.getClassId());
	}

	private void initChatServer() {
		mChatServerHandler = new ChatServerHandler();
		mChatServerHandler.setIServerHandlerListener(new ChatServerHandler.IServerHandlerListener() {
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
				// Chat errors are only logged; the screen stays open, unlike a failed live server
				// list.
				KLog.debug(errorMsg);
			}

			@Override
			public void onHandlerOver() {
				startConnectChat();
			}
		});
		// Uses the class id from AppManager's param module, not mClassModule.
		mChatServerHandler.initServer(AppManager.getParamModule().getClassid());
	}
}

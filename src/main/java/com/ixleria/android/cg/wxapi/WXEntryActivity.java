/*
 * Receives the WeChat SDK's callbacks, turns them into app events and then closes itself. Each
 * launch intent or new intent goes to the SDK's handleIntent, which calls back onReq or onResp on
 * this activity. Share results and subscription confirmations are posted on RxBus as
 * android.os.Message objects, and login results go to WxHelper.onAuthResult. Every callback ends
 * with finish(), so the activity lives only for one hand-off. The other lifecycle overrides only
 * add tracing hooks around their super calls.
 */
package com.ixleria.android.cg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.snslib.wechat.WxHelper;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate with the app id from WxHelper; onNewIntent uses it, so it relies on
	 * onCreate having run first.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());

		// The portrait lock is requested on every Android release except API 26
		// (Build.VERSION_CODES.O), where no orientation is requested here.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WxHelper.getAppId(), false);
        api.handleIntent(getIntent(), this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent() calls return this new intent instead of the one the
		// activity was first started with.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		if(baseReq instanceof ShowMessageFromWX.Req){
			Message message=Message.obtain();
			ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req)baseReq;
	        // Only a shown message whose extra text contains "confirm" posts an event, with that
	        // text as obj; every other request just closes the activity.
	        if(showReq.message != null && showReq.message.messageExt != null
	                && showReq.message.messageExt.contains("confirm")){
                // subscription confirmed
                message.what= 10076;
                message.obj=showReq.message.messageExt;
                RxBus.getInstance().post(message);
	        }
		}
        finish();

	}

	@Override
	public void onResp(BaseResp baseResp) {
		//分享成功code=0，分享取消code=-2 分享失败code=-4
		if(baseResp instanceof SendMessageToWX.Resp){
			// Share responses are settled here: only errCode 0 counts as success, any other code,
			// cancel included, posts 10030, and the auth handling below is skipped.
			Message message=Message.obtain();
			if(baseResp.errCode==0){
                // share succeeded
                message.what= 10029;
			}else{
                // share failed
                message.what= 10030;
			}
            RxBus.getInstance().post(message);
            finish();
			return;
		}
		// code stays null unless a successful type 1 (auth) response supplies one, so denied,
		// cancelled, unsupported and unknown results reach WxHelper.onAuthResult with their
		// errCode and a null code.
		String code = null;
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:  //发送被拒绝
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:  //用户取消
			break;
		case BaseResp.ErrCode.ERR_OK:  //发送成功，登录并授权成功

			// Type 18 is handled as a subscribe-message response, as the cast shows; it posts
			// 10076 only when the action equals "confirm" ignoring case, and returns without
			// calling WxHelper. Here obj is the response object, while onReq posts a String, so
			// consumers of 10076 see two obj types.
			if(18==baseResp.getType()){
				Message message=Message.obtain();
				SubscribeMessage.Resp openResp = (SubscribeMessage.Resp) baseResp;
				if("confirm".equalsIgnoreCase(openResp.action)){
		            // subscription confirmed
		            message.what= 10076;
		            message.obj=openResp;
		            RxBus.getInstance().post(message);
				}

				finish();
				return;
			
			}else if(1==baseResp.getType()){
				code =((SendAuth.Resp)baseResp).code;
			}
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			break;
		default:
			break;
		}
		WxHelper.onAuthResult(baseResp.errCode, code);
        finish();
		
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());

      return super.onKeyDown(keyCode,event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}

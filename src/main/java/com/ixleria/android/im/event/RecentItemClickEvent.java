/*
 * Routes a tap on a recent-contact entry to a screen. Team and one-to-one sessions open a chat
 * through NimUIKit. System sessions are dispatched on an integer notify type in their extension
 * map, to a notification list in OtherActivity, a web page or the login screen.
 */
package com.ixleria.android.im.event;

import android.os.Bundle;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.webview.WebViewActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class RecentItemClickEvent {
	
	/**
	 * Requires a non-null recent, since only me is checked before recent is read.
	 */
	public static void onRecentItemClick(final BaseActivity me,
			RecentContact recent) {
		if (me == null) {
			return;
		}

		// Saves the tapped item's unread count first, so it is stored even when no branch below
		// opens a page.
		AppPreferences.setUnreadMsgCount(recent.getUnreadCount());
		
		// Session types other than Team, P2P and System match no branch and open nothing.
		if (recent.getSessionType()== SessionTypeEnum.Team) {
			NimUIKit.startTeamSession(me, recent.getContactId());
	   } else if (recent.getSessionType()== SessionTypeEnum.P2P) {
			NimUIKit.startP2PSession(me, recent.getContactId());
	   }else if(recent.getSessionType()==SessionTypeEnum.System){
			Map<String, Object> map=recent.getExtension();
			// Only an Integer under extension_notify_type is dispatched on. A null map, a missing
			// key or a non-Integer value takes the final else branch, while an Integer outside 0
			// to 3 opens nothing.
			if(map!=null&&map.get("extension_notify_type")!=null&&map.get("extension_notify_type") instanceof Integer){
	    		if((Integer)map.get("extension_notify_type") ==1){ // 直播通知
	    			// Notify types 1, 2 and 3 map to typeId 3, 6 and 7, each with its own title
	    			// string.
	    			Bundle bundle=new Bundle();
	    			bundle.putInt("typeId", 3);
	    			bundle.putString("title", me.getString(R.string.im_live_notify_title));
	    			bundle.putInt("unreadCount", recent.getUnreadCount());
	    			me.getCommonPperation().openPageWithExtras(OtherActivity.class,bundle);
	    	   }else if((Integer)map.get("extension_notify_type") ==2){ // 我的问题
		    			Bundle bundle=new Bundle();
		    			bundle.putInt("typeId", 6);
		    			bundle.putString("title", me.getString(R.string.im_question_notify_title));
		    			bundle.putInt("unreadCount", recent.getUnreadCount());
		    			me.getCommonPperation().openPageWithExtras(OtherActivity.class,bundle);
		    	 }else if((Integer)map.get("extension_notify_type") ==3){ // 作业提醒
	    			Bundle bundle=new Bundle();
	    			bundle.putInt("typeId", 7);
	    			bundle.putString("title", me.getString(R.string.im_homework_notify_title));
	    			bundle.putInt("unreadCount", recent.getUnreadCount());
	    			me.getCommonPperation().openPageWithExtras(OtherActivity.class,bundle);
	    	 }else if((Integer)map.get("extension_notify_type") ==0){ // 系统通知
			    // With a saved user, the web view opens the page from
			    // AppPreferences.getWeexMyMsg(); without one, the login screen opens.
			    if(UserManager.hasSavedUser()){
			    	WebViewActivity.startWebViewWithToolbar(me,AppPreferences.getWeexMyMsg(),me.getString(R.string.im_system_notify_title),true);
				}else{
					me.getCommonPperation().openPage(LoginActivity.class);
				}
			}
			}else{ // other
			if(UserManager.hasSavedUser()){
				WebViewActivity.startWebViewWithToolbar(me,AppPreferences.getWeexMyMsg(),me.getString(R.string.im_system_notify_title),true);
			}else{
				me.getCommonPperation().openPage(LoginActivity.class);
				}
			}
		}
	}
}

/*
 * Looks up one team in the recent-contact list and reports whether RecentContactUtils.isFlagged
 * holds for it with flag 1L. The lookup goes through MsgService's asynchronous query, and the
 * answer passes from the callback back to the method through a one-element array.
 */
package com.ixleria.android.im.utils;

import com.ixleria.android.utils.RecentContactUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class TeamUtils {

    public static boolean requestMessages(final String teamId) {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals. Its element starts false and stays false on a non-200 code, a null list or
        // no matching contact.
        final boolean[] team = {false};
        // 查询为异步回调，返回时结果可能尚未写入
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (code != 200 || recents == null) {
                            return;
                        }


                        // Every entry is scanned with no early exit, so if several entries share
                        // the team ID, the last one sets the value.
                        for(RecentContact recent:recents){
                            if(recent.getContactId().equals(teamId)){
                                if (RecentContactUtils.isFlagged(recent, 1L)) {
                                    team[0] = true;
                                }else{
                                    team[0] = false;
                                }
                            }
                        }
                    }
                });
        return team[0];
    }
}

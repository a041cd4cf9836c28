/*
 * Asks the SDK team service for a team's member list and tells the callback only whether the query
 * worked; the members themselves are not passed on.
 */
package com.ixleria.android.im.uikit.business.contact.core.provider;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 群成员资料的载入
 */
public class TeamMemberDataProvider {
    public interface LoadTeamMemberCallback {
        void onResult(boolean result);
    }

    public static void loadTeamMemberDataAsync(String teamId, final LoadTeamMemberCallback callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                // Success needs code 200 and a non-null list, so an empty list still reports true
                // and any other code reports false.
                callback.onResult(code == 200 && result != null);
            }
        });
    }
}

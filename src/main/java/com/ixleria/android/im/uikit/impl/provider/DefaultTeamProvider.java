/*
 * Reads team and team-member data from the SDK's TeamService: two lookups hand their result
 * straight back to the caller, and one asks the service asynchronously and reports through a
 * SimpleCallback.
 */
package com.ixleria.android.im.uikit.impl.provider;

import com.ixleria.android.im.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * 群资料提供者：本地有则直接返回，否则向服务器获取
 */
public class DefaultTeamProvider {

    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (callback != null) {
                    // Success is true only for code 200; any exception the wrapper receives is not
                    // passed on, so callers see just the flag, the team and the code.
                    callback.onResult(code == 200, team, code);
                }
            }
        });
    }

    public TeamMember getTeamMember(String teamId, String account) {
        return NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
    }
}

/*
 * Listener for teams updated in a batch or removed one at a time.
 */
package com.ixleria.android.im.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamDataChangedObserver {
    void onUpdateTeams(List<Team> teams);

    void onRemoveTeam(Team team);
}

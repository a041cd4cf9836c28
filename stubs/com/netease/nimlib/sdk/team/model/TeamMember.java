// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getTid();

    String getAccount();

    TeamMemberType getType();

    String getTeamNick();

    boolean isMute();

    boolean isInTeam();
}

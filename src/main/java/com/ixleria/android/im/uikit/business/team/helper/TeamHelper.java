/*
 * Null-tolerant checks on teams and team members, plus the name shown for a member in a team.
 * Teams and members come from the UIKit team provider, and users come from NimUserInfoCache.
 */
package com.ixleria.android.im.uikit.business.team.helper;

import android.text.TextUtils;

import com.ixleria.android.im.uikit.impl.NimUIKitImpl;
import com.ixleria.android.im.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 群相关判断与群成员显示名
 */
public class TeamHelper {

    public static boolean isMute(TeamMember member) {
        // A null member counts as not muted, just as isManager treats null as not a manager.
        return member != null && member.isMute();
    }

    /** Owner or manager. */
    public static boolean isManager(TeamMember member) {
        return member != null && (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager);
    }

    /** A team the user is no longer in (or that is gone). */
    public static boolean isTeamDismiss(Team team) {
        return team == null || !team.isMyTeam();
    }

    public static boolean isMyTeam(String teamId) {
        Team team = NimUIKitImpl.getTeamProvider().getTeamById(teamId);
        // An id the provider does not know gives false.
        return team != null && team.isMyTeam();
    }

    /** Team nick, else the user's name, else the account. */
    public static String getTeamMemberDisplayName(String tid, String account) {
        TeamMember member = NimUIKitImpl.getTeamProvider().getTeamMember(tid, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        // For example, with no team nick and user name "Amy" the result is "Amy". With no cached
        // user or an empty name, the account itself is returned.
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : account;
    }
}

/*
 * Presents an SDK team member as a contact of type 3, identified by the member's account. Its
 * display name is the team nickname first, then the name from the UIKit user info provider, then
 * the bare account.
 */
package com.ixleria.android.im.uikit.business.contact.core.model;

import android.text.TextUtils;

import com.ixleria.android.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 群成员联系人：显示群昵称，没有时显示用户名，再没有时显示帐号
 */
public class TeamMemberContact implements IContact {
    private final TeamMember teamMember;

    public TeamMemberContact(TeamMember teamMember) {
        this.teamMember = teamMember;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    @Override
    public String getContactId() {
        return teamMember.getAccount();
    }

    @Override
    public int getContactType() {
        return 3;
    }

    @Override
    public String getDisplayName() {
        if (!TextUtils.isEmpty(teamMember.getTeamNick())) {
            return teamMember.getTeamNick();
        }
        // The provider is asked only when the team nickname is null or empty. For example, a
        // member with no nickname whose user name is also empty shows the account string.
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(teamMember.getAccount());
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : teamMember.getAccount();
    }
}

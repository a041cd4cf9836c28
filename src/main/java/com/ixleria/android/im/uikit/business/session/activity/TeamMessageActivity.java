/*
 * Opens a team chat screen built on the one-to-one chat screen. start passes the team id and the
 * Team session type. The team message fragment is used, each resume refreshes the title and the
 * fragment from the cached team, and the menu opens team info for the same id.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixleria.android.im.uikit.business.session.fragment.MessageFragment;
import com.ixleria.android.im.uikit.business.session.fragment.TeamMessageFragment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群聊页面：标题为群名，右上角进入群信息
 */
public class TeamMessageActivity extends P2PMessageActivity {

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        // The keys "account" and "type" are the same ones MessageFragment reads from its
        // arguments.
        intent.putExtra("account", tid);
        intent.putExtra("type", SessionTypeEnum.Team);
        context.startActivity(intent);
    }

    @Override
    protected MessageFragment newFragment() {
        return new TeamMessageFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Team team = NimUIKit.getTeamProvider().getTeamById(getIntent().getStringExtra("account"));
        // When the provider has no such team, the title and fragment stay as they were. The cast
        // relies on newFragment returning a TeamMessageFragment.
        if (team != null) {
            setTitle(team.getName());
            ((TeamMessageFragment) fragment).setTeam(team);
        }
    }

    @Override
    protected void onMenuClick() {
        TeamInfoActivity.start(this, getIntent().getStringExtra("account"), null, false);
    }
}

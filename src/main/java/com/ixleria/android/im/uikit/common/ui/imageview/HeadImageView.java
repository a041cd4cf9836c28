/*
 * Circular avatar view that takes an image URL from a user's profile or a team's icon and shows it
 * through Glide, falling back to the default avatar drawable. Both loaders funnel into load, which
 * treats null and empty URLs the same.
 */
package com.ixleria.android.im.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形头像：用户头像或群图标，没有时显示默认头像
 */
public class HeadImageView extends CircleImageView {
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
        // An account with no profile in the user info provider shows the default avatar.
        load(user != null ? user.getAvatar() : null);
    }

    public void loadTeamIconByTeam(Team team) {
        load(team != null ? team.getIcon() : null);
    }

    private void load(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.nim_avatar_default);
        } else {
            Glide.with(getContext()).load(url).placeholder(R.drawable.nim_avatar_default).into(this);
        }
    }
}

/*
 * Process-wide holder for the UI kit's state, all in static fields: the logged-in account,
 * options, team and user info providers, a recent-contact digest, and one observable per kind of
 * change. Each observable keeps plain lists filled by register calls. The team observable also
 * delivers updates, looping over a copy so an observer may unregister during a callback. Online
 * state is switched off, and its content provider returns empty text.
 */
package com.ixleria.android.im.uikit.impl;

import com.ixleria.android.im.uikit.api.model.contact.ContactChangedObserver;
import com.ixleria.android.im.uikit.api.model.main.OnlineStateChangeObserver;
import com.ixleria.android.im.uikit.api.model.team.TeamDataChangedObserver;
import com.ixleria.android.im.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.ixleria.android.im.uikit.api.model.user.IUserInfoProvider;
import com.ixleria.android.im.uikit.api.model.user.UserInfoObserver;
import com.ixleria.android.im.uikit.impl.provider.DefaultTeamProvider;
import com.ixleria.android.im.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * UI 组件的状态：帐号、资料提供者、观察者（在线状态未开启）
 */
public class NimUIKitImpl {
    /**
     * Null until setAccount is called.
     */
    private static String account;
    /**
     * A single mutable instance, so a change made through getOptions is seen by every caller.
     */
    private static final UIKitOptions options = new UIKitOptions();
    private static final DefaultTeamProvider teamProvider = new DefaultTeamProvider();
    private static final IUserInfoProvider<NimUserInfo> userInfoProvider = new DefaultUserInfoProvider();
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();
    private static final RecentCustomization recentCustomization = new RecentCustomization();

    /**
     * Mutable settings; the default gap of 5 * 60 * 1000 is 300000 ms, five minutes.
     */
    public static class UIKitOptions {
        /** Messages further apart than this (ms) show their time. */
        public long displayMsgTimeWithInterval = 5 * 60 * 1000;
    }

    public static class RecentCustomization {
        /**
         * Same fixed placeholder text for every recent contact, whatever its content.
         */
        public String getDefaultDigest(RecentContact recent) {
            return "[消息]";
        }
    }

    public static class OnlineStateContentProvider {
        /**
         * Empty text for any account, in line with enableOnlineState returning false.
         */
        public String getSimpleDisplay(String account) {
            return "";
        }
    }

    /**
     * Shared by all observables: adds on true and removes the first matching entry on false.
     * Adding an observer twice stores it twice, so it is notified twice and needs two removals;
     * removing an absent observer does nothing.
     */
    static <T> void register(List<T> list, T observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    public static class UserInfoObservable {
        final List<UserInfoObserver> observers = new ArrayList<>();

        public void registerObserver(UserInfoObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }

    public static class TeamChangedObservable {
        final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
        final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

        public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
            register(teamObservers, observer, register);
        }

        public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
            register(memberObservers, observer, register);
        }

        public void notifyTeamUpdated(List<Team> teams) {
            // Iterates a snapshot, so observers that register or unregister inside onUpdateTeams
            // do not break the loop and take effect from the next update.
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onUpdateTeams(teams);
            }
        }

        public void notifyMembersUpdated(List<TeamMember> members) {
            // Snapshot iteration here too, so member observers may also unregister while being
            // notified.
            for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                o.onUpdateTeamMember(members);
            }
        }
    }

    public static class ContactChangedObservable {
        final List<ContactChangedObserver> observers = new ArrayList<>();

        public void registerObserver(ContactChangedObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }

    public static class OnlineStateChangeObservable {
        final List<OnlineStateChangeObserver> observers = new ArrayList<>();

        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
            register(observers, observer, register);
        }
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Replaces the account for every reader at once; none of the other state is reset.
     */
    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static DefaultTeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static IUserInfoProvider<NimUserInfo> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    /** Online state is not shown in this app. */
    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        // A new provider on each call; it holds no state, so every instance gives the same empty
        // text.
        return new OnlineStateContentProvider();
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }
}

/*
 * Shows a team's current members as a list and lets the user pick one. The Option arrives as a
 * serialized intent extra and sets the title, the team and what a tap does. onCreate queries the
 * member list from the SDK, keeps only members still in the team and gives them to the adapter. A
 * tap either returns the chosen account under RESULT_DATA and finishes, or opens that member's
 * info page.
 */
package com.ixleria.android.im.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixleria.android.im.uikit.business.contact.core.item.ContactItem;
import com.ixleria.android.im.uikit.business.contact.core.model.TeamMemberContact;
import com.ixleria.android.im.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.ixleria.android.im.uikit.business.session.activity.UserInfoActivity;
import com.ixleria.android.im.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择（群成员列表）：单选时点一行结束并返回帐号，或打开成员资料
 */
public class ContactSelectActivity extends UI implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key that holds the serialized Option.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Result intent key for the ArrayList of chosen accounts.
     */
    public static final String RESULT_DATA = "RESULT_DATA";

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    /**
     * Serializable so it can travel as an intent extra. onCreate and onItemClick read title,
     * teamId and itemOnclickIsFinish from it.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        public String teamId;
        public String title;
        public boolean multi = true;
        public int maxSelectNum = Integer.MAX_VALUE;
        public boolean searchVisible = true;
        /**
         * When true, a tap ends the activity with a result. When false, the tap opens the member's
         * info page and the list stays open.
         */
        public boolean itemOnclickIsFinish = true;
    }

    private Option option;
    /**
     * There is one adapter per activity, attached to the list before the query, so the async
     * result only needs setItems.
     */
    private final ContactSelectAdapter adapter = new ContactSelectAdapter();

    /**
     * The caller gets the result in its own onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, because setTitle, the member query and onItemClick all depend on it.
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        setTitle(option.title);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        // The member list arrives asynchronously, and the list view stays empty until then.
        NIMClient.getService(TeamService.class).queryMemberList(option.teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                // A non-200 code or any exception shows a toast with the code and leaves the
                // current rows unchanged.
                if (code != 200 || exception != null) {
                    Toast.makeText(ContactSelectActivity.this, "获取群成员失败，code=" + code, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<ContactItem> items = new ArrayList<>();
                if (members != null) {
                    for (TeamMember member : members) {
                        // Members no longer in the team are left out, so a tap can only return a
                        // current member.
                        if (member.isInTeam()) {
                            items.add(new ContactItem(new TeamMemberContact(member)));
                        }
                    }
                }
                // Replaces any earlier rows; if the member list is null, the list shown is empty.
                adapter.setItems(items);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly to the adapter row, and its contact ID is the member's
        // account.
        String account = adapter.getItem(position).getContact().getContactId();
        if (!option.itemOnclickIsFinish) {
            // Opens the info page with the account and this team's ID, and the selector stays
            // open.
            UserInfoActivity.start(this, account, option.teamId);
            return;
        }
        // Single choice: the result list always holds exactly the one tapped account.
        ArrayList<String> result = new ArrayList<>();
        result.add(account);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, result));
        finish();
    }
}

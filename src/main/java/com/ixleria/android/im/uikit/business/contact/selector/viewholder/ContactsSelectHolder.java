/*
 * Binds one contact row in a selection list: inflate looks up the avatar, name, checkbox and
 * teacher badge views and keeps the row's original background, then refresh fills those views from
 * a ContactItem at an adapter position. In multi-select mode the checkbox image and the row
 * background follow the adapter's enabled and selected state for that position; otherwise the
 * checkbox is hidden. inflate must run before refresh, because refresh uses the views it stores.
 */
package com.ixleria.android.im.uikit.business.contact.selector.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.contact.core.item.ContactItem;
import com.ixleria.android.im.uikit.business.contact.core.model.ContactDataAdapter;
import com.ixleria.android.im.uikit.business.contact.core.model.IContact;
import com.ixleria.android.im.uikit.business.contact.core.model.TeamMemberContact;
import com.ixleria.android.im.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.ixleria.android.im.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.ixleria.android.im.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/**
 * 通讯录列表项（适用于联系人选择）
 */
public class ContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    /**
     * Set once at construction; the public no-argument constructor leaves it false, so only the
     * package-private constructor turns the checkbox on.
     */
    private final boolean multi;
    /**
     * Background of the freshly inflated row, kept so refresh can put it back after a disabled
     * bind has made this view transparent.
     */
    private Drawable defaultBackground;

    private HeadImageView image;
    private TextView nickname;
    private ImageView select;

    // 班主任和导师显示
    private TextView iconTeacher;

    public ContactsSelectHolder() {
        this(false);
    }

    ContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void refresh(final ContactDataAdapter contactAdapter, final int position, ContactItem item) {
        if (multi) { // 多选模式下才显示Checkbox
            // Selection state exists only on a ContactSelectAdapter; with any other adapter every
            // row counts as unselected.
            boolean disabled = !contactAdapter.isEnabled(position);
            boolean selected = contactAdapter instanceof ContactSelectAdapter ? ((ContactSelectAdapter) contactAdapter).isSelected(
                    position) : false;

            select.setVisibility(View.VISIBLE);
            // Disabled takes priority over selected: a disabled row shows the grey checked box and
            // a transparent background even if it is also selected.
            if (disabled) {
                select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else if (selected) {
                // Restores the inflated background, undoing the transparent colour a disabled bind
                // may have left on this same view.
                setBackground(getView(), defaultBackground);
                select.setBackgroundResource(R.drawable.nim_picker_image_selected);
            } else {
                setBackground(getView(), defaultBackground);
                select.setBackgroundResource(R.drawable.nim_picker_preview_unselected);
            }
        } else {
            select.setVisibility(View.GONE);
        }

        IContact contact = item.getContact();
        // Clears any drawables around the name on every bind, so none carry over from an earlier
        // contact shown in this view.
        nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        nickname.setText(contact.getDisplayName());

        // 联系人类型：1 好友，2 群，3 群成员
        if (contact.getContactType() == 2) {
            image.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
            iconTeacher.setVisibility(View.GONE);
        } else if (contact.getContactType() == 1 || contact.getContactType() == 3) {
            // Friends (type 1) and team members (type 3) both load the user avatar by contact id;
            // only a team member whose member type is Manager or Owner shows the teacher badge.
            nickname.setText(contact.getDisplayName());
            // 加载用户头像
            image.loadBuddyAvatar(contact.getContactId());

            // 显示班主任和导师
            if (contact.getContactType() == 3 && isManager((TeamMemberContact) contact)) {
                iconTeacher.setVisibility(View.VISIBLE);
            } else {
                iconTeacher.setVisibility(View.GONE);
            }
        }
        // Contact types other than 1, 2 and 3 skip both branches, so their avatar and badge keep
        // whatever an earlier bind set.
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Counts both Manager and Owner as manager; the caller casts to TeamMemberContact only after
     * checking contact type 3.
     */
    private boolean isManager(TeamMemberContact contact) {
        return contact.getTeamMember().getType() == TeamMemberType.Manager || contact.getTeamMember().getType() == TeamMemberType.Owner;
    }

    @Override
    public View inflate(final LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_select_item, null);
        defaultBackground = view.getBackground();
        image = view.findViewById(R.id.img_head);
        nickname = view.findViewById(R.id.tv_nickname);
        select = view.findViewById(R.id.imgSelect);
        iconTeacher = view.findViewById(R.id.icon_nim_group_teacher);
        return view;
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}

package com.ixleria.android.im.uikit.business.contact.selector.adapter;

import com.ixleria.android.im.uikit.business.contact.core.item.ContactItem;
import com.ixleria.android.im.uikit.business.contact.core.model.ContactDataAdapter;
import com.ixleria.android.im.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.ixleria.android.im.uikit.business.contact.selector.viewholder.ContactsSelectHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 联系人选择列表：记住选中的行
 */
public class ContactSelectAdapter extends ContactDataAdapter {
    private final Set<Integer> selected = new HashSet<>();

    @Override
    protected AbsContactViewHolder<ContactItem> newViewHolder() {
        return new ContactsSelectHolder();
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void select(int position, boolean select) {
        if (select) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
        notifyDataSetChanged();
    }
}

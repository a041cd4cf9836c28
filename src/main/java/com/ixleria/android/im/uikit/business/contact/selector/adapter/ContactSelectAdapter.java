/*
 * Contact adapter for the selector. Its rows are bound by ContactsSelectHolder, and it keeps no
 * selection state.
 */
package com.ixleria.android.im.uikit.business.contact.selector.adapter;

import com.ixleria.android.im.uikit.business.contact.core.item.ContactItem;
import com.ixleria.android.im.uikit.business.contact.core.model.ContactDataAdapter;
import com.ixleria.android.im.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.ixleria.android.im.uikit.business.contact.selector.viewholder.ContactsSelectHolder;

/**
 * 联系人选择列表：单选，点一行即结束选择，所以没有保持选中的行
 */
public class ContactSelectAdapter extends ContactDataAdapter {

    @Override
    protected AbsContactViewHolder<ContactItem> newViewHolder() {
        return new ContactsSelectHolder();
    }

    /**
     * Returns false for every position, since this adapter stores no selection.
     */
    public boolean isSelected(int position) {
        return false;
    }
}

/*
 * Wraps one IContact as a row of a contact list; the contact is fixed when the row is built.
 */
package com.ixleria.android.im.uikit.business.contact.core.item;

import com.ixleria.android.im.uikit.business.contact.core.model.IContact;

/**
 * 通讯录列表中的一行
 */
public class ContactItem {
    private final IContact contact;

    public ContactItem(IContact contact) {
        this.contact = contact;
    }

    public IContact getContact() {
        return contact;
    }
}

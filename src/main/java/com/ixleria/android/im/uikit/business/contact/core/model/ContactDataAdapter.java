/*
 * Backs a ListView with a list of ContactItem rows, and each subclass supplies the row binder
 * through newViewHolder. setItems replaces the whole list and triggers a redraw. getView creates a
 * holder only for a fresh row and stores it as the view's tag, so recycled views reuse their
 * holder.
 */
package com.ixleria.android.im.uikit.business.contact.core.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixleria.android.im.uikit.business.contact.core.item.ContactItem;
import com.ixleria.android.im.uikit.business.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表适配器：每行一个 AbsContactViewHolder
 */
public abstract class ContactDataAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setItems copies the given elements in, so later changes to the
     * caller's list are not seen here.
     */
    private final List<ContactItem> items = new ArrayList<>();

    protected abstract AbsContactViewHolder<ContactItem> newViewHolder();

    public void setItems(List<ContactItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the ID, so a given contact's ID can change after setItems.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactViewHolder<ContactItem> holder;
        if (convertView == null) {
            holder = newViewHolder();
            convertView = holder.create(parent.getContext());
            convertView.setTag(holder);
        } else {
            // The cast relies on every recycled view having come from this getView, which always
            // puts a holder in the tag.
            holder = (AbsContactViewHolder<ContactItem>) convertView.getTag();
        }
        // Binding runs on every call, for fresh and recycled rows alike, so refresh has to set
        // every part of the row it uses.
        holder.refresh(this, position, getItem(position));
        return convertView;
    }
}

/*
 * Base class for a contact row binder. create inflates the row through the subclass and keeps both
 * the context and the view. refresh then binds an item at a position each time the row is shown.
 */
package com.ixleria.android.im.uikit.business.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixleria.android.im.uikit.business.contact.core.model.ContactDataAdapter;

/**
 * 通讯录列表项的绑定者
 */
public abstract class AbsContactViewHolder<T> {
    protected Context context;
    private View view;

    /**
     * This must run before refresh and getView, because it is what sets context and view; until
     * then getView returns null.
     */
    public View create(Context context) {
        this.context = context;
        view = inflate(LayoutInflater.from(context));
        return view;
    }

    public View getView() {
        return view;
    }

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter contactAdapter, int position, T item);
}

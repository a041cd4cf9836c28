/*
 * Common base for the download list's view holders. Each subclass finds its row views in its
 * constructor and fills them from one item of type T each time bind is called.
 */
package com.ixleria.android.download.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.download.TouchEventListener;
import com.ixleria.android.download.tasklist.DownloadAdapter;

public abstract class BaseDownloadHolder<T> extends RecyclerView.ViewHolder {

    public BaseDownloadHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Context context, DownloadAdapter adapter, TouchEventListener touchListener, T info, DownloadAdapter.ItemClickListener itemClickListener);
}

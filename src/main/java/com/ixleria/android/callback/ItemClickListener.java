/*
 * Callback for click and long-click events on a view at a given position.
 */
package com.ixleria.android.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int postion);

    void onItemLongClick(View view, int postion);
}

/*
 * Callback that reports a new checked state together with its associated data item.
 */
package com.ixleria.android.callback;

public interface CheckedListener<T> {

    public void onCheckedChanged(boolean isChecked,T data);
}

/*
 * Contract for loading a value of type T asynchronously through a LoadCallback.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.course.LoadCallback;

public interface ProcessLoader<T> {
    void load(LoadCallback<T> callback, boolean refresh);
}

package com.ixleria.android.home.course.data;

import com.ixleria.android.course.LoadCallback;

/**
 * Loads the course list from the server and/or the local cache.
 */
public interface CourseLoader<T> {

    void fetch(LoadCallback<T> callback, boolean fromNetwork, boolean fromCache);
}

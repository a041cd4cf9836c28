package com.ixleria.android.home.course.data;

import com.ixleria.android.course.LoadCallback;

import java.util.List;

/**
 * Loads the course list (its items) from the server and/or the local cache.
 */
public interface CourseLoader<T> {

    void fetch(LoadCallback<List<T>> callback, boolean fromNetwork, boolean fromCache);
}

package com.ixleria.android.course;

/**
 * Loads course data from the cache and/or the server, reporting through the callback.
 */
public interface CourseLoader<T> {

    void load(LoadCallback<T> callback, boolean flag);
}

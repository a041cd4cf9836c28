package com.ixleria.android.home.course.data;

import com.ixleria.android.course.LoadCallback;

/**
 * One source of the course list (server or local cache).
 */
public interface CourseListDataSource<T> {

    void load(LoadCallback<T> callback);
}

package com.ixleria.android.callback;

/**
 * A course row was tapped.
 */
public interface CourseClickCallback<T> {

    void onCourseClick(T course);
}

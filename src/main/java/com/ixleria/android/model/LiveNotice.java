package com.ixleria.android.model;

/**
 * The live notice a course node carries (GeneralCourse liveNotice).
 */
public class LiveNotice {
}

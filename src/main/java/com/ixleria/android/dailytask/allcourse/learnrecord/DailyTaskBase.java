/*
 * Declares an empty abstract base type that DailyLearnNetwork extends.
 */
package com.ixleria.android.dailytask.allcourse.learnrecord;

public abstract class DailyTaskBase {
}

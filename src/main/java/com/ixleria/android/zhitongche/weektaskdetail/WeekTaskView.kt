/*
 * Contract for content that can be asked to refresh its tips.
 */
package com.ixleria.android.zhitongche.weektaskdetail

interface WeekTaskView {
    fun refreshTips()
}

/*
 * Holds a mutable list of LiveBeanChild items and is Serializable.
 */
package com.ixleria.android.model.weeklycourse

import java.io.Serializable

data class WeekTaskLiveHistoryBean(
    var items: MutableList<LiveBeanChild>
):Serializable

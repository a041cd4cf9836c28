/*
 * Callback for a tap or a long press on a SectionRecord row.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import com.ixleria.android.model.weeklycourse.SectionRecord

interface SectionClickListener {
    fun onSectionClick(item: SectionRecord)
    fun onSectionLongClick(item: SectionRecord)
}

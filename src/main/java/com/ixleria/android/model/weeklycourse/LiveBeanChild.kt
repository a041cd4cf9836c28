package com.ixleria.android.model.weeklycourse

import com.ixleria.android.course.live.model.LiveBean
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectState
import java.io.Serializable

class LiveBeanChild(var videoSize: Long):LiveBean(),SelectState,Serializable{
    /**
     * Starts at SelectState.defaultValue; setSelectState stores any Int without checking its
     * range.
     */
    private var selectSetate = SelectState.defaultValue
    override fun selectState(): Int {
        return selectSetate
    }

    fun setSelectState(selectState:Int){
        this.selectSetate = selectState
    }

    /**
     *中间值来控制选中
     */
    private var selected: Boolean = false

    /**
     * Separate from selectState(); setting one never changes the other.
     */
    override fun isSelected(): Boolean {
        return selected
    }

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}

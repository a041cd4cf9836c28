/*
 * Extends LiveBean with a video size and two separate selection markers: an Int state served
 * through SelectState and a Boolean isSelected flag.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.course.live.model.LiveBean
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectState
import java.io.Serializable

class LiveBeanChild(var videoSize: Long):LiveBean(),SelectState,Serializable{
    /**
     * Starts at SelectState.noneState; setSelectState stores any Int without checking its
     * range.
     */
    private var selectSetate = SelectState.noneState
    override fun selectState(): Int {
        return selectSetate
    }

    /**
     * Storing the Int state does not change isSelected, and setting isSelected does not change it.
     */
    fun setSelectState(selectState:Int){
        this.selectSetate = selectState
    }

    /**
     *中间值来控制选中
     */
    override var isSelected: Boolean = false
}

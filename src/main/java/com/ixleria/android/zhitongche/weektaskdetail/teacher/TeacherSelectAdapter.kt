/*
 * Supplies rows for an AdapterView listing OptionalGroup choices, each showing optionName and a
 * checked or unchecked icon chosen by its isSelected flag.
 */
package com.ixleria.android.zhitongche.weektaskdetail.teacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixleria.android.R
import com.ixleria.android.model.weeklycourse.OptionalGroup

class TeacherSelectAdapter(private var mContext: Context, private var teacherList: List<OptionalGroup>) : BaseAdapter() {
  @SuppressLint("ViewHolder")
  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    // A new row is inflated on every call and convertView is not reused, so no view state carries
    // between rows.
    val teacherView =
      LayoutInflater.from(mContext).inflate(R.layout.item_multiple_teacher, parent, false)
    // This id comes from com.ixleria.android.cg.R, not from the module's R used for checkState.
    val teacherName = teacherView.findViewById<TextView>(com.ixleria.android.cg.R.id.teacherName)
    val ivCheckState = teacherView.findViewById<ImageView>(R.id.checkState)
    teacherName.text = teacherList[position].optionName
    if(teacherList[position].isSelected){
      ivCheckState.setImageResource(R.drawable.teacher_check)
    }else{
      ivCheckState.setImageResource(R.drawable.teacher_uncheck)
    }

    return teacherView
  }

  override fun getItem(position: Int): Any {
    return getTeacher(position)
  }

  /**
   * Typed accessor behind getItem; a position outside teacherList throws
   * IndexOutOfBoundsException.
   */
  fun getTeacher(position: Int): OptionalGroup {
    return teacherList[position]
  }

  /**
   * The id is the position itself, so an id names a place in the list, not a particular teacher.
   */
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getCount(): Int {
    return teacherList.size
  }
}

/*
 * Extends the section adapter so that chapter rows whose attachments have optionType 1 let the
 * user choose or switch a teacher. With no teacher chosen, the row shows the option group name and
 * the select layout. With a teacher chosen, it shows the switch layout, the teacher's name from
 * getSelectedGroup, and a tip when the unit has no children. Clicks on these layouts go to an
 * optional SectionClickListener. Part rows show only a name, and task rows show a name plus the
 * edit-mode check box.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ixleria.android.R
import com.ixleria.android.model.weeklycourse.OptionalGroup
import com.ixleria.android.model.weeklycourse.SectionRecord

//章节存在老师选项时，可选择或切换老师
class SectionRecordAdapter2(mContext: Context) : SectionRecordAdapter(mContext) {
    /**
     * Stays null until setListener is called, and clicks are ignored until then. Each click lambda
     * reads this field when the click happens, so a listener set after binding still receives
     * clicks.
     */
    private var listener: SectionClickListener? = null

    fun setListener(listener: SectionClickListener?) {
        this.listener = listener
    }

    fun getListener(): SectionClickListener? {
        return this.listener
    }

    /**
     * The row kind comes from model.level, and each holder cast assumes the view type agrees with
     * that level. A level that matches none of the three view types leaves the holder untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getDataList()[position] as SectionRecord
        if (model.level == chapterViewType) {
            val chapterViewHolder = holder as ChapterViewHolder
            chapterViewHolder.nameView.text = model.name
            // Only optionType 1 turns on teacher selection. Null attachments or any other value
            // falls to the branch that hides all three layouts.
            if (model?.attachments?.optionType == 1) {
                //存在有老师选项的逻辑
                if (model?.attachments?.multiTeachers?.selectedNodeId != null) {
                    //有老师选项，并且已有选中节点
                    val selectedNodeId = model?.attachments?.multiTeachers?.selectedNodeId
                    // A selectedNodeId of 0 counts as no teacher chosen. For example, 0 shows the
                    // group name and the select layout, while 42 shows the switch layout.
                    if (selectedNodeId != null && selectedNodeId == 0L) {
                        //选中节点为0，老师未选 -展示选择老师布局
                        chapterViewHolder.nameView.text = model?.attachments?.multiTeachers?.optionGroupName
                                ?: ""
                        // Rows are recycled, so every branch sets all three layouts' visibility
                        // itself. Otherwise a row could keep the layouts left by the chapter it
                        // showed before.
                        chapterViewHolder.selectTeacherLayout?.visibility = View.VISIBLE
                        chapterViewHolder.switchTeacherLayout?.visibility = View.GONE
                        chapterViewHolder.tipsContainer?.visibility = View.GONE
                        chapterViewHolder.selectTeacherLayout?.setOnClickListener {
                            listener?.onSectionClick(model)
                        }
                    } else {
                        //老师已选 -展示切换老师布局
                        chapterViewHolder.selectTeacherLayout?.visibility = View.GONE
                        chapterViewHolder.switchTeacherLayout?.visibility = View.VISIBLE
                        //展示已选老师名称
                        val name = getSelectedGroup(model)?.optionName ?: ""
                        chapterViewHolder.teacherNameView?.setText(name)
                        // The switch layout reports onSectionLongClick, while the select layouts
                        // report onSectionClick.
                        chapterViewHolder.switchTeacherLayout?.setOnClickListener {
                            listener?.onSectionLongClick(model)
                        }

                        //当前单元没有课程时显示提示布局
                        if (model.children == null || model.children!!.size == 0) {
                            chapterViewHolder.tipsContainer?.visibility = View.VISIBLE
                        } else {
                            chapterViewHolder.tipsContainer?.visibility = View.GONE
                        }
                    }
                } else {
                    //有老师选项，并且老师未选
                    chapterViewHolder.nameView.text = model?.attachments?.multiTeachers?.optionGroupName
                            ?: ""
                    chapterViewHolder.selectTeacherLayout?.visibility = View.VISIBLE
                    chapterViewHolder.switchTeacherLayout?.visibility = View.GONE
                    chapterViewHolder.tipsContainer?.visibility = View.GONE
                    chapterViewHolder.selectTeacherLayout?.setOnClickListener {
                        listener?.onSectionClick(model)
                    }
                }
            } else {
                //不存在老师选项的逻辑
                chapterViewHolder.selectTeacherLayout?.visibility = View.GONE
                chapterViewHolder.switchTeacherLayout?.visibility = View.GONE
                chapterViewHolder.tipsContainer?.visibility = View.GONE
            }
        } else if (model.level == partViewType) {
            val sectionViewHolder = holder as PartViewHolder
            sectionViewHolder.nameView.text = model.name
        } else if (model.level == taskViewType) {
            val holder1 = holder as TaskItemViewHolder
            holder1.getNameText().text = model.name
            // Task rows in this adapter always hide the living state icon before the shared
            // section binding runs.
            holder1.getLivingStateIcon().visibility = View.GONE
            bindSectionItem(model, holder1)
            // Same rule as chapter-free task lists: in edit mode, not-downloaded shows checked or
            // unchecked, downloaded hides the box, and other states show the bukexuan image.
            holder1.getCheckBox().visibility = if (editMode) {
                if (model.selectState() == SelectState.notDownloadedState) {
                    if (model.isSelected) {
                        holder1.getCheckBox().setImageResource(R.drawable.icon_download_check_checked)
                    } else {
                        holder1.getCheckBox().setImageResource(R.drawable.icon_download_check_nomal_weektask)
                    }
                    View.VISIBLE
                } else if (model.selectState() == SelectState.downloadedState) {
                    View.GONE
                } else {
                    holder1.getCheckBox().setImageResource(R.drawable.icon_bukexuan)
                    View.VISIBLE
                }
            } else {
                View.GONE
            }
        }
    }


    //有老师选项的时候，获取被选中老师的数据
    fun getSelectedGroup(model: SectionRecord): OptionalGroup? {
        // Returns the first optional group with isSelected set, so if two are marked, the earlier
        // one wins. The result is null if attachments, multiTeachers or the group list is missing,
        // or if no group is selected.
        if (model.attachments == null) {
            return null
        }
        if (model.attachments?.multiTeachers == null) {
            return null
        }
        if (model.attachments?.multiTeachers?.optionalGroups == null) {
            return null
        } else {
            val optionalGroups = model.attachments?.multiTeachers?.optionalGroups
            var selectedGroup: OptionalGroup? = null
            if (optionalGroups != null) {
                for (item in optionalGroups) {
                    if (item.isSelected) {
                        selectedGroup = item
                        break
                    }
                }
            }
            return selectedGroup
        }
    }

}

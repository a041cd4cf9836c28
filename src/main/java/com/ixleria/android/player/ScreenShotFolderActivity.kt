/*
 * Shows the screenshot folders for one product and order, and lets the user multi-select and
 * delete them. `launch` puts the IDs and the title into the intent, and `initData` reads the title
 * back. `initListeners` fills the inherited `dataList` from a fresh `ScreenShotFolderStore`.
 * Checkbox taps and select-all rebuild `selectedList` through `updateSelectionState`, and
 * `deleteSelected` removes that list from both the screen and the store. Every created row holder
 * is registered with `selectionManager`, so `refreshList` can slide all rows in or out before it
 * rebinds them.
 */
package com.ixleria.android.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.ixleria.android.R
import com.ixleria.android.chuguoxb.courseschedule.adapter.CourseScheduleAdapter
import com.ixleria.android.chuguoxb.courseschedule.adapter.ScheduleViewHolder
import com.ixleria.android.chuguoxb.courseschedule.animation.AnimationCallbackRegistry
import com.ixleria.android.model.RecordScreenShotFolderModel
import com.ixleria.android.player.repository.ScreenShotFolderStore
import com.ixleria.android.utils.AppUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.ArrayList

@NBSInstrumented
class ScreenShotFolderActivity : BaseScreenShotActivity<RecordScreenShotFolderModel>() {

    //数据源
    private var dataLoader: ScreenShotFolderStore? = null
    private var adapter: CourseScheduleAdapter<RecordScreenShotFolderModel>? = null

    //为图片列表添加的动画
    private val selectionManager = AnimationCallbackRegistry()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK for request 1000 (the file screen opened below) or 103, the folders are
        // re-read from the store, because `initListeners` is also the loader.
        if ((requestCode == 1000 || requestCode == 103)
            && resultCode == Activity.RESULT_OK) {
            initListeners()
        }
    }

    override fun initData() {
        // The title comes from the extra that `launch` sets.
        setTitleText(intent.getStringExtra("screen_shot_folder_name"))
    }

    override fun initAdapter() {
        adapter = object : CourseScheduleAdapter<RecordScreenShotFolderModel>(dataList) {
            override fun bindData(holder: ScheduleViewHolder?, position: Int, item: RecordScreenShotFolderModel?) {

                val layout = holder?.findView<RelativeLayout>(R.id.rl_screen_shot_folder_layout)
                holder?.setup(layout, 0, resources.getDimensionPixelOffset(R.dimen.x52))

                holder?.setText(R.id.tv_screen_shot_folder_desc, item?.folderName)
                // `fileSize` is shown as the screenshot count of the folder.
                holder?.setText(R.id.tv_screen_shot_folder_size, "${item?.fileSize}张截图")

                val imgFolder = holder?.findView<ImageView>(R.id.iv_screen_shot_folder)
                Glide.with(context)
                    .load(item?.firstFilePath)
                    .centerCrop()
                    .into(imgFolder)

                holder?.findView<CheckBox>(R.id.cb_checkbox)?.run {
                    // The checked state is set again on every bind because row views are recycled.
                    isChecked = item?.isSelect == true
                    setOnClickListener {
                        // This flips the model's flag, then recounts the selection from the whole
                        // list rather than adjusting it by one.
                        item?.isSelect = item?.isSelect?.not() == true
                        updateSelectionState()
                    }
                }
            }

            override fun createHolder(parent: ViewGroup?): ScheduleViewHolder {
                return ScheduleViewHolder.create(context, R.layout.item_screen_shot_folder, parent).apply {
                    // The registry keeps every created holder so that `slideInAll` and
                    // `slideOutAll` can animate them together.
                    selectionManager?.addCallback(this)
                }
            }
        }.apply {
            setClickListener(object : CourseScheduleAdapter.OnItemClickListener<RecordScreenShotFolderModel> {

                override fun onItemClick(holder: ScheduleViewHolder?, model: RecordScreenShotFolderModel?, position: Int) {
                    // In edit mode a row tap reuses the checkbox's own click listener, so
                    // selection logic lives in one place.
                    if (isEditMode()) {
                        holder?.findView<CheckBox>(R.id.cb_checkbox)?.performClick()
                    } else {
                        // With more than one file, the folder screen opens for result 1000. With
                        // exactly one file, the image viewer opens at index 0. A folder with zero
                        // files does nothing.
                        if (model?.fileData?.size!! > 1) {
                            ScreenShotFileActivity.launch(context as ScreenShotFolderActivity, getProductId() ?: "", getOrderNo() ?: "", model, 1000)
                        } else if (model.fileData.size == 1) {
                            //直接查看图片
                            AppUtils.showScreenShots(context as Activity, model.fileData, 0)
                        }
                    }
                }
            })
        }

        getRecyclerView()?.adapter = adapter
    }

    override fun initListeners() {
        // The list is cleared before reloading, so repeated calls do not duplicate folders.
        if (dataList.size > 0) {
            dataList.clear()
        }
        dataLoader = ScreenShotFolderStore(getProductId(), getOrderNo())
        dataList.addAll(dataLoader?.getFolders() as ArrayList<RecordScreenShotFolderModel>)
        adapter?.notifyDataSetChanged()
        updateEmptyState()
    }

    override fun refreshList() {
        try {
            // The deleting flag stays set until the delayed rebind finishes, or until an exception
            // clears it.
            setDeleting(true)
            if (isEditMode()) {
                //进入编辑模式，列表项带动画移入
                selectionManager?.slideInAll()
            } else {
                //退出编辑模式，列表项带动画移回
                selectionManager?.slideOutAll()
            }

            // The 200 ms delay lets the slide animation run before the adapter rebinds the rows.
            getRecyclerView()?.postDelayed({
                adapter?.notifyDataSetChanged()
                setDeleting(false)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
            setDeleting(false)
        }
    }

    fun updateSelectionState() {
        // `selectedList` is rebuilt from scratch, so it follows `dataList` order and never holds
        // duplicates. For example, with three folders where the first and third are checked, the
        // count becomes 2.
        if (selectedList.size > 0) {
            selectedList.clear()
        }
        dataList.filter {
            it.isSelect
        }.forEach { selectedList.add(it) }

        updateSelectCount(selectedList.size)
    }

    override fun onSelectAllToggled(select: Boolean) {
        dataList.forEach {
            it.isSelect = select
        }
        // Rows are rebound first so the checkboxes reflect the new flags, then the count is
        // updated.
        adapter?.notifyDataSetChanged()
        updateSelectionState()
    }

    override fun deleteSelected() {
        // Rows leave the screen before the store deletes the same `selectedList`, which is not
        // cleared here.
        dataList.removeAll(selectedList)
        adapter?.notifyDataSetChanged()
        dataLoader?.deleteFolders(selectedList)
        updateEmptyState()
    }

    override fun exitEditMode() {
        // Leaving edit mode closes the whole screen instead of returning to a normal list.
        finish()
    }

    override fun resetSelection() {
        // Only the model flags are reset; neither the adapter nor `selectedList` is touched.
        dataList.forEach {
            it.isSelect = false
        }
    }

    companion object {
        /**
         * With a null context no activity starts.
         */
        fun launch(context: Context?, productId: String, orderNo: String) {
            val intent = Intent(context, ScreenShotFolderActivity::class.java)
            val bundle = Bundle()
            bundle.putString("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putString("screen_shot_folder_name", "截图册")
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }
}

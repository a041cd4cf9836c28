/*
 * Shows the screenshots of one folder, lets the user select and delete some in edit mode, and
 * opens a viewer on tap otherwise. The folder model arrives as an intent extra written by launch.
 * initData copies its files into the base class's dataList, and initListeners then replaces them
 * with the store's files for the folder id. Each checkbox click flips the item's isSelect flag,
 * and updateSelection rebuilds selectedList from those flags rather than editing it item by item.
 * Deleting removes the selected items from the list and the store, and closes the screen with
 * RESULT_OK once the list is empty.
 */
package com.ixleria.android.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.R
import com.ixleria.android.home.search.adapter.BaseSearchAdapter
import com.ixleria.android.home.search.adapter.SearchViewHolder
import com.ixleria.android.model.RecordScreenShotFileModel
import com.ixleria.android.model.RecordScreenShotFolderModel
import com.ixleria.android.player.repository.ScreenShotFileStore
import com.ixleria.android.utils.AppUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
class ScreenShotFileActivity : BaseScreenShotActivity<RecordScreenShotFileModel>() {

    /**
     * Set from the folder extra in initData and stays null when the extra is missing; lookups then
     * use 0.
     */
    private var folderId: Long? = null
    /**
     * Created in initListeners from the product id and order number, and every use goes through a
     * safe call.
     */
    private var repository: ScreenShotFileStore? = null
    /**
     * Built in initAdapter over the same dataList instance, so changes to dataList appear only
     * after notifyDataSetChanged.
     */
    private var adapter: BaseSearchAdapter<RecordScreenShotFileModel>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a result for request code 103 with RESULT_OK, the list is replaced by the store's
        // files for the folder id carried in the returned intent.
        if (103 == requestCode && Activity.RESULT_OK == resultCode) {
            if (dataList.size > 0) dataList.clear()
            // A missing intent or extra gives folder id 0.
            val folderId = data?.getLongExtra("folder_id", 0L) ?: 0L
            // Requires repository to be set, as initListeners does, and the store to return an
            // ArrayList; otherwise the cast throws.
            dataList.addAll(repository?.getFilesByFolder(folderId) as ArrayList<RecordScreenShotFileModel>)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // The folder comes serialized under the key launch writes. A missing extra leaves the list
        // empty and the title null.
        val folderModel = intent.getSerializableExtra("screen_shot_folder") as RecordScreenShotFolderModel?
        folderModel?.let {
            folderId = it.folderId
            dataList.addAll(it.fileData)
        }
        setTitleText(folderModel?.folderName)
    }

    override fun initAdapter() {
        adapter = object : BaseSearchAdapter<RecordScreenShotFileModel>(context, dataList) {

            override fun getLayoutId() = R.layout.item_screen_shot_file

            // Binds one row: the checkbox mirrors isSelect and is shown only in edit mode, and the
            // image is dimmed to 0.8 alpha when the item is selected.
            override fun convert(holder: SearchViewHolder?, viewType: Int, item: RecordScreenShotFileModel?) {
                val ivScreenShot: ImageView? = holder?.findView(R.id.iv_screen_shot)
                val cbCheckBox: CheckBox? = holder?.findView(R.id.cb_checkbox)
                cbCheckBox?.isChecked = item?.isSelect == true
                // A new listener is set on each bind, so it acts on the item currently bound to
                // this row.
                cbCheckBox?.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View?) {
                        NBSActionInstrumentation.onClickEventEnter(view, this)
                        TrackEventHelper.trackOnClick(view)
                        VdsAgent.onClick(this, view)
                        item?.apply {
                            isSelect = !isSelect
                        }
                        // The flag is flipped first and selectedList is then rebuilt from all
                        // flags, so the count includes this click.
                        updateSelection()
                        ivScreenShot?.alpha = if (item?.isSelect == true) 0.8f else 1.0f
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                if (cbCheckBox != null) {
                    val visibility = if (isEditMode()) View.VISIBLE else View.GONE
                    cbCheckBox.visibility = visibility
                    VdsAgent.onSetViewVisibility(cbCheckBox, visibility)
                }
                // Alpha is set on every bind because rows are reused; otherwise a recycled row
                // could keep the dimming of a previous item.
                ivScreenShot?.alpha = if (item?.isSelect == true) 0.8f else 1.0f

                // Loads the file path and crops it to fill the image view.
                Glide.with(this@ScreenShotFileActivity.context)
                        .load(item?.path)
                        .centerCrop()
                        .into(ivScreenShot)

                holder?.setText4(R.id.tv_remarks, item?.remark)
            }

        }

        adapter?.setOnItemClickListener(object : BaseSearchAdapter.OnItemClickListener<RecordScreenShotFileModel> {
            override fun onItemClick(holder: SearchViewHolder?, item: RecordScreenShotFileModel?, position: Int) {
                // The cast throws if a null item is passed.
                item as RecordScreenShotFileModel
                if (isEditMode()) {
                    val cbCheckBox: CheckBox? = holder?.findView(R.id.cb_checkbox)
                    // In edit mode a row tap goes through the checkbox's click listener, so
                    // tapping the row and tapping the box toggle the item the same way.
                    cbCheckBox?.performClick()
                } else {
                    if (dataList.size == 0) {
                        return
                    }
                    // Opens the viewer on the whole list, starting at the tapped position.
                    AppUtils.showScreenShots(context as Activity, dataList, position)
                }
            }
        })
        getRecyclerView()?.adapter = adapter
    }

    override fun initListeners() {
        repository = ScreenShotFileStore(getProductId(), getOrderNo())
        // The folder's files are reloaded in place of the ones initData copied from the extra. A
        // null folder id falls back to 0.
        if (dataList.size > 0) dataList.clear()
        dataList.addAll(repository?.getFilesByFolder(folderId ?: 0L) as ArrayList<RecordScreenShotFileModel>)
        adapter?.notifyDataSetChanged()
        updateEmptyState()
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Clearing and refilling keeps duplicates from building up across clicks; for example, with
     * items 1 and 3 flagged the count becomes 2.
     */
    fun updateSelection() {
        // Clean selected item to ensure the list is up-to-date
        if (selectedList.size > 0) selectedList.clear()
        // Add selected item
        dataList.filter { it.isSelect }.forEach { selectedItem ->
            selectedList.add(selectedItem)
        }
        updateSelectCount(selectedList.size)
    }

    override fun onSelectAllToggled(isSelect: Boolean) {
        // Sets every flag, refreshes the rows so checkboxes and alpha follow, then recounts.
        dataList.forEach { item ->
            item.isSelect = isSelect
        }
        adapter?.notifyDataSetChanged()
        updateSelection()
    }

    override fun deleteSelected() {
        // Items leave the list and the view is refreshed before the store deletes them.
        dataList.removeAll(selectedList)
        adapter?.notifyDataSetChanged()
        repository?.deleteFiles(selectedList)
        // Only an emptied list leaves the screen; otherwise edit mode continues with the remaining
        // items.
        if (dataList.isEmpty()) {
            exitEditMode()
            updateEmptyState()
        }
    }

    override fun exitEditMode() {
        // Leaving edit mode here closes the screen with RESULT_OK instead of returning to browse
        // mode.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun resetSelection() {
        // Clears the flags only; it does not refresh the adapter or rebuild selectedList.
        dataList.forEach { item ->
            item.isSelect = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lifecycle overrides below only wrap the base call with tracing hooks. Tracing starts
        // before super so that the base setup falls inside the trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        /**
         * Packs the product id, order number and folder into the extras, the folder under the key
         * initData reads, and starts the screen for a result. A null context starts nothing.
         */
        fun launch(context: Activity?, productId: String, orderNo: String, folder: RecordScreenShotFolderModel?, requestCode: Int) {
            val intent = Intent(context, ScreenShotFileActivity::class.java)
            val bundle = Bundle().apply {
                putString("product_id", productId)
                putString("orderNo", orderNo)
                putSerializable("screen_shot_folder", folder)
            }
            intent.putExtras(bundle)
            context?.startActivityForResult(intent, requestCode)
        }
    }
}

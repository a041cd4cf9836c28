/*
 * Shows a mixed list of favorite categories and course nodes, picking a layout from each item's
 * type and binding it according to the shared select mode. Category rows show a name and a folder
 * icon. Course rows show a name, a video length and a download button whose look follows the
 * item's download task state. In select mode, both kinds of row show a checkbox that reflects the
 * item's isSelected flag. The row-click listener is handed to holders when they are created, so it
 * must be set before the list first lays out. The checkbox and download listeners are looked up at
 * click time.
 */
package com.ixleria.android.collection.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.callback.CheckedListener
import com.ixleria.android.collection.model.Category
import com.ixleria.android.collection.model.FavoriteCourseBean
import com.ixleria.android.collection.model.NodeBean
import com.ixleria.android.view.KoolDownStateBtn
import com.ixleria.downLoad.DownLoadTaskState

class FavoriteCourseAdapter(mContext: Context) : SelectableAdapter<RecyclerView.ViewHolder, FavoriteCourseBean>() {

    /**
     * This listener is passed into holders when they are created, so changing it later does not
     * reach holders that already exist.
     */
    private var itemClickListener: OnCollectionItemListener? = null
    private var checkBoxListener: CheckedListener<FavoriteCourseBean>? = null
    private val context: Context = mContext
    private var downLoadListener: OnCheckedCountListener? = null

    fun setItemClickListener(onItemClickListener: OnCollectionItemListener) {
        itemClickListener = onItemClickListener
    }

    fun setCheckBoxListener(onCheckBoxChangedListener: CheckedListener<FavoriteCourseBean>) {
        checkBoxListener = onCheckBoxChangedListener
    }

    fun setDownLoadListener(onDownLoadListener: OnCheckedCountListener) {
        downLoadListener = onDownLoadListener
    }

    /**
     * A null type maps to 0, which onCreateViewHolder sends to the plain layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItems()[position].type ?: 0
    }

    // view types 1 and 3 are category rows, 2 is a course node, anything else uses the plain layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1, 3 ->
                CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_course_categoryitem, parent, false), itemClickListener)
            2 ->
                CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_course_nodeitem, parent, false), itemClickListener)
            else ->
                OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_course_otheritem, parent, false))
        }
    }

    /**
     * An item is left unbound when its type is not 1, 2 or 3, or when its holder or payload class
     * does not match that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position]
        when {
            item.type == 1 || item.type == 3 ->
                if (holder is CategoryViewHolder && item.item is Category) {
                    holder.nameView.text = item.item.categoryName
                    // Select mode swaps to the small folder icon and shows the checkbox restored
                    // from isSelected, so a recycled row does not keep another item's check.
                    if (isSelectMode()) {
                        holder.icon.setImageResource(R.drawable.favorite_icon_wjj_small)
                        holder.checkBox.visibility = View.VISIBLE
                        holder.checkBox.isChecked = item.isSelected
                    } else {
                        holder.icon.setImageResource(R.drawable.favorite_icon_wjj)
                        holder.checkBox.visibility = View.GONE
                    }
                    // The listener is reset on every bind so the lambda captures the item now
                    // shown in this recycled holder.
                    holder.checkBox.setOnClickListener {
                        if (checkBoxListener != null) {
                            // The checkbox has already toggled itself when onClick runs, so
                            // isChecked is the new state; the item's isSelected is not changed
                            // here.
                            checkBoxListener?.onCheckedChanged(holder.checkBox.isChecked, item)
                        }
                    }
                }
            item.type == 2 ->
                if (holder is CourseViewHolder && item.item is NodeBean) {
                    holder.nameView.text = item.item.name
                    holder.lengthView.text = item.item.videoLength
                    // map the task state onto the button's numeric download state
                    val downLoadState = item.item.downLoadState
                    if (downLoadState == DownLoadTaskState.COMPLETE.value) {
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED)
                    } else if (downLoadState == DownLoadTaskState.STARTED.value) {
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START)
                        // Progress is set only for the started and paused states.
                        holder.downloadBtn.setProgress(item.item.downloadProcess)
                    } else if (downLoadState == DownLoadTaskState.PAUSED.value) {
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE)
                        holder.downloadBtn.setProgress(item.item.downloadProcess)
                    } else if (downLoadState == DownLoadTaskState.ERROR.value)
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR)
                    else if (downLoadState == DownLoadTaskState.WAIT.value)
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT)
                    else
                        holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT)

                    // Reports the position captured at bind time, which is an index into
                    // getItems().
                    holder.downloadBtn.setOnClickListener { downLoadListener?.onCheckedCountChanged(position) }

                    // Select mode hides the icon and the download button so the checkbox takes
                    // their place; leaving select mode brings both back.
                    if (isSelectMode()) {
                        holder.checkBox.visibility = View.VISIBLE
                        holder.icon.visibility = View.GONE
                        holder.checkBox.isChecked = item.isSelected
                        holder.downloadBtn.visibility = View.GONE
                    } else {
                        holder.downloadBtn.visibility = View.VISIBLE
                        holder.checkBox.visibility = View.GONE
                        holder.icon.visibility = View.VISIBLE
                    }

                    // The listener is reset on every bind for the same reason as on category rows:
                    // the lambda must see this row's current item.
                    holder.checkBox.setOnClickListener {
                        if (checkBoxListener != null) {
                            checkBoxListener?.onCheckedChanged((holder as CourseViewHolder).checkBox.isChecked, item)
                        }
                    }
                }
        }
    }
}

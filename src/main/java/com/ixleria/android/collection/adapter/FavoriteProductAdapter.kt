/*
 * Binds a flat list of favorite products, styling each row by its course status and by the shared
 * select mode. Row clicks and checkbox clicks go to separately set listeners. Status 1 rows get
 * the normal background, a dark name and an arrow. Other statuses get a gray background, a lighter
 * name and a status label. Select mode then overrides this with a checkbox and the normal
 * background for every row.
 */
package com.ixleria.android.collection.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.callback.CheckedListener
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.collection.model.FavoriteProduct

class FavoriteProductAdapter(mContext: Context) : SelectableAdapter<CollectionViewHolder, FavoriteProduct>() {

    /**
     * This listener is handed to each holder when it is created, so it must be set before rows are
     * made.
     */
    private var recycleItemClickListener: ItemClickListener? = null
    private var checkBoxListener: CheckedListener<FavoriteProduct>? = null
    private val context: Context = mContext

    fun setRecycleItemClickListener(onRecycleViewItemClickListener: ItemClickListener) {
        recycleItemClickListener = onRecycleViewItemClickListener
    }

    fun setCheckBoxListener(onCheckBoxChangedListener: CheckedListener<FavoriteProduct>) {
        checkBoxListener = onCheckBoxChangedListener
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    fun createProductViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.favorite_product_item, parent, false)
        return CollectionViewHolder(view, recycleItemClickListener)
    }

    fun bindProductViewHolder(holder: CollectionViewHolder, position: Int) {
        val item = getItems()[position]

        // course status 1 is active; 2, 3 and 4 get a status label
        if (item.courseStatus == 1) {
            holder.rlOutContainer.setBackgroundResource(R.drawable.favorite_item_bg)
            holder.statusImage.visibility = View.GONE
            holder.arrowImage.visibility = View.VISIBLE
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.c_4b4b5b))
        } else {
            holder.rlOutContainer.setBackgroundResource(R.drawable.favorite_item_gray_bg)
            holder.statusImage.visibility = View.VISIBLE
            holder.arrowImage.visibility = View.GONE
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2))
            if (item.courseStatus == 2)
                holder.statusImage.setBackgroundResource(R.drawable.label_prompt_out_of_school)
            else if (item.courseStatus == 3)
                holder.statusImage.setBackgroundResource(R.drawable.label_prompt_have_been_frozen)
            else if (item.courseStatus == 4)
                holder.statusImage.setBackgroundResource(R.drawable.label_prompt_expired_date)
        }

        holder.nameText.text = item.productName
        // TextUtils.isEmpty treats null and "" alike. Without an end date, only coursewareNum
        // fills collection_item; otherwise coursewareNum and endDateString fill the two arguments
        // of collection_desc.
        if (TextUtils.isEmpty(item.endDateString))
            holder.descText.text = context.getString(R.string.collection_item, item.coursewareNum)
        else
            holder.descText.text = context.getString(R.string.collection_desc, item.coursewareNum, item.endDateString)

        // Select mode gives every row the normal background, inactive rows included, and hides the
        // arrow so only the checkbox and the text remain.
        if (isSelectMode()) {
            holder.checkBox.visibility = View.VISIBLE
            holder.icImage.visibility = View.GONE
            holder.checkBox.isChecked = item.isSelected
            holder.arrowImage.visibility = View.GONE
            holder.rlOutContainer.setBackgroundResource(R.drawable.favorite_item_bg)
        } else {
            holder.checkBox.visibility = View.GONE
            holder.icImage.visibility = View.VISIBLE
            // Outside select mode, active rows show the arrow and inactive rows keep the gray
            // background; the status block above has already hidden the arrow for inactive rows.
            if (item.courseStatus == 1)
                holder.arrowImage.visibility = View.VISIBLE

            else
                holder.rlOutContainer.setBackgroundResource(R.drawable.favorite_item_gray_bg)
        }

        // The listener is reset on each bind so the lambda captures the item now shown, and
        // isChecked already holds the toggled state when the click arrives.
        holder.checkBox.setOnClickListener {
            if (checkBoxListener != null) {
                checkBoxListener?.onCheckedChanged((holder as CollectionViewHolder).checkBox.isChecked, item)
            }
        }
    }

    /**
     * Both overrides delegate to the public create and bind helpers.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return createProductViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        bindProductViewHolder(holder, position)
    }
}

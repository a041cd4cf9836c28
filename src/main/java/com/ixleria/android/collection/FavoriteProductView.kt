/*
 * Screen callbacks for favourite products; FavoriteProductListActivity implements them, and a null
 * or empty refresh shows its empty view.
 */
package com.ixleria.android.collection

import com.ixleria.android.collection.model.FavoriteProduct
import com.ixleria.android.event.MvpView

/** 收藏的课程列表 */
interface FavoriteProductView : MvpView {
    /** 无数据 */
    fun showNoData()

    fun showProducts(productList: List<FavoriteProduct>)

    /** 刷新视图 */
    fun refreshProducts(productList: List<FavoriteProduct>?)

}

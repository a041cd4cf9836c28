/*
 * Pages through a fixed list of ready-made views, adding a page's view to the container when it is
 * shown and removing it when it is dropped.
 */
package com.ixleria.android.vipcoach.selectdate.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ViewPagerAdapter(private val viewLists: MutableList<out View>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page's key is its own view, so the pager matches a key to a view by equality.
        return view == obj
    }

    override fun getCount(): Int {
        return viewLists.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewLists[position])
        return viewLists[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(viewLists[position])

    }
}

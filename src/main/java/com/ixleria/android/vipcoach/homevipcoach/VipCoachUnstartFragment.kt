/*
 * Subclass of BaseVipCoachFragment that adds only a factory and its own view-lookup cache.
 * Everything else comes from the base class.
 */
package com.ixleria.android.vipcoach.homevipcoach

import android.os.Bundle
import android.view.View

import java.util.HashMap

class VipCoachUnstartFragment : BaseVipCoachFragment() {
    companion object Factory {
        /**
         * The bundle becomes the arguments that the base class reads in onCreate.
         */
        fun newInstance(bundle: Bundle?): VipCoachUnstartFragment {
            val fragment = VipCoachUnstartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewCache7: HashMap<Int, View>? = null
    /**
     * Replaces the base lookup, so only viewCache7 holds cached views.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache7 ?: HashMap<Int, View>().also {
            viewCache7 = it
        }

        var result: View? = cache[id]
        if (result == null) {
            val view = view ?: return null

            result = view.findViewById(id)
            cache[id] = result
        }

        return result
    }

    override fun clearViewCache() {
        viewCache7?.clear()
    }

    /**
     * The base onDestroyView already calls this override, so viewCache7 is cleared twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

/*
 * Subclass of BaseVipTutorFragment that adds no behaviour. newInstance sets the given bundle,
 * possibly null, as the arguments that readArguments uses in onCreate.
 */
package com.ixleria.android.viptutor.home

import android.os.Bundle

class VipTutorUnStartFragment : BaseVipTutorFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object UnStartFragmentFactory{
        fun newInstance(args:Bundle?):VipTutorUnStartFragment{
            return VipTutorUnStartFragment().apply {
                arguments = args
            }
        }
    }
}

/*
 * Subclass of BaseVipTutorFragment that adds no behaviour. newInstance sets the given bundle,
 * possibly null, as the arguments that readArguments uses in onCreate.
 */
package com.ixleria.android.viptutor.home

import android.os.Bundle

class VipTutorFinishedFragment : BaseVipTutorFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FinishedFragmentFactory{
        fun newInstance(args:Bundle?):VipTutorFinishedFragment{
            return VipTutorFinishedFragment().apply {
                arguments = args
            }
        }
    }
}

/*
 * Supplies one shared click listener whose onClick does nothing, for views that require a listener
 * but should ignore taps.
 */
package com.ixleria.android.vipcoach.selectteacher

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class NoOpClickListener private constructor() : View.OnClickListener {

    override fun onClick(v: View) {

    }

    companion object {

        val instance = NoOpClickListener()
    }
}

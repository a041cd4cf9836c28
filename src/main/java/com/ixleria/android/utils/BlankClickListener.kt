/*
 * Shared click listener that does nothing, used for negative dialog buttons.
 */
package com.ixleria.android.utils

import android.view.View

internal object BlankClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}

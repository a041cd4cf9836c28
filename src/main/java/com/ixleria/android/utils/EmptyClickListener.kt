/*
 * Click listener object with an empty onClick, for buttons needing no action.
 */
package com.ixleria.android.utils

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}

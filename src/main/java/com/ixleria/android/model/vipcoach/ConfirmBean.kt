/*
 * Response model whose obj is untyped Any?, so callers must cast it.
 */
package com.ixleria.android.model.vipcoach

import com.ixleria.android.BaseResponseMode

data class ConfirmBean(
    var obj: Any?
):BaseResponseMode()

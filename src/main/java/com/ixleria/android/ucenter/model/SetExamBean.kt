/*
 * Response type whose single payload field, obj, is a plain integer.
 */
package com.ixleria.android.ucenter.model

import com.ixleria.android.BaseResponseMode

data class SetExamBean(
        var obj: Int
) : BaseResponseMode()

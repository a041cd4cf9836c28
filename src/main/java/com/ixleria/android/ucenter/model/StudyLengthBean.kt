/*
 * Response type whose obj holds one StudyLength and may be null.
 */
package com.ixleria.android.ucenter.model

import com.ixleria.android.BaseResponseMode

data class StudyLengthBean(
        val obj: StudyLength?
) : BaseResponseMode()

/*
 * Response type derived from BaseResponseMode that carries a nullable FavoriteCourse.
 */
package com.ixleria.android.collection.model

import com.ixleria.android.BaseResponseMode

data class FavoriteCourseResp(
        val obj: FavoriteCourse?
) : BaseResponseMode()

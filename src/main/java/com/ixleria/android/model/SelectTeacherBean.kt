/*
 * Response wrapper whose mutable obj holds an optional, mutable list of TeacherBean.
 */
package com.ixleria.android.model

import com.ixleria.android.BaseResponseMode

data class SelectTeacherBean(var obj: MutableList<TeacherBean>?) : BaseResponseMode() {
}

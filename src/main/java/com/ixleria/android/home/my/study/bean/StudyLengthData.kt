/*
 * Response wrapper whose obj carries a StudyLength payload, which may be null.
 */
package com.ixleria.android.home.my.study.bean

import com.ixleria.android.BaseResponseMode

data class StudyLengthData(val obj: StudyLength?) : BaseResponseMode()

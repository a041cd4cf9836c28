/*
 * Response model whose obj carries a nullable list of WeekTaskBean.
 */
package com.ixleria.android.zhitongche.weektaskdetail

import com.ixleria.android.BaseResponseMode

data class ZTCWTBean(val obj: List<WeekTaskBean>?) : BaseResponseMode()

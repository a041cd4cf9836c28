package com.ixleria.android.model.weeklycourse

import com.ixleria.android.BaseResponseMode

/**
 中间最上面一行的数据
 */
data class WeekTaskTopTip(var obj: WeekTaskTopTipBean) : BaseResponseMode()

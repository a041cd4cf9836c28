/*
 * Response type holding the list of menus in obj, which may be null.
 */
package com.ixleria.android.ucenter.model

import com.ixleria.android.BaseResponseMode

data class MenuListBean(
        var obj: List<Menu>?
) : BaseResponseMode()

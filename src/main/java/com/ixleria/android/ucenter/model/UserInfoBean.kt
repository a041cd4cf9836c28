/*
 * Response type whose obj holds a UserInfoExpandBean and may be null.
 */
package com.ixleria.android.ucenter.model

import com.ixleria.android.BaseResponseMode

data class UserInfoBean(
        var obj: UserInfoExpandBean?
) : BaseResponseMode()

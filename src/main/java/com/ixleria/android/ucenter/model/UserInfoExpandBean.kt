/*
 * Extends User with a mutable integer role, as a data class.
 */
package com.ixleria.android.ucenter.model

import com.ixleria.android.model.User

data class UserInfoExpandBean(var role:Int):User(){
}

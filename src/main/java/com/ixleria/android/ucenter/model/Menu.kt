/*
 * Holds one menu entry: whether it shows, its type, its target URL and optional extra counts.
 */
package com.ixleria.android.ucenter.model

data class Menu(
        /**
         * 该菜单是否显示
         */
        var display: Boolean,
        /**
         * 菜单类型
         */
        var menuType: Int,
        /**
         * URL
         */
        var url: String,
        /**
         * 该菜单的附加数据
         */
        var attachments: Attachments?
)

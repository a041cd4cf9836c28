package com.ixleria.android.ucenter.model

/**
 * @description: 我的首页菜单的附加数据
 */
data class Attachments(

        /////////////////////// 订单列表 /////////////////////////
        /**
         * 待付款订单数量
         */
        var noPayOrderNun: Int,

        /////////////////////// 优惠券 /////////////////////////

        /**
         * 即将过期优惠券数量
         */
        var expiredCouponNum: Int,

        /////////////////////// 收货地址 /////////////////////

        /**
         * 是否已经录入收货地址
         */
        var isSelectExpress: Boolean,

        /**
         * 未填写收货地址订单数量
         */
        var unselectedExpress: Int,

        /////////////////////// 修改考期 /////////////////////

        /**
         * 已签署协议但未设置考期的订单数量
         */
        var openProtocolNum: Int,

        /////////////////////// 学习群 /////////////////////

        /**
         * 微信群返回的状态
         */
        var wxStatus: Int,

        /////////////////////// 学习时间 /////////////////////

        /**
         * 距离考试剩余的时间
         */
        var examTime: Long
)

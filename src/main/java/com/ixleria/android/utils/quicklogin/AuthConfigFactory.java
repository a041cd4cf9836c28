/*
 * Builds the one-tap login authorization page style once and returns the same AuthUIConfig on
 * every later call. The builder sets colours, sizes and y offsets for the navigation bar, the
 * number, the slogan, the login button, the switch-account link and the agreement text at the
 * bottom, and names drawables by string. The result can be passed to QuickLogin.setUiConfig, and
 * QuickLogin.login then applies it to the page.
 */
package com.ixleria.android.utils.quicklogin;

import android.graphics.Color;
import android.view.Gravity;

import com.ixleria.android.utils.AppPreferences;
import com.mobile.auth.gatewayauth.AuthUIConfig;

public class AuthConfigFactory {
    /**
     * Filled on the first getUiConfig call and never cleared, so every later call returns this
     * same object.
     */
    private static AuthUIConfig cachedConfig;

    public static AuthUIConfig getUiConfig() {
        if (cachedConfig == null) {
            // AppPreferences.isSelectPrivatePolicy() is read only here, during the first build.
            // The privacy checked state therefore keeps the preference's value from that moment,
            // and later changes to the preference do not reach the cached config. The checkbox is
            // set hidden, though its checked and unchecked images are still supplied.
            cachedConfig = new AuthUIConfig.Builder()
                    .setWebViewStatusBarColor(Color.WHITE) //协议页状态栏颜色
                    .setStatusBarColor(Color.WHITE) //状态栏颜色
                    .setLightColor(true)
                    .setNavColor(Color.WHITE) //导航条颜色
                    .setNavText("") //导航文字
                    .setNavReturnImgPath("icon_close") //导航关闭按钮图片
                    .setNavReturnImgWidth(22) //导航关闭按钮图片宽度
                    .setNavReturnImgHeight(22) //导航关闭按钮图片高度
                    .setWebNavColor(Color.WHITE) //导航色
                    .setWebNavTextColor(Color.parseColor("#403D53")) //导航文字
                    .setWebNavReturnImgPath("icon_back") //协议页返回按钮图片

                    .setNumberColor(Color.parseColor("#2b2d44"))
                    .setNumberSize(28) //号码
                    .setNumFieldOffsetY(86) //号码位置

                    .setSloganTextColor(Color.parseColor("#9C9DA7")) //设置标语字体颜色
                    .setSloganTextSize(12) //设置标语字体大小
                    .setSloganOffsetY(134)// 设置标语控件在y轴的偏移量

                    .setLogBtnText("本机号码一键登录") //设置登录按钮文字
                    .setLogBtnTextColor(Color.WHITE) //设置登录按钮文字颜色
                    .setLogBtnTextSize(18) //设置登录按钮文字大小
                    .setLogBtnHeight(49) // 登录按钮的高度
                    .setLogBtnMarginLeftAndRight(20) // 登录按钮的左右偏移量
                    .setLogBtnBackgroundPath("quick_login_btn_green") // 登录按钮的背景图片
                    .setLogBtnOffsetY(210) // 设置登录按钮控件在y轴上的偏移量

                    .setSwitchAccText("其他手机号码登录") //设置切换账号按钮文字
                    .setSwitchAccTextColor(Color.parseColor("#ff6a6c7c")) //设置切换账号按钮文字颜色
                    .setSwitchAccTextSize(14) //设置切换账号按钮文字大小
                    .setSwitchOffsetY(280) // 设置切换按钮控件在y轴上的偏移量

                    .setAppPrivacyOne("《用户协议》","https://m.app.example/user/agreement1") //设置运营商协议外的自定义协议
                    .setAppPrivacyTwo("《隐私保护政策》","https://m.app.example/user/policy") //设置自定义协议
                    .setAppPrivacyColor(Color.parseColor("#7c8896"), Color.parseColor("#2ec4b6")).setPrivacyState(AppPreferences.isSelectPrivatePolicy()) //设置协议颜色
                    .setCheckboxHidden(true)  //设置checkbox是否隐藏
                    .setPrivacyOffsetY_B(30)
                    .setUncheckedImgPath("check_box_uncheck")
                    .setCheckedImgPath("check_box_check")//设置checkbox未勾选和勾选是状态的图片
                    .setProtocolGravity(Gravity.CENTER)//协议文字居中
                    .setPrivacyTextSize(12)//设置协议字体大小
                    .setLogBtnMarginLeftAndRight(20)
                    .setPrivacyBefore("登录即代表同意我们的")//设置协议语句之前的文字内容
                    .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》")//设置服务条款包裹符
                    .setProtocolLayoutGravity(Gravity.BOTTOM)
                    .create();
        }
        return cachedConfig;
    }
}

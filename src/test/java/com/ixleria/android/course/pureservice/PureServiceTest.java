package com.ixleria.android.course.pureservice;

import static org.junit.Assert.assertEquals;
import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.home.HomeFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PureServiceTest {

    /** A service-only course (type 5) opens its service grid; a tile opens its product's screen. */
    @Test
    public void serviceTileOpensItsScreen() {
        Intent intent = HomeFlow.open(HomeFlow.main(), "雅思答疑服务包");
        assertEquals(GeneralPureServiceActivity.class.getName(), intent.getComponent().getClassName());
        Activity services = HomeFlow.start(intent);
        AppTest.waitFor(() -> HomeFlow.find(services.getWindow().getDecorView(), "我的答疑") != null);
        Intent qa = HomeFlow.open(services, "我的答疑");
        assertEquals(com.ixleria.android.dayi.MyProblemLsitActivity.class.getName(), qa.getComponent().getClassName());
        assertEquals("A5009", qa.getStringExtra("orderNo"));
        HomeFlow.start(qa);

        assertEquals(null, HomeFlow.open(services, "课程延期")); // a service not opened for this course only says so
        assertEquals(services.getString(com.ixleria.android.R.string.not_support), HomeFlow.toast());
        // the mini-program tile hands over to WeChat; with no WeChat on the phone the app asks to install it
        HomeFlow.open(services, "打卡小程序");
        assertEquals(services.getString(com.ixleria.android.R.string.pay_wx_install), ShadowToast.getTextOfLatestToast());
    }

    /** A WeChat account tile (type 16) that came without its details only says the service is not available. */
    @Test
    public void weChatTileWithoutDetailsOnlySaysSo() {
        AppTest.server().data("home").getAsJsonObject("services").getAsJsonArray("A5009/5009").add(com.google.gson.JsonParser
                .parseString("{\"type\": 16, \"name\": \"班主任微信\", \"isSupport\": true, \"actionType\": 1}"));
        Activity services = HomeFlow.start(HomeFlow.open(HomeFlow.main(), "雅思答疑服务包"));
        AppTest.waitFor(() -> HomeFlow.find(services.getWindow().getDecorView(), "班主任微信") != null);
        HomeFlow.open(services, "班主任微信");
        assertEquals(services.getString(com.ixleria.android.R.string.not_support), HomeFlow.toast());
    }
}

package com.ixleria.android.home.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.collection.FavoriteCourseListActivity;
import com.ixleria.android.collection.FavoriteProductListActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.setting.SettingActivity;
import com.ixleria.android.live_calendar.LiveCalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyTabTest {

    private static MainActivity myTab() {
        MainActivity main = HomeFlow.main();
        main.findViewById(R.id.tab_my).performClick();
        AppTest.waitFor(() -> "2".equals(((android.widget.TextView) main.findViewById(R.id.mBGABadgeView)).getText().toString()));
        return main;
    }

    /** P2.17: the my tab shows the unread feedback count and opens settings (P2.18) and the live calendar (P2.15). */
    @Test
    public void myTabOpensSettingsAndCalendar() {
        MainActivity main = myTab();
        Intent settings = HomeFlow.tap(main, R.id.img_set);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity setting = HomeFlow.start(settings);
        setting.findViewById(R.id.layout_check_update).performClick(); // P2.18: the stand-in says this version is the latest
        AppTest.waitFor(() -> setting.getString(R.string.setting_update_latest).equals(HomeFlow.toast()));
        Intent calendar = HomeFlow.tap(main, R.id.layout_live_calendar);
        assertEquals(LiveCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Activity screen = HomeFlow.start(calendar);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "政治第一讲") != null);
    }

    /** P2.16: my tab -> favourites lists the products with favourite lessons -> a product's lessons. */
    @Test
    public void favouritesListTheirLessons() {
        Intent favourites = HomeFlow.tap(myTab(), R.id.layout_collection_box);
        assertEquals(FavoriteProductListActivity.class.getName(), favourites.getComponent().getClassName());
        Activity products = HomeFlow.start(favourites);
        AppTest.waitFor(() -> HomeFlow.find(products.getWindow().getDecorView(), "英语四级全程班") != null);
        Intent lessons = HomeFlow.open(products, "英语四级全程班");
        assertEquals(FavoriteCourseListActivity.class.getName(), lessons.getComponent().getClassName());
        Activity list = HomeFlow.start(lessons);
        AppTest.waitFor(() -> HomeFlow.find(list.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
    }
}

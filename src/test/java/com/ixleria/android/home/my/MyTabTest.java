package com.ixleria.android.home.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.collection.FavoriteCourseListActivity;
import com.ixleria.android.download.apkdownloader.service.DownloadService;
import com.ixleria.android.collection.FavoriteProductListActivity;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.setting.SettingActivity;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.course.live.LiveGeneralCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyTabTest {

    private static MainActivity myTab() {
        MainActivity main = HomeFlow.main();
        AppTest.tap(main.findViewById(R.id.tab_my));
        AppTest.waitFor(() -> "2".equals(((android.widget.TextView) main.findViewById(R.id.mBGABadgeView)).getText().toString()));
        return main;
    }

    /** The my tab shows the unread feedback count and opens settings and the live calendar, whose 查看课程 opens the live's course. */
    @Test
    public void myTabOpensSettingsAndCalendar() {
        MainActivity main = myTab();
        Intent settings = HomeFlow.tap(main, R.id.img_set);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity setting = HomeFlow.start(settings);
        AppTest.tap(setting.findViewById(R.id.layout_check_update)); // the stand-in says this version is the latest
        AppTest.waitFor(() -> setting.getString(R.string.setting_update_latest).equals(HomeFlow.toast()));
        // the live starts in a minute, so that it falls on the calendar's today at any hour (90 minutes on would be tomorrow after 22:30)
        AppTest.server().data("home").getAsJsonObject("lives").getAsJsonArray("1001").get(0).getAsJsonObject().addProperty("startOffsetMinutes", 1);
        Intent calendar = HomeFlow.tap(main, R.id.layout_live_calendar);
        assertEquals(LiveCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Activity screen = HomeFlow.start(calendar);
        AppTest.waitFor(() -> HomeFlow.find(screen.getWindow().getDecorView(), "政治第一讲") != null);
        View row = HomeFlow.find(screen.getWindow().getDecorView(), "政治第一讲"); // its 查看课程 opens the live's course
        while (HomeFlow.find(row, "查看课程") == null) {
            row = (View) row.getParent();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppTest.tap(HomeFlow.find(row, "查看课程"));
        AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveGeneralCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("考研政治直播课", course.getStringExtra("title"));
    }

    /** My tab -> 资料快递 opens the express page of the learner's menu, a page the server serves with its title. */
    @Test
    public void expressRowOpensItsPage() throws Exception {
        MainActivity main = myTab();
        AppTest.waitFor(() -> !com.ixleria.android.utils.AppPreferences.getH5AppExpressUrl().isEmpty()); // the my menu has arrived
        Intent page = HomeFlow.tap(main, R.id.layout_address);
        assertEquals(com.ixleria.android.webview.WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("intent_key_url");
        assertEquals(AppTest.server().url() + "/h5/my/express", url);
        HomeFlow.start(page);
        try (java.io.InputStream html = new java.net.URL(url).openStream()) {
            assertTrue(new String(html.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>资料快递</title>"));
        }
    }

    /** My tab -> my account lists the learner's money account with its balance: a new learner's is 0.00; its row opens the account's page. */
    @Test
    public void myAccountShowsTheBalance() {
        AppTest.login("13800000002", "another456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.tap(main.findViewById(R.id.tab_my));
        Activity account = HomeFlow.start(HomeFlow.tap(main, R.id.ll_my_account));
        AppTest.waitFor(() -> HomeFlow.find(account.getWindow().getDecorView(), "学习币") != null);
        assertNotNull(HomeFlow.find(account.getWindow().getDecorView(), account.getString(R.string.my_account_balance, "0.00")));
        Intent page = HomeFlow.open(account, "学习币"); // the row opens the account's page
        assertEquals(com.ixleria.android.webview.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_key_url").endsWith("/h5/my/deposit"));
    }

    /** My tab -> favourites lists the products with favourite lessons (编辑 chooses them with 全选 and 删除) -> a product's lessons, each with its download button; 编辑 starts choosing, 删除 removes the chosen. */
    @Test
    public void favouritesListTheirLessons() {
        Intent favourites = HomeFlow.tap(myTab(), R.id.layout_collection_box);
        assertEquals(FavoriteProductListActivity.class.getName(), favourites.getComponent().getClassName());
        Activity products = HomeFlow.start(favourites);
        AppTest.waitFor(() -> HomeFlow.find(products.getWindow().getDecorView(), "英语四级全程班") != null);
        TextView productsEdit = products.findViewById(R.id.mTvEdit); // 编辑 shows its word; 全选 and 删除 only in edit mode
        assertFalse(products.findViewById(R.id.mTvDel).isShown());
        AppTest.tap(productsEdit);
        AppTest.tap(products.findViewById(R.id.mCbxChooseAll));
        assertEquals(products.getString(R.string.select_all), ((TextView) products.findViewById(R.id.mCbxChooseAll)).getText().toString());
        assertEquals(products.getString(R.string.del_collection_num_desc, 1), ((TextView) products.findViewById(R.id.mTvDel)).getText().toString());
        AppTest.tap(productsEdit); // 取消
        assertEquals(products.getString(R.string.favorite_edit), productsEdit.getText().toString());
        assertFalse(products.findViewById(R.id.mTvDel).isShown());
        Intent lessons = HomeFlow.open(products, "英语四级全程班");
        assertEquals(FavoriteCourseListActivity.class.getName(), lessons.getComponent().getClassName());
        Activity list = HomeFlow.start(lessons);
        AppTest.waitFor(() -> HomeFlow.find(list.getWindow().getDecorView(), "1.2 核心词汇(下)") != null);
        View row = (View) HomeFlow.find(list.getWindow().getDecorView(), "1.2 核心词汇(下)").getParent();
        org.robolectric.shadows.ShadowStatFs.registerStats(com.ixleria.android.BaseApplication.getBaseInstance().getDownLoadRootPath(), 1_000_000, 900_000, 900_000); // the phone has room
        AppTest.tap(row.findViewById(R.id.download_btn)); // off Wi-Fi a download is refused
        AppTest.waitFor(() -> HomeFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流量使用提醒") != null);
        HomeFlow.open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        TextView edit = list.findViewById(R.id.mTvEdit);
        assertEquals(list.getString(R.string.favorite_edit), edit.getText().toString());
        AppTest.tap(edit);
        assertEquals("取消", edit.getText().toString()); // in edit mode the lessons can be chosen
        TextView del = list.findViewById(R.id.mTvDel);
        AppTest.tap(list.findViewById(R.id.mCbxChooseAll));
        assertEquals(list.getString(R.string.del_collection_num_desc, 2), del.getText().toString());
        AppTest.tap(list.findViewById(R.id.mCbxChooseAll)); // none chosen again
        HomeFlow.open(list, "1.2 核心词汇(下)");
        assertEquals(list.getString(R.string.del_collection_num_desc, 1), del.getText().toString());
        AppTest.tap(del);
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive)); // 确定
        AppTest.waitFor(() -> HomeFlow.find(list.getWindow().getDecorView(), "1.2 核心词汇(下)") == null);
        assertTrue(AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ixleria/favorites/filesManage")
                && "6102".equals(r.param("nodeIds")) && "A5001|5001".equals(r.param("ops"))));
        assertNotNull(HomeFlow.find(list.getWindow().getDecorView(), "1.1 核心词汇(上)"));
    }

    /** Settings -> check for updates: a newer version on offer is downloaded on Wi-Fi and handed to the installer. */
    @Test
    public void offeredUpdateIsDownloadedAndInstalled() {
        com.google.gson.JsonObject latest = AppTest.server().data("home").getAsJsonObject("appUpdate").getAsJsonObject("20001");
        latest.addProperty("status", 2);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
            shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadService.class),
                    Robolectric.buildService(DownloadService.class).create().get().onBind(null)); // Android binds the update service
            Activity setting = HomeFlow.start(HomeFlow.tap(myTab(), R.id.img_set));
            shadowOf(app).clearNextStartedActivities();
            AppTest.tap(setting.findViewById(R.id.layout_check_update));
            AppTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            java.io.File apk = new java.io.File(install.getData().getPath());
            AppTest.waitFor(() -> apk.length() == 30_000); // the published APK, whole
        } finally {
            latest.addProperty("status", 1);
        }
    }
}

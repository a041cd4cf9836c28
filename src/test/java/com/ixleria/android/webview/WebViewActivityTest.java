package com.ixleria.android.webview;

import static com.ixleria.android.ScreenFlow.back;
import static com.ixleria.android.ScreenFlow.next;
import static com.ixleria.android.ScreenFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.stubserver.ApiServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** Robolectric's WebView runs no JavaScript: the bridge is called as the page's script would call it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    /** A page asks who is signed in; the user signs in first, and the page then gets the user back. */
    @Test
    public void pageSignsTheUserInThroughTheBridge() {
        WebViewActivity screen = open(AppTest.server().url() + "/h5/message");
        assertEquals(AppTest.server().url() + "/h5/message", shadowOf(page).getLastLoadedUrl());
        bridge().KooLogin("{\"__token\":\"t1\"}");
        LoginActivity login = next(screen, LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "secret123");
        AppTest.tap(login.findViewById(R.id.bt_login));
        back(screen, login);
        bridge().KooLogin("{\"__token\":\"t2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String callback = shadowOf(page).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:window['ixleriaApp2jsBridge.callback']("));
        assertTrue(callback, callback.contains("\"userName\":\"learner\"") && callback.contains("\"__token\":\"t2\""));
    }

    /** A signed-in user follows a link from the page to a news site: the site's page asking who is signed in gets no answer. */
    @Test
    public void anotherSitesPageGetsNoUser() {
        AppTest.login();
        open(AppTest.server().url() + "/h5/message");
        bridge().KooLogin("{\"__token\":\"t4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"userName\":\"learner\""));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example.org/today");
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://news.example.org/today", null);
        bridge().KooLogin("{\"__token\":\"t5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shadowOf(page).getLastLoadedUrl().contains("t5"));
    }

    /** The page shows a picture from another site: the user's sid cookie is set for the app's server only. */
    @Test
    public void sidCookieStaysWithTheAppsServer() {
        AppTest.login();
        open(AppTest.server().url() + "/h5/message");
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://pictures.example.org/banner.png");
        assertTrue(CookieManager.getInstance().getCookie(AppTest.server().url() + "/h5/message").contains("sid="));
        assertEquals(null, CookieManager.getInstance().getCookie("https://pictures.example.org/banner.png"));
    }

    /** A page shares itself; the user copies its link from the share dialog. */
    @Test
    public void pageSharesItsLink() {
        open(AppTest.server().url() + "/h5/message");
        bridge().share("{\"shareTitle\":\"Spring course\",\"shareContent\":\"Learn with me\",\"shareUrl\":\"https://m.studyapp.example/c/7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.studyapp.example/c/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A page gives its share info; the toolbar's share icon shows, and its sheet copies the page's link. */
    @Test
    public void shareIconSharesThePage() {
        WebViewActivity screen = open(AppTest.server().url() + "/h5/message", true);
        bridge().getShareInfo("{\"url\":\"https://m.studyapp.example/c/8\",\"content\":\"Spring course\",\"showShareIcon\":0}");
        AppTest.waitFor(() -> screen.findViewById(R.id.fl_share).isShown());
        AppTest.tap(screen.findViewById(R.id.fl_share));
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.studyapp.example/c/8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A page saves its QR code to the album, whose folder can't be made (a file has its name): the user is told the save failed. */
    @Test
    public void qrCodeSaveFailureIsShown() throws Exception {
        open(AppTest.server().url() + "/h5/message");
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dearxy").createNewFile());
        bridge().saveImage("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", HomeFlow.toast());
    }

    /**
     * A page asks for a picture from the gallery; once the learner grants the permissions and picks one, the
     * picture opens in the crop screen, which Android (its activity check on) finds among the app's declared activities;
     * when the server refuses the cut picture's upload, the page's camera call is told so.
     */
    @Test
    public void pagePictureOpensInTheCropScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).checkActivities(true);
        onThePhone(new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).setPackage(app.getPackageManager().getPermissionControllerPackageName()));
        onThePhone(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE));
        File picture = new File(app.getCacheDir(), "page-picture.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));

        WebViewActivity screen = open(AppTest.server().url() + "/h5/message");
        bridge().takeCamera("{\"__token\":\"t3\",\"type\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTest.grantRequestedPermissions(screen));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertTrue(cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop).isShown());

        // the crop screen hands back the cut picture and the server refuses its upload: the page's camera call hears of it
        Uri cut = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(cut.getPath()).toPath(), Files.readAllBytes(picture.toPath()));
        AppTest.server().on("/upload/file", r -> ApiServer.fail(500, "upload refused"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cut));
        AppTest.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("__name: 'takeCamera',__status:1,__token:'t3'"));
    }

    /** The phone's own screen that answers the intent (its permission prompt, its gallery), as Android finds it. */
    private void onThePhone(Intent intent) {
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = intent.getPackage() != null ? intent.getPackage() : "com.android.gallery";
        screen.activityInfo.name = screen.activityInfo.packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, screen);
    }

    private WebViewActivity open(String url) {
        return open(url, false);
    }

    private WebViewActivity open(String url, boolean toolbar) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("intent_key_url", url).putExtra("intent_key_title", "")
                .putExtra("intent_key_is_show_toolbar", toolbar);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = find(screen.getWindow().getDecorView());
        return screen;
    }

    private WebViewActivity.JsBridge bridge() {
        return (WebViewActivity.JsBridge) shadowOf(page).getJavascriptInterface("AndroidInterface");
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

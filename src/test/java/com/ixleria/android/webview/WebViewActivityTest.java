package com.ixleria.android.webview;

import static com.ixleria.android.ScreenFlow.back;
import static com.ixleria.android.ScreenFlow.next;
import static com.ixleria.android.ScreenFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.ucenter.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric's WebView runs no JavaScript: the bridge is called as the page's script would call it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    /** P1.10: a page asks who is signed in; the user signs in first, and the page then gets the user back. */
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

    /** P1.13: a page shares itself; the user copies its link from the share dialog. */
    @Test
    public void pageSharesItsLink() {
        open(AppTest.server().url() + "/h5/message");
        bridge().share("{\"shareTitle\":\"Spring course\",\"shareContent\":\"Learn with me\",\"shareUrl\":\"https://m.studyapp.example/c/7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.studyapp.example/c/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private WebViewActivity open(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("intent_key_url", url).putExtra("intent_key_title", "");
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

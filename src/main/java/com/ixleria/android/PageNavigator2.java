/*
 * Declares the navigation actions a screen host offers: opening or replacing pages by class, with
 * extras or a request code for a result, plus toasts, titles and web pages.
 */
package com.ixleria.android;

import android.os.Bundle;

public interface PageNavigator2 {

    void openPage(Class<?> clazz);

    void replacePage(Class<?> clazz);

    void openPageForResult(Class<?> clazz, int requestCode);

    void openPageForResultWithExtras(Class<?> clazz, int requestCode, Bundle bundle);

    void openPageWithExtras(Class<?> clazz, Bundle bundle);

    void replacePageWithExtras(Class<?> clazz, Bundle bundle);

    void showToast(String msg);

    void openWebPage(String title, String url, boolean isShowShare, int clickType);

    void setTitle(String title);

    void openWebView(String orderUrl);
}

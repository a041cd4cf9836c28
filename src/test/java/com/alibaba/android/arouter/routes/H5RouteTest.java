/*
 * Checks that ARouter.init registers "/activity/h5" to the web view activity, both by resolving
 * the path and by navigating to it with a url extra that the started intent must carry.
 */
package com.alibaba.android.arouter.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5RouteTest {
    private static final String WEB_VIEW = "com.ixleria.android.webview.WebViewActivity";

    /** The "/activity/h5" route that ARouter.init registers opens the web page with its extras. */
    @Test
    public void initRegistersTheH5RouteToTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);

        Postcard postcard = ARouter.getInstance().build("/activity/h5");
        // completion resolves the route into the postcard's destination without starting anything,
        // so the target class can be checked on its own.
        LogisticsCenter.completion(postcard);
        assertEquals(WEB_VIEW, postcard.getDestination().getName());

        ARouter.getInstance().build("/activity/h5").withString("url", "http://localhost/h5").navigation(app);
        // Under Robolectric the start is recorded, not run; the next started intent is the one
        // navigation produced.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WEB_VIEW, intent.getComponent().getClassName());
        assertEquals("http://localhost/h5", intent.getStringExtra("url"));
    }
}

/*
 * Drives the sign screen as another app would, through an ACTION_VIEW intent with a custom-scheme
 * Uri naming the asking app. It then follows the sign screen to the login screen, signs in and
 * comes back. The test ends by polling the broadcasts recorded by Robolectric for the authorize
 * action's token.
 */
package com.ixleria.android.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixleria.android.ScreenFlow.back;
import static com.ixleria.android.ScreenFlow.next;
import static com.ixleria.android.ScreenFlow.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.ucenter.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /** Another app asks by Uri; the user, not signed in yet, signs in and the app gets its token by broadcast. */
    @Test
    public void authorisesAnotherAppAfterSigningIn() {
        // The appId query parameter names the asking app, and setClass makes the intent explicit,
        // so it reaches SignActivity directly.
        Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse("ixleria-auth://sign?appId=30001"))
                .setClass(RuntimeEnvironment.getApplication(), SignActivity.class);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, ask).setup().get();
        TextView name = sign.findViewById(R.id.tv_app_name);
        // The app name is filled in asynchronously, so the test waits for non-empty text before
        // comparing it.
        AppTest.waitFor(() -> name.getText().length() > 0);
        assertEquals("学习日历", name.getText().toString());

        // No learner is signed in yet, so the sign screen is expected to have started the login
        // screen.
        LoginActivity login = next(sign, LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "secret123");
        AppTest.tap(login.findViewById(R.id.bt_login));
        back(sign, login);

        // The broadcast comes asynchronously after signing in, so token() is polled until it stops
        // returning null.
        AppTest.waitFor(() -> token() != null);
        assertEquals(32, token().length());
    }

    /**
     * Scans every broadcast recorded by the shadow application in send order and returns the first
     * matching action's token extra, or null if none has been sent.
     */
    private static String token() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.ixleria.android.authorize".equals(intent.getAction())) {
                return intent.getStringExtra("token");
            }
        }
        return null;
    }
}

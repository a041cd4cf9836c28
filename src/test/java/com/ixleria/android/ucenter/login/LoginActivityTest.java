package com.ixleria.android.ucenter.login;

import static org.junit.Assert.assertEquals;

import com.ixleria.android.AppTest;
import com.ixleria.android.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** P1.5: signing in by password keeps the user's session. */
    @Test
    public void passwordLoginKeepsTheUser() {
        AppTest.login();
        assertEquals("learner", UserManager.getCurrentUser().getUser_name());
    }
}

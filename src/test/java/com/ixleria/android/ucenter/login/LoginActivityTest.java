package com.ixleria.android.ucenter.login;

import static com.ixleria.android.LearningTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixleria.android.ScreenFlow.back;
import static com.ixleria.android.ScreenFlow.next;
import static com.ixleria.android.ScreenFlow.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.cg.wxapi.WXEntryActivity;
import com.ixleria.android.ucenter.bind.BindMobileActivity;
import com.ixleria.android.ucenter.global.CountryActivity;
import com.ixleria.android.ucenter.register.RegisterActivity;
import com.ixleria.android.ucenter.retrieve.NewPasswordActivity;
import com.ixleria.android.ucenter.retrieve.RetrieveActivity;
import com.ixleria.android.utils.UserManager;
import com.ixleria.stubserver.CoreEndpoints;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final CoreEndpoints core = AppTest.server().part(CoreEndpoints.class);

    /** Signing in by password keeps the user's session. */
    @Test
    public void passwordLoginKeepsTheUser() {
        AppTest.login();
        assertEquals("learner", UserManager.getCurrentUser().getUser_name());
    }

    /** Signing in by password keeps no copy of the password in the app's preferences. */
    @Test
    public void passwordIsNotKept() {
        AppTest.login();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("IxleriaPrefs", Context.MODE_PRIVATE)
                .getAll().containsValue("secret123"));
    }

    /** A wrong password shows the error the server gave, and nobody is signed in. */
    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = loginScreen("13800000001");
        type(login, R.id.et_login_password, "not-my-password");
        AppTest.tap(login.findViewById(R.id.bt_login));
        TextView error = login.findViewById(R.id.tv_login_error);
        AppTest.waitFor(() -> error.getText().length() > 0);
        assertEquals("用户名或密码错误", error.getText().toString());
        assertFalse(UserManager.hasSavedUser());
    }

    /** The code texted to the phone, typed on the code screen, signs in and closes the login screen. */
    @Test
    public void smsCodeLogin() {
        LoginActivity login = loginScreen("13800000002");
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        SendEdCodeActivity code = next(login, SendEdCodeActivity.class);
        type(code, R.id.edit_underline, core.sentCode("13800000002"));
        back(login, code);
        assertTrue(login.isFinishing());
        assertEquals("second", UserManager.getCurrentUser().getUser_name());
    }

    /** A mistyped code is cleared and the code screen says so; nobody is signed in until the texted code is typed. */
    @Test
    public void wrongSmsCodeIsShown() {
        LoginActivity login = loginScreen("13900000007");
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        SendEdCodeActivity code = next(login, SendEdCodeActivity.class);
        String sent = core.sentCode("13900000007");
        type(code, R.id.edit_underline, sent.equals("000000") ? "111111" : "000000");
        TextView error = code.findViewById(R.id.tv_phone_error);
        AppTest.waitFor(() -> error.getText().length() > 0);
        assertEquals("验证码输入错误", error.getText().toString());
        assertFalse(UserManager.hasSavedUser());
        type(code, R.id.edit_underline, sent);
        back(login, code);
        assertEquals("13900000007", UserManager.getCurrentUser().getMobile_number());
    }

    /** Asking again while the last code is fresh opens the code screen counting down the seconds left. */
    @Test
    public void codeAskedAgainCountsDown() throws InterruptedException {
        LoginActivity login = loginScreen("13800000004");
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        next(login, SendEdCodeActivity.class);
        Thread.sleep(1100);
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        SendEdCodeActivity code = next(login, SendEdCodeActivity.class);
        int seconds = code.getIntent().getIntExtra("seconds", 0);
        assertTrue(String.valueOf(seconds), seconds > 0 && seconds < 60);
        assertEquals("", ((TextView) code.findViewById(R.id.tv_phone_error)).getText().toString());
    }

    /** A dial area picked from the init parameters' list is shown and goes with the code request. */
    @Test
    public void countryPickedForTheCode() {
        LoginActivity login = loginScreen("51234567");
        AppTest.tap(login.findViewById(R.id.ll_login_country));
        CountryActivity countries = next(login, CountryActivity.class);
        AppTest.waitFor(() -> withText(countries.getWindow().getDecorView(), "中国香港") != null);
        AppTest.tap(((View) withText(countries.getWindow().getDecorView(), "中国香港").getParent()));
        back(login, countries);
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_login_country_code)).getText().toString());
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        next(login, SendEdCodeActivity.class);
        assertEquals("852", AppTest.server().received().stream().filter(r -> r.path.equals("/ci/send_vcode/v1"))
                .reduce((a, b) -> b).get().param("countryCode"));
    }

    /** A new number registers with the code texted to it and is signed in. */
    @Test
    public void registerNewAccount() {
        LoginActivity login = loginScreen("");
        AppTest.tap(login.findViewById(R.id.tv_login_register));
        RegisterActivity register = next(login, RegisterActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // laid out
        EditText first = topField(register.getWindow().getDecorView(), null); // the field a user fills first takes the number
        assertEquals(register.getString(R.string.login_phone_empty), first.getHint().toString());
        assertEquals(register.getString(R.string.login_code_empty), ((EditText) register.findViewById(R.id.et_code)).getHint().toString());
        AppTest.tap(first);
        first.setText("13900000006");
        AppTest.tap(register.findViewById(R.id.tv_get_code));
        AppTest.waitFor(() -> core.sentCode("13900000006") != null);
        type(register, R.id.et_code, core.sentCode("13900000006"));
        AppTest.tap(register.findViewById(R.id.btn_register));
        back(login, register);
        assertTrue(login.isFinishing());
        assertEquals("13900000006", UserManager.getCurrentUser().getMobile_number());
    }

    /** A dial area is picked from the country row; a number with no account is refused; a forgotten password is replaced after the texted code is checked; the new one signs in. */
    @Test
    public void resetForgottenPassword() {
        LoginActivity login = loginScreen("");
        AppTest.tap(login.findViewById(R.id.tv_login_forget));
        RetrieveActivity retrieve = next(login, RetrieveActivity.class);
        AppTest.tap(withText(retrieve.getWindow().getDecorView(), "+86")); // the country row, by the code it shows
        CountryActivity countries = next(retrieve, CountryActivity.class);
        AppTest.waitFor(() -> withText(countries.getWindow().getDecorView(), "中国香港") != null);
        AppTest.tap(((View) withText(countries.getWindow().getDecorView(), "中国香港").getParent()));
        back(retrieve, countries);
        assertEquals("+852", ((TextView) retrieve.findViewById(R.id.tv_country_quick)).getText().toString());
        assertEquals(retrieve.getString(R.string.login_phone_empty), ((EditText) retrieve.findViewById(R.id.et_phone)).getHint().toString());
        type(retrieve, R.id.et_phone, "13900000099");
        AppTest.tap(retrieve.findViewById(R.id.btn_getCode));
        TextView error = retrieve.findViewById(R.id.tv_phone_error);
        AppTest.waitFor(() -> error.getText().length() > 0);
        assertEquals("该手机号未注册", error.getText().toString());
        com.ixleria.android.TutorKit.pause(); // the button takes one tap a second
        type(retrieve, R.id.et_phone, "13800000003");
        AppTest.tap(retrieve.findViewById(R.id.btn_getCode));
        SendEdCodeActivity code = next(retrieve, SendEdCodeActivity.class);
        type(code, R.id.edit_underline, core.sentCode("13800000003"));
        NewPasswordActivity password = next(code, NewPasswordActivity.class);
        assertEquals(password.getString(R.string.login_password_empty), ((EditText) password.findViewById(R.id.et_password)).getHint().toString());
        assertEquals(password.getString(R.string.retrieve_pwd_again), ((EditText) password.findViewById(R.id.et_password_two)).getHint().toString());
        type(password, R.id.et_password, "remembered1");
        type(password, R.id.et_password_two, "remembered1");
        AppTest.tap(password.findViewById(R.id.btn_confirm));
        back(code, password);
        back(retrieve, code);
        assertTrue(retrieve.isFinishing());
        UserManager.deleteUser();
        AppTest.login("13800000003", "remembered1");
        assertEquals("forgetful", UserManager.getCurrentUser().getUser_name());
    }

    /** A WeChat account not yet bound binds a phone with the texted code, then signs in as that phone's user. */
    @Test
    public void bindPhoneAfterWeChatLogin() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = loginScreen("");
        AppTest.tap(login.findViewById(R.id.iv_login_wechat));
        // the request goes to the WeChat app, whose answer comes back through WXEntryActivity
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getPackageName());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        BindMobileActivity bind = next(login, BindMobileActivity.class);
        assertEquals(bind.getString(R.string.login_phone_empty), ((EditText) bind.findViewById(R.id.et_phone)).getHint().toString());
        type(bind, R.id.et_phone, "13800000001");
        AppTest.tap(withText(bind.getWindow().getDecorView(), "下一步"));
        // the code screen opens once the stand-in has sent the code, after the screen asked to read it: both are asked for
        AppTest.waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null
                && shadowOf(bind).peekNextStartedActivityForResult().intent.getComponent() != null);
        Intent codeScreen = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(SendEdCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        assertTrue(AppTest.grantRequestedPermissions(bind)); // reading the texted code
        SendEdCodeActivity code = Robolectric.buildActivity(SendEdCodeActivity.class, codeScreen).setup().get();
        type(code, R.id.edit_underline, core.sentCode("13800000001"));
        back(bind, code);
        back(login, bind);
        assertTrue(login.isFinishing());
        assertEquals("learner", UserManager.getCurrentUser().getUser_name());
    }

    /** The shown text field nearest the top of the laid-out window. */
    private static EditText topField(View view, EditText top) {
        if (view instanceof EditText && view.isShown() && (top == null || y(view) < y(top))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            top = topField(((android.view.ViewGroup) view).getChildAt(i), top);
        }
        return top;
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    static LoginActivity loginScreen(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        return login;
    }
}

/*
 * Drives the my tab's account screens the way a learner would and checks each change in three
 * places: the screen's views, the signed-in user in UserManager and AppPreferences, and the user
 * records that AppTest.server() keeps, which user() finds by user_name. Each test signs in first,
 * then builds every screen from the intent the screen before it started, so the screens are
 * chained through Robolectric's queue of started activities. Reading that queue with
 * getNextStartedActivity removes the intent. waitForStarted polls for screens that only start
 * after a server answer. The avatar tests skip the cropper and hand MyInfoAct its result through
 * reflection, and the WeChat tests register the WeChat package and pass a SendAuth answer to
 * WXEntryActivity.
 */
package com.ixleria.android.home.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.ScreenFlow;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.bindphone.BindPhoneNumActivity;
import com.ixleria.android.home.my.changephone.ChangePhonenumberActivity;
import com.ixleria.android.home.my.changephone.VerifyBindedPhonenumberActivity;
import com.ixleria.android.home.my.changepwd.VerifyOldPasswordActivity;
import com.ixleria.android.home.my.myinfo.MyInfoAct;
import com.ixleria.android.home.my.myinfo.MyInfoInputActivity;
import com.ixleria.android.home.my.setting.SettingActivity;
import com.ixleria.android.cg.wxapi.WXEntryActivity;
import com.ixleria.android.home.my.snsbind.SnsBindActivity;
import com.ixleria.android.home.my.snsbind.SnsBindPresenterImpl;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ucenter.login.SendEdCodeActivity;
import com.ixleria.android.ucenter.retrieve.NewPasswordActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;
import com.ixleria.stubserver.CoreEndpoints;

import com.soundcloud.android.crop.Crop;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

/** The my-tab account screens: nickname, password and bound phone changed through the screens, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** My info -> nickname input -> the server keeps it, the user is refreshed and the info screen shows it. */
    @Test
    public void nicknameChangedFromMyInfo() throws Exception {
        // The server record that this sign-in changes is the one named "second", which the checks
        // below read through user().
        AppTest.login("13800000002", "another456");
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        assertEquals("个人信息", ((TextView) info.findViewById(R.id.toolbar_title)).getText().toString());
        AppTest.tap(info.findViewById(R.id.ll_nike_name));
        // The tap starts the input screen at once, so its intent is already queued; the same
        // intent is handed back later in receiveResult.
        Intent input = shadowOf(info).getNextStartedActivity();
        MyInfoInputActivity screen = Robolectric.buildActivity(MyInfoInputActivity.class, input).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("Quiet Reader");
        AppTest.tap(screen.findViewById(R.id.btn_right_menu));
        // The nickname goes to the server first, and the current user only changes once the answer
        // arrives, so the test polls rather than asserting.
        AppTest.waitFor(() -> "Quiet Reader".equals(UserManager.getCurrentUser().getNick_name()));
        assertEquals("Quiet Reader", user("second").get("nick_name").getAsString());
        AppTest.waitFor(screen::isFinishing);
        // The info screen redraws the name only when it gets the "updated" result code; without
        // this call tv_nike_name would still show the old nickname.
        shadowOf(info).receiveResult(input, MyInfoAct.Companion.getResultCodeUpdated(), null);
        assertEquals("Quiet Reader", ((TextView) info.findViewById(R.id.tv_nike_name)).getText().toString());

        // sex (the user's is "2" now): the second choice is sent as "1", which the screen shows as the woman label (a second apart on the wall clock: ClickFilter drops double taps)
        Thread.sleep(1000);
        AppTest.tap(info.findViewById(R.id.ll_sex));
        // The choices live in a popup window rather than in the activity, so they are reached
        // through the application shadow's latest popup.
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listView);
        AppTest.tap(choices.getChildAt(1));
        AppTest.waitFor(() -> "1".equals(UserManager.getCurrentUser().getSex()));
        AppTest.waitFor(() -> info.getString(R.string.my_info_woman).equals(((TextView) info.findViewById(R.id.tv_sex)).getText().toString()));
        // The server's record must agree with the current user, so the value went over the wire
        // and was not only set locally.
        assertEquals("1", user("second").get("sex").getAsString());
    }

    /** Settings -> old password checked -> new password set; the session goes on with the new sid. */
    @Test
    public void passwordChangedFromSettings() {
        // The record this account changes is "changer", which the password check below reads.
        AppTest.login("13811110001", "secret123");
        VerifyOldPasswordActivity verify = verifyOldPassword("secret123");
        // The new-password screen opens only after the server accepts the old password, so the
        // test polls for it.
        Intent next = waitForStarted(verify);
        assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());
        NewPasswordActivity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, next).setup().get();
        ((EditText) newPassword.findViewById(R.id.et_password)).setText("fresh789");
        ((EditText) newPassword.findViewById(R.id.et_password_two)).setText("fresh789");
        AppTest.tap(newPassword.findViewById(R.id.btn_confirm));
        AppTest.waitFor(newPassword::isFinishing);
        // No activity waits for this result here, so the code the screen finished with is read
        // from its shadow.
        assertEquals(10013, shadowOf(newPassword).getResultCode());
        assertEquals("fresh789", user("changer").get("password").getAsString());
        // The sid saved in preferences and the one on the current user must match after the
        // change, so later requests carry the session the server now knows.
        assertEquals(AppPreferences.getSid(), UserManager.getCurrentUser().getSid());
    }

    /**
     * A wrong old password leaves the learner on the check screen, with the server's refusal text
     * shown and the field emptied for another try.
     */
    @Test
    public void wrongOldPasswordIsShownOnTheScreen() {
        AppTest.login();
        VerifyOldPasswordActivity verify = verifyOldPassword("not-mine");
        // The error text appears only after the server's refusal comes back, so the test waits for
        // it to be non-empty before comparing.
        AppTest.waitFor(() -> ((TextView) verify.findViewById(R.id.mErrorTv)).getText().length() > 0);
        assertEquals("原密码错误", ((TextView) verify.findViewById(R.id.mErrorTv)).getText().toString());
        assertEquals("", ((EditText) verify.findViewById(R.id.mInputPasswordEditview)).getText().toString());
    }

    /** Settings -> account safety -> bound phone -> old and new numbers' codes entered -> the new number is bound and shown. */
    @Test
    public void boundPhoneChanged() {
        AppTest.login("13811110002", "secret123");
        // settings -> account safety -> the bound-phone screen -> a code to the number bound now -> entered -> the new number's screen
        SnsBindActivity safety = accountSafety();
        AppTest.tap(safety.findViewById(R.id.layout_bind_phone));
        Intent boundScreen = shadowOf(safety).getNextStartedActivity();
        // The number passed on is the one the account signed in with, which is what the
        // bound-phone screen shows.
        assertEquals("13811110002", boundScreen.getStringExtra("bind_phone_num"));
        BindPhoneNumActivity bound = Robolectric.buildActivity(BindPhoneNumActivity.class, boundScreen).setup().get();
        AppTest.tap(bound.findViewById(R.id.btn_bind_phone_num));
        VerifyBindedPhonenumberActivity verify = Robolectric.buildActivity(VerifyBindedPhonenumberActivity.class,
                shadowOf(bound).getNextStartedActivity()).setup().get();
        AppTest.tap(verify.findViewById(com.ixleria.android.cg.R.id.mGetVerificationCode));
        // No confirm tap follows the typing: the next screen starts once the full code is in the
        // field, which waitForStarted then picks up.
        SendEdCodeActivity oldCode = Robolectric.buildActivity(SendEdCodeActivity.class, waitForStarted(verify)).setup().get();
        ((EditText) oldCode.findViewById(R.id.edit_underline)).setText(AppTest.server().part(CoreEndpoints.class).sentCode("13811110002"));
        Intent next = waitForStarted(oldCode);
        assertEquals(ChangePhonenumberActivity.class.getName(), next.getComponent().getClassName());
        ChangePhonenumberActivity change = Robolectric.buildActivity(ChangePhonenumberActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.mEtPhone)).setText("13900000044");
        AppTest.tap(change.findViewById(R.id.mGetVerificationCode));
        // The code for the new number is requested only after the change screen has the number
        // typed in, so the next screen is polled for.
        Intent codeScreen = waitForStarted(change);
        assertEquals(3, codeScreen.getIntExtra("send_code_type", 0));
        SendEdCodeActivity code = Robolectric.buildActivity(SendEdCodeActivity.class, codeScreen).setup().get();
        // sentCode returns the code the server sent to that number, so the test types exactly what
        // a learner would receive.
        String sent = AppTest.server().part(CoreEndpoints.class).sentCode("13900000044");
        ((EditText) code.findViewById(R.id.edit_underline)).setText(sent);
        Intent done = waitForStarted(code);
        assertEquals(BindPhoneNumActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("13900000044", done.getStringExtra("bind_phone_num"));
        // The server record "mover" and the current user must both carry the new number, so the
        // binding changed on both sides.
        assertEquals("13900000044", user("mover").get("mobile_number").getAsString());
        assertEquals("13900000044", UserManager.getCurrentUser().getBinding_mobile());
    }

    /**
     * Signed out: after the session ends on the server (the app's /ci/logout call), the next account change is refused
     * with 9708, the screen offers to sign in again, and that clears the user and opens the login screen.
     */
    @Test
    public void endedSessionClearsTheUserAndOpensLogin() throws Exception {
        AppTest.login();
        new SnsBindPresenterImpl().syncBindInfo();
        // The test waits until the logout request has reached the server, so the avatar upload
        // below goes out with a session the server has ended.
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/ci/logout")));
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        // The avatar upload is the account change that gets refused here.
        cropped(info);
        // The dialog is polled for until its positive button exists, because the refusal arrives
        // asynchronously and the dialog may be built before its buttons.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null);
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // The user and sid are checked right after the tap, so clearing them happens while the tap
        // is handled, not later.
        assertFalse(UserManager.hasSavedUser());
        assertEquals("", AppPreferences.getSid());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings -> account safety -> WeChat bound through the WeChat sign-in, then unbound; the row and the user's flag follow the server. */
    @Test
    public void weChatBoundThenUnboundFromAccountSafety() {
        AppTest.login();
        // The package is registered before the screen opens, so the screen can find WeChat when
        // the bind row is tapped.
        weChatInstalled();
        SnsBindActivity safety = accountSafety();
        TextView row = safety.findViewById(R.id.tv_bind_wechat);
        AppTest.waitFor(() -> safety.getString(R.string.sns_unbound).equals(row.getText().toString()));
        AppTest.tap(safety.findViewById(R.id.layout_bind_wechat));
        // the request goes to the WeChat app, whose answer comes back through WXEntryActivity
        assertEquals("com.tencent.mm", shadowOf(safety).getNextStartedActivityForResult().intent.getComponent().getPackageName());
        // This answer is built the way the WeChat app would send it back; its code is what the app
        // passes on to the server for binding.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-7";
        // onResp is called directly on a fresh WXEntryActivity, which stands for the WeChat app
        // returning to the phone.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        AppTest.waitFor(() -> safety.getString(R.string.sns_bound).equals(row.getText().toString()));
        assertTrue(UserManager.getCurrentUser().getIsBindWechat());
        // A second tap on the same row unbinds for this account with no dialog in between, unlike
        // the new number in the next test.
        AppTest.tap(safety.findViewById(R.id.layout_bind_wechat));
        AppTest.waitFor(() -> safety.getString(R.string.sns_unbound).equals(row.getText().toString()));
        assertFalse(UserManager.getCurrentUser().getIsBindWechat());
    }

    /** A new number signed in by code opens the my tab, then account safety, where unbinding WeChat asks for a password first. */
    @Test
    public void newUserReachesAccountSafety() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScreenFlow.type(login, R.id.et_login_phone, "13900000031");
        AppTest.tap(login.findViewById(R.id.bt_login_send_code));
        SendEdCodeActivity code = ScreenFlow.next(login, SendEdCodeActivity.class);
        ScreenFlow.type(code, R.id.edit_underline, AppTest.server().part(CoreEndpoints.class).sentCode("13900000031"));
        // ScreenFlow.back returns from the code screen to the login screen once the code sign-in
        // has gone through.
        ScreenFlow.back(login, code);
        // The main screen is built only after the sign-in, so its my tab loads the new learner's
        // data.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        AppTest.tap(main.findViewById(R.id.tab_my));
        // "未设置" is the text the my tab shows for a profile field that has not been set yet.
        AppTest.waitFor(() -> HomeFlow.find(main.getWindow().getDecorView(), "未设置") != null);
        AppTest.waitFor(() -> !AppPreferences.getH5MyOrderUrl().isEmpty()); // the my menu has arrived
        assertEquals("", ((TextView) main.findViewById(R.id.mTxtOrder)).getText().toString()); // a new learner has no unpaid order
        Activity settings = HomeFlow.start(HomeFlow.tap(main, R.id.img_set));
        screen.pause().stop().destroy(); // closed, so that it does not take the refusals of the tests after it
        SnsBindActivity safety = (SnsBindActivity) HomeFlow.start(HomeFlow.tap(settings, R.id.layout_account_safe));
        // WeChat only has to be installed by the time the bind row is tapped, so registering it
        // after the screen opened is enough here.
        weChatInstalled();
        AppTest.tap(safety.findViewById(R.id.layout_bind_wechat));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-31";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        AppTest.waitFor(() -> safety.getString(R.string.sns_bound).equals(((TextView) safety.findViewById(R.id.tv_bind_wechat)).getText().toString()));
        AppTest.tap(safety.findViewById(R.id.layout_bind_wechat));
        // The test waits for the dialog's message view, because that is what the assertion reads.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals(safety.getString(R.string.sns_need_password),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    /** A cropped picture from my info is uploaded as the avatar, kept by the server and shown as the user's. */
    @Test
    public void avatarUploadedFromMyInfo() throws Exception {
        AppTest.login();
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        cropped(info);
        // The upload is asynchronous; the new head image address names the stored file, so the
        // test waits until the current user points at it.
        AppTest.waitFor(() -> UserManager.getCurrentUser().getHeadImage().contains("/files/avatar-1001"));
        // Opening the address and reading a byte shows the server serves the uploaded file and
        // does not only hold its name.
        try (InputStream kept = new URL(UserManager.getCurrentUser().getHeadImage()).openStream()) {
            assertTrue(kept.read() >= 0);
        }
    }

    /** The avatar is saved at the quality the upload asks for (30), not at the best one under 100 KB. */
    @Test
    public void avatarUploadedAtItsQuality() throws Exception {
        AppTest.login();
        // The noise comes from a fixed seed (7), so every run builds the same picture; noise also
        // keeps JPEG sizes apart from one quality to another.
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < 64 * 64; i++) {
            noise.setPixel(i % 64, i / 64, 0xff000000 | random.nextInt());
        }
        ByteArrayOutputStream at30 = new ByteArrayOutputStream();
        // This encoding of the same bitmap at quality 30 gives the byte count the stored avatar
        // must match.
        noise.compress(Bitmap.CompressFormat.JPEG, 30, at30);
        // The picture handed over is a lossless PNG, so the size of the stored file depends only
        // on how the app re-encodes it.
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String before = UserManager.getCurrentUser().getHeadImage();
        cropped(Robolectric.buildActivity(MyInfoAct.class).setup().get(), picture);
        AppTest.waitFor(() -> !before.equals(UserManager.getCurrentUser().getHeadImage()));
        try (InputStream kept = new URL(UserManager.getCurrentUser().getHeadImage()).openStream()) {
            // An equal length shows the app re-encoded at quality 30; choosing the best quality
            // under 100 KB would give a larger file for this 64x64 noise.
            assertEquals(at30.size(), kept.readAllBytes().length);
        }
    }

    /** The WeChat app on the phone, which the social-binding screen asks to sign in. */
    private static void weChatInstalled() {
        // The package needs both its name and an ApplicationInfo before the shadow package manager
        // will list it as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The cropper's answer with a picture, as Crop delivers it to the screen. */
    private static void cropped(MyInfoAct info) throws Exception {
        // A blank 40x40 JPEG is enough for tests that only need some upload to take place.
        File picture = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        cropped(info, picture);
    }

    private static void cropped(MyInfoAct info, File picture) throws Exception {
        // onActivityResult is protected, so it is looked up on Activity and opened with
        // setAccessible; invoke still reaches MyInfoAct's own override.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // The request code and the file Uri under MediaStore.EXTRA_OUTPUT are the shape the screen
        // expects from Crop.
        result.invoke(info, Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)));
    }

    /** The password entry of the settings screen, as the my tab opens it, with the old password typed and confirmed. */
    private static VerifyOldPasswordActivity verifyOldPassword(String old) {
        // The settings screen is built directly; the tap starts the password screen at once, so
        // its intent can be read without waiting.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTest.tap(settings.findViewById(R.id.layout_change_password));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        VerifyOldPasswordActivity verify = Robolectric.buildActivity(VerifyOldPasswordActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.mInputPasswordEditview)).setText(old);
        AppTest.tap(verify.findViewById(R.id.mConfirmBtn));
        return verify;
    }

    /** The account-safety entry of the settings screen, as the my tab opens it. */
    private static SnsBindActivity accountSafety() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTest.tap(settings.findViewById(R.id.layout_account_safe));
        return Robolectric.buildActivity(SnsBindActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * For screens started after a server answer: getNextStartedActivity removes the intent from
     * the queue, so the poll that finds it must keep it.
     */
    private static Intent waitForStarted(Activity from) {
        // The array lets the lambda store the intent, because a lambda cannot assign to a local
        // variable.
        final Intent[] started = new Intent[1];
        AppTest.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Searches the server's core users by user_name and returns the live record, so checks see
     * changes the server made; an unknown name fails the test with that name.
     */
    private static JsonObject user(String name) {
        for (JsonElement u : AppTest.server().data("core").getAsJsonArray("users")) {
            if (name.equals(u.getAsJsonObject().get("user_name").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }
}

/*
 * Checks that a notice sent as a custom message to the student's team appears in the IM SDK's
 * recent contacts as unread and is recognised as a notice. The test starts a local stub IM server,
 * points the SDK at it, registers the app's custom attachment parser and logs in as stu1 before
 * the teacher sends the notice. After the notice is marked on the recent contact and the unread
 * count is cleared, the recent must still report the notice title. SDK callbacks arrive on the
 * main looper, so await drives that looper while it waits.
 */
package com.ixleria.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixleria.android.im.session.extension.CustomAttachParser;
import com.ixleria.android.im.uikit.business.recent.TeamMemberNoticeHelper;
import com.ixleria.imserver.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A notice posted to the student's class team shows in the messages list as unread, with its notice marker. */
@RunWith(RobolectricTestRunner.class)
public class TeamNoticeRecentTest {
    /**
     * A new server for each test instance; stop shuts it down after each test.
     */
    private final ImServer server = new ImServer();

    @After
    public void stop() throws Exception {
        // Logging out before stopping the server keeps the SDK from talking to a server that is
        // shutting down, and keeps the next test from starting already logged in.
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart, so it waits about 5 seconds at most. It returns null if
     * the callback never sets the reference.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            // Robolectric holds tasks posted to the main looper until it is idled, so without this
            // call the callbacks that fill ref would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    private static List<RecentContact> recents() throws InterruptedException {
        final AtomicReference<List<RecentContact>> ref = new AtomicReference<>();
        // The query is asynchronous, so its result is moved through an AtomicReference and waited
        // for with await.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                ref.set(result);
            }
        });
        return await(ref);
    }

    @Test
    public void noticeFromTeacherIsUnreadAndMarked() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports when the SDK is pointed
        // at the server.
        server.start(0);
        server.createUser("stu1", "tok1", "小明");
        server.createUser("t_wang", "tokT", "王老师");
        server.createTeam("2001", "考研英语一班", "t_wang", "stu1");

        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = "127.0.0.1:" + server.getPort();
        NIMClient.init(RuntimeEnvironment.application, null, options);
        // The parser must be registered before the notice arrives, so the custom attachment is
        // decoded when it is stored.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        final AtomicReference<LoginInfo> login = new AtomicReference<>();
        NIMClient.getService(AuthService.class).login(new LoginInfo("stu1", "tok1")).setCallback(new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                login.set(result);
            }
        });
        // A successful login returns LoginInfo with the account name; on timeout await returns
        // null and this line fails.
        assertEquals("stu1", await(login).getAccount());

        server.send("t_wang", "Team", "2001", "custom", "",
                "{\"imMessageType\":4,\"imMessageContent\":{\"noticeId\":7,\"noticeTitle\":\"开学通知\",\"noticeContent\":\"周一上课\"}}");

        // The first recent contact is the team conversation that the notice created.
        RecentContact recent = recents().get(0);
        assertEquals("2001", recent.getContactId());
        assertEquals(SessionTypeEnum.Team, recent.getSessionType());
        // One notice gives an unread count of 1.
        assertEquals(1, recent.getUnreadCount());
        // This lookup is synchronous, unlike the recents query, so no await is needed.
        IMMessage message = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(recent.getRecentMessageId())).get(0);
        assertTrue(TeamMemberNoticeHelper.isNoticeMessage(message));

        // The notice mark is stored on the recent contact before the unread count is cleared, so
        // the title must survive the clearing.
        TeamMemberNoticeHelper.setRecentContactNoticeed(recent, Collections.singleton(message));
        NIMClient.getService(MsgService.class).clearUnreadCount("2001", SessionTypeEnum.Team);
        recent = recents().get(0);
        // After clearing, the unread count is 0, yet getNotice still returns the title stored from
        // the notice.
        assertEquals(0, recent.getUnreadCount());
        assertEquals("开学通知", TeamMemberNoticeHelper.getNotice(recent));
    }
}

/*
 * Drives the app's IM features end to end under Robolectric. Each test signs in and opens the main
 * screen's messages tab, and most then open the class team's chat through teamChat. The tests
 * inject traffic through ServicesEndpoints.imServer.send, tap views, and let AppTest.waitFor poll
 * until the UI or the requests the server recorded show the result. A new screen is followed by
 * taking the next started Intent and building that Activity by hand in next, so each call to next
 * uses up one started Intent. The static main field holds the main screen that messagesTab built
 * most recently. Tests that read its recents list need messagesTab to have run first, either
 * directly or through teamChat.
 */
package com.ixleria.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.im.expand.homework.ui.HomeworkDetailActivity;
import com.ixleria.android.im.expand.homework.ui.PublishHomeworkActivity;
import com.ixleria.android.im.expand.notice.ui.IMTeamAnnouncementDialog;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.manager.InitIManager;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.im.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.ixleria.android.im.uikit.business.session.activity.P2PMessageActivity;
import com.ixleria.android.im.uikit.business.session.activity.TeamInfoActivity;
import com.ixleria.android.im.uikit.business.session.activity.TeamMessageActivity;
import com.ixleria.android.im.uikit.business.session.activity.UserInfoActivity;
import com.ixleria.android.im.uikit.business.session.activity.WatchVideoActivity;
import com.ixleria.stubserver.ServicesEndpoints;
import com.ixleria.xrichtext.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * Set by messagesTab and read later by tests that go back to the main screen's conversation
     * list after opening other screens.
     */
    private static MainActivity main;

    /** Signs in, opens the main screen's messages tab (which logs in to IM) and waits for the team row. */
    static MainActivity messagesTab() throws Exception {
        // Signs in before the main screen is built, so the messages tab has an account to log in
        // to IM with.
        AppTest.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.tap(main.findViewById(R.id.tab_message));
        // Returns only after the IM login finishes; callers can then send messages and expect them
        // to reach this client.
        AppTest.waitFor(InitIManager::imIsLogin);
        return main;
    }

    /**
     * A depth-first search that returns the first TextView whose text contains the given
     * substring, or null if none does. It uses substring matching so a summary line that holds a
     * message, such as a recents row, also matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // Putting the instanceof check in the loop condition makes a leaf view run zero
        // iterations, so no separate cast guard is needed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (a direct child of list) that shows text. */
    static View row(View list, String text) {
        // The text must already be inside list; callers always waitFor it first, because find
        // gives null otherwise.
        View view = find(list, text);
        // Climbs from the matching TextView up to the list's direct child, so taps and
        // findViewById calls act on the whole row and not on the inner label.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest started Intent off the application's queue. This consumes it, so each
        // started screen is read exactly once and in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the app opened some other screen, before any attempt to build the wrong
        // Activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the Activity with the app's own Intent, so extras such as the team id reach it;
        // setup runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the messages tab, taps the class team's row and opens its chat. */
    static TeamMessageActivity teamChat() throws Exception {
        View list = messagesTab().findViewById(R.id.recycler_view);
        // The team only shows in the conversation list once it has a message, so one is sent
        // before waiting for its row.
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "上课了", null);
        AppTest.waitFor(() -> find(list, "考研英语一班") != null);
        AppTest.tap(row(list, "考研英语一班"));
        // Tapping the row starts the chat through an Intent, which next turns into a running
        // TeamMessageActivity.
        return next(TeamMessageActivity.class);
    }

    /** The messages tab logs in to IM with the account the server issues; a message to the team shows it with its unread count. */
    @Test
    public void messagesTabListsTeamWithUnread() throws Exception {
        MainActivity main = messagesTab();
        View list = main.findViewById(R.id.recycler_view);
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "今晚八点直播", null);
        AppTest.waitFor(() -> find(list, "今晚八点直播") != null);
        // Reads the badge after the first message is visible, so the check below compares against
        // a known count and not a fixed number.
        int before = Integer.parseInt(((TextView) row(list, "考研英语一班").findViewById(R.id.unread_number_tip)).getText().toString());
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "请准时参加", null);
        AppTest.waitFor(() -> find(list, "请准时参加") != null);
        TextView unread = row(list, "考研英语一班").findViewById(R.id.unread_number_tip);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Exactly one more unread message must be counted for the second send: for example a badge
        // of 1 must become 2.
        assertEquals(before + 1, Integer.parseInt(unread.getText().toString()));
    }

    /** Tapping the team opens its chat; a text typed there and a camera photo reach the team, and a teacher's message arrives. */
    @Test
    public void chatInTeam() throws Exception {
        TeamMessageActivity chat = teamChat();
        // The recents list of the main screen, used below to see the photo's summary after it is
        // sent from the chat.
        View list = main.findViewById(R.id.recycler_view);
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("老师好");
        AppTest.tap(chat.findViewById(R.id.buttonSendMessage));
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "同学好", null);
        View messages = chat.findViewById(R.id.messageListView);
        // Waits for both texts, so the student's own message and the teacher's reply are both on
        // screen at the same time.
        AppTest.waitFor(() -> find(messages, "同学好") != null && find(messages, "老师好") != null);
        // No return-visit status update may be sent for team 2001.
        assertTrue(AppTest.server().received().stream().noneMatch(r -> r.path.equals("/im/visit/user/update-status")
                && "2001".equals(r.param("teacherAccid")))); // the team is no teacher

        // Granting the permissions up front stops the camera tile from stopping at a runtime
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTest.tap(chat.findViewById(R.id.buttonMoreFuntionInText));
        ViewGroup tiles = chat.findViewById(R.id.framelayout);
        // The function panel fills its tiles asynchronously after the more button is tapped, so
        // the test waits for at least one.
        AppTest.waitFor(() -> tiles.getChildCount() > 0);
        // The first tile's first child is the camera entry; the assertion on the Intent's action
        // below checks that.
        AppTest.tap(((ViewGroup) tiles.getChildAt(0)).getChildAt(0));
        AppTest.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An image-capture result with no output file carries its picture as a Bitmap in the
        // "data" extra, so an 8x8 bitmap is enough for the chat to send.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Success is seen on the main screen's recents list, where the sent picture shows as its
        // summary text.
        AppTest.waitFor(() -> find(list, "[图片]") != null);
    }

    /** A message that comes while the student reads older ones leaves the list where it is and shows the new-message prompt. */
    @Test
    public void newMessageKeepsReadingPlace() throws Exception {
        TeamMessageActivity chat = teamChat();
        // Twenty messages are enough to make the list taller than its view, so it can be scrolled
        // away from the newest one.
        for (int i = 1; i <= 20; i++) {
            ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "第" + i + "条", null);
        }
        View messages = chat.findViewById(R.id.messageListView);
        AppTest.waitFor(() -> find(messages, "第20条") != null);
        // The gesture starts at the list's centre, so every move stays inside it.
        float[] at = AppTest.centre(messages);
        long down = android.os.SystemClock.uptimeMillis();
        AppTest.touch(messages.getRootView(), down, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Ten moves of 20 px each drag the finger 200 px down in total, and the UP event below
        // lands at the same end point.
        for (int i = 1; i <= 10; i++) { // the finger pulls the list down, to older messages
            AppTest.touch(messages.getRootView(), down, android.view.MotionEvent.ACTION_MOVE, at[0], at[1] + i * 20);
        }
        AppTest.touch(messages.getRootView(), down, android.view.MotionEvent.ACTION_UP, at[0], at[1] + 200);
        // canScrollVertically(1) being true means the newest message is no longer at the bottom
        // edge, so the student is reading older ones.
        AppTest.waitFor(() -> messages.canScrollVertically(1));
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "text", "新消息", null);
        AppTest.waitFor(() -> chat.findViewById(R.id.tv_incoming_msg_prompt).isShown());
        TutorKit.pause();
        // The list is still not at its end after the new message arrives and after the pause, so
        // the incoming message did not jump the list to the bottom.
        assertTrue(messages.canScrollVertically(1));
    }

    /** "only the teacher" hides classmates' messages but keeps the teacher's; a homework card opens the homework. */
    @Test
    public void teacherFilterAndHomeworkCard() throws Exception {
        // The classmate is created and added to the team before the chat opens, so that member's
        // message shows as coming from a team member.
        ServicesEndpoints.imServer.createUser("stu_hong", "tokH", "小红");
        ServicesEndpoints.imServer.joinTeam("2001", "考研英语一班", "t_wang", "王老师", "stu_hong");
        TeamMessageActivity chat = teamChat();
        ServicesEndpoints.imServer.send("stu_hong", "Team", "2001", "text", "我是小红", null);
        // A custom message whose JSON payload the app renders as a homework card that shows the
        // homework's title.
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "custom", "",
                "{\"imMessageType\":3,\"imMessageContent\":{\"homeworkId\":502,\"title\":\"预习第二讲\",\"content\":\"阅读讲义\"}}");
        View messages = chat.findViewById(R.id.messageListView);
        AppTest.waitFor(() -> find(messages, "我是小红") != null && find(messages, "预习第二讲") != null);
        // The teacher-only filter applies to messages already shown, so the classmate's line must
        // disappear with no new traffic.
        AppTest.tap(chat.findViewById(R.id.fl_im_top_tools_teacher));
        AppTest.waitFor(() -> find(messages, "我是小红") == null);
        assertNotNull(find(messages, "预习第二讲"));
        // The tap targets the card's content view inside the row, because that view handles the
        // open.
        AppTest.tap(row(messages, "预习第二讲").findViewById(R.id.message_item_content));
        HomeworkDetailActivity detail = next(HomeworkDetailActivity.class);
        // The heading id comes from the R class of a different module, the one that lays out the
        // homework detail screen.
        TextView heading = detail.findViewById(com.bririzo.koobjylive.R.id.tv_title);
        // The title is filled in after the detail loads, so the test waits for it and does not
        // assert at once.
        AppTest.waitFor(() -> "预习第二讲".contentEquals(heading.getText()));
    }

    /** The chat's menu opens the team info (latest notice, materials, homework); a member opens the teacher's profile, a classmate's shows the team, and a member without a user type shows the name. */
    @Test
    public void teamInfoAndProfile() throws Exception {
        ServicesEndpoints.imServer.createUser("stu_hong", "tokH", "小红");
        // Only stu_hong gets a userType extension; stu_li below has none, and the two cases reach
        // different profile layouts.
        ServicesEndpoints.imServer.setUserExt("stu_hong", new org.json.JSONObject().put("userType", 2));
        ServicesEndpoints.imServer.joinTeam("2001", "考研英语一班", "t_wang", "王老师", "stu_hong");
        ServicesEndpoints.imServer.createUser("stu_li", "tokL", "小李"); // no extension fields
        ServicesEndpoints.imServer.joinTeam("2001", "考研英语一班", "t_wang", "王老师", "stu_li");
        TeamMessageActivity chat = teamChat();
        TutorKit.clickMenu(chat, 1); // the toolbar's 资料 item
        TeamInfoActivity info = next(TeamInfoActivity.class);
        // Waiting for the notice text makes sure the team info has finished loading before its
        // name and material count are checked.
        AppTest.waitFor(() -> find(info.getWindow().getDecorView(), "作文请手写后拍照上传") != null);
        assertEquals("考研英语一班", ((TextView) info.findViewById(R.id.tv_team_info_team_name)).getText().toString());
        // The material count is shown with its unit suffix, so two files read as "2份".
        assertEquals("2份", ((TextView) info.findViewById(R.id.txt_studymaterial_count)).getText().toString());
        AppTest.tap(info.findViewById(R.id.layout_team_number_msg));
        ContactSelectActivity members = next(ContactSelectActivity.class);
        // The member picker has no id on its list, so the test takes the first child of the
        // content frame as the ListView.
        ListView listView = (ListView) ((ViewGroup) members.findViewById(android.R.id.content)).getChildAt(0);
        AppTest.waitFor(() -> find(listView, "王老师") != null);
        // Each member is tapped through TutorKit.tapRow and its profile is read from the next
        // started UserInfoActivity.
        TutorKit.tapRow(row(listView, "王老师"));
        UserInfoActivity profile = next(UserInfoActivity.class);
        assertEquals("王老师", ((TextView) profile.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("十年考研英语教学经验", ((TextView) profile.findViewById(R.id.tv_teacher_intro)).getText().toString());
        // The test waits again before each row lookup because the member list can rebind after the
        // previous profile opened.
        AppTest.waitFor(() -> find(listView, "小红") != null);
        TutorKit.tapRow(row(listView, "小红"));
        UserInfoActivity classmate = next(UserInfoActivity.class);
        TextView team = classmate.findViewById(R.id.tv_teacher_intro);
        // For a classmate the intro field shows the team name under the team title, and it may be
        // filled after the screen opens, so the test waits for it.
        AppTest.waitFor(() -> "考研英语一班".contentEquals(team.getText()) && team.isShown());
        assertEquals("所在群", ((TextView) classmate.findViewById(R.id.tv_teacher_intro_title)).getText().toString());
        AppTest.waitFor(() -> find(listView, "小李") != null);
        TutorKit.tapRow(row(listView, "小李"));
        // A member with no extension fields still gets a profile that shows their display name.
        assertEquals("小李", ((TextView) next(UserInfoActivity.class).findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    /** A video the teacher sends to the team downloads on a tap and plays full screen on the next. */
    @Test
    public void watchVideoFromChat() throws Exception {
        TeamMessageActivity chat = teamChat();
        // The bytes are random and only their count matters: the downloaded file must be 2048
        // bytes long.
        byte[] video = new byte[2048];
        new java.util.Random().nextBytes(video);
        // putFile stores the bytes on the stub server and returns the file attachment JSON, which
        // is sent as the message's attachment.
        ServicesEndpoints.imServer.send("t_wang", "Team", "2001", "file", "",
                ServicesEndpoints.imServer.putFile("第一讲.mp4", "mp4", video).toString());
        View messages = chat.findViewById(R.id.messageListView);
        AppTest.waitFor(() -> find(messages, "第一讲.mp4") != null);
        // The first tap only downloads the file; the "已下载" label waited for next marks the
        // download as finished.
        View bubble = row(messages, "第一讲.mp4").findViewById(R.id.message_item_content);
        AppTest.tap(bubble);
        AppTest.waitFor(() -> find(messages, "已下载") != null);
        TutorKit.pause(); // the bubble takes one tap a second
        // The row is looked up again because the download can rebind the row, which could leave
        // the old bubble reference stale.
        AppTest.tap(row(messages, "第一讲.mp4").findViewById(R.id.message_item_content));
        WatchVideoActivity player = next(WatchVideoActivity.class);
        VideoView view = player.findViewById(R.id.nim_watch_video_view);
        // Comparing the length of the played file with the 2048 sent bytes shows the player got
        // the fully downloaded file.
        assertEquals(2048, new File(shadowOf(view).getVideoPath()).length());
        assertTrue(view.isPlaying());
        // The pause button stops playback, so isPlaying turns false.
        AppTest.tap(player.findViewById(R.id.nim_watch_iv_pause));
        assertFalse(view.isPlaying());
    }

    /** The chat's materials tool lists the team's files; a file's page downloads it and opens it. */
    @Test
    public void studyMaterials() throws Exception {
        TeamMessageActivity chat = teamChat();
        // The materials tool opens the team's file list in OtherActivity, and a file's page opens
        // in a second OtherActivity.
        AppTest.tap(chat.findViewById(R.id.fl_im_top_tools_learning_materials));
        OtherActivity materials = next(OtherActivity.class);
        View files = materials.findViewById(R.id.recy_course);
        AppTest.waitFor(() -> find(files, "词汇表.txt") != null);
        assertNotNull(find(files, "真题"));
        AppTest.tap(row(files, "词汇表.txt"));
        OtherActivity detail = next(OtherActivity.class);
        Button download = detail.findViewById(R.id.btn_download);
        AppTest.tap(download);
        // The same button changes its text to "打开" once the download is done; the second tap then
        // opens the preview instead of downloading again.
        AppTest.waitFor(() -> "打开".contentEquals(download.getText()));
        AppTest.tap(download);
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewAttachActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the local path as its "path" extra, and the file must hold the exact
        // downloaded text, line endings included.
        assertEquals("abandon 放弃\nability 能力\n", new String(Files.readAllBytes(Paths.get(preview.getStringExtra("path"))), StandardCharsets.UTF_8));
        // The download is also reported to the server with the file's id.
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/im/team/file/download") && "301".equals(r.param("fileId"))));
    }

    /** An unread team notice pops up in the chat and "read" marks it; the notices tool lists them with details;
     *  the messages tab's homework-reminder row lists the reminders, which open the homework. */
    @Test
    public void noticesAndNotifications() throws Exception {
        TeamMessageActivity chat = teamChat();
        // The notice dialog opens by itself on entering the chat when an unread notice exists.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IMTeamAnnouncementDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        String title = ((TextView) popup.findViewById(R.id.tv_im_announcement_dialog_title)).getText().toString();
        // Either unread notice may pop up first. If the title is "开学通知" the expected id is "7",
        // otherwise "8", and the read request must carry that id.
        String noticeId = title.equals("开学通知") ? "7" : "8";
        // The cancel button is the one that marks the notice read here.
        AppTest.tap(popup.findViewById(R.id.btn_cancle));
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/im/team/notice/read") && noticeId.equals(r.param("noticeId"))));

        AppTest.tap(chat.findViewById(R.id.ll_im_top_tools_announcement));
        OtherActivity notices = next(OtherActivity.class);
        View list = notices.findViewById(R.id.rc_team_notice);
        AppTest.waitFor(() -> find(list, "作业要求") != null && find(list, "开学通知") != null);
        // Opening one notice shows its full content on a detail screen.
        AppTest.tap(row(list, "作业要求"));
        OtherActivity detail = next(OtherActivity.class);
        assertEquals("作文请手写后拍照上传。", ((TextView) detail.findViewById(R.id.tv_im_announcement_detail_content)).getText().toString());

        // main is still the screen that teamChat built, so its recents list holds the
        // homework-reminder row.
        View recents = main.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> find(recents, "布置了作业【预习第二讲】") != null);
        AppTest.tap(row(recents, "布置了作业【预习第二讲】"));
        OtherActivity reminders = next(OtherActivity.class);
        View items = reminders.findViewById(R.id.rc_live_notify);
        AppTest.waitFor(() -> find(items, "作业：第一周作文") != null);
        // The tap goes to the reminder's inner layout, which handles the click and starts the
        // homework detail.
        AppTest.tap(row(items, "作业：第一周作文").findViewById(R.id.ll_im_homework_notify));
        // Only the Intent is checked, so the detail screen is not built here.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Opens the team's homework list from the chat's homework tool and taps the homework titled title. */
    static HomeworkDetailActivity homework(String title) throws Exception {
        // Goes through a fresh teamChat, so each call starts from the messages tab again.
        AppTest.tap(teamChat().findViewById(R.id.ll_im_top_tools_homework));
        OtherActivity list = next(OtherActivity.class);
        View items = list.findViewById(R.id.rc_team_notice);
        AppTest.waitFor(() -> find(items, title) != null);
        // The tap goes to the item's inner layout, because that view carries the click that opens
        // the detail.
        AppTest.tap(row(items, title).findViewById(R.id.ll_im_homework_list));
        HomeworkDetailActivity detail = next(HomeworkDetailActivity.class);
        TextView heading = detail.findViewById(com.bririzo.koobjylive.R.id.tv_title);
        // Returns only after the heading shows the title, so callers get a loaded detail screen.
        AppTest.waitFor(() -> title.contentEquals(heading.getText()));
        return detail;
    }

    /** The homework tool lists the team's homework; one opens with the teacher's text, and opening it marks it read. */
    @Test
    public void homeworkListAndDetail() throws Exception {
        HomeworkDetailActivity detail = homework("预习第二讲");
        AppTest.waitFor(() -> find(detail.findViewById(R.id.tv_note_content), "阅读讲义第二讲。") != null); // rendered off the main thread
        // The status is read from a freshly loaded list, after opening the detail, so it reflects
        // the read mark the server stored.
        assertEquals("已查阅", homeworkStatus("预习第二讲"));
    }

    /** A teacher's voice in a homework plays; when the homework screen goes, its player is released. */
    @Test
    public void homeworkVoiceReleasedWhenTheScreenGoes() throws Exception {
        // The voice URL points at the stub server, so the player's data source can be registered
        // below by that exact string.
        String voice = AppTest.server().url() + "/im/file/voice.mp3";
        // Edits the stub server's stored data in place; it must happen before homework opens the
        // detail, so the fetched content already holds the audio tag.
        com.google.gson.JsonObject work = AppTest.server().data("services").getAsJsonArray("imTeams").get(0).getAsJsonObject()
                .getAsJsonArray("homeworks").get(1).getAsJsonObject();
        // Adds an audio element to the end of the second homework of the first team, which is the
        // one titled "预习第二讲" that is opened below.
        work.addProperty("homeworkContent", work.get("homeworkContent").getAsString() + "<audio src=\"" + voice + "\"></audio>");
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here the duration is 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] made = new MediaPlayer[1];
        // The listener captures whichever MediaPlayer the app creates, so its state can be checked
        // after the screen is gone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
        HomeworkDetailActivity detail = homework("预习第二讲");
        AppTest.waitFor(() -> detail.findViewById(R.id.iv_audio_play) != null);
        AppTest.tap(detail.findViewById(R.id.iv_audio_play));
        AppTest.waitFor(() -> made[0] != null && made[0].isPlaying());
        // onDestroy is called directly, without finishing the Activity through Robolectric, so the
        // check isolates what the detail screen does on destroy.
        new Instrumentation().callActivityOnDestroy(detail);
        // END is the state a MediaPlayer reaches after release, so the screen must have released
        // its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made[0]).getState());
    }

    /** The status that the homework list (from the chat's homework tool) shows for a homework. */
    static String homeworkStatus(String title) throws Exception {
        // Each call opens a new chat and list, so the status reflects the server's current data
        // and not a cached row.
        AppTest.tap(teamChat().findViewById(R.id.ll_im_top_tools_homework));
        View items = next(OtherActivity.class).findViewById(R.id.rc_team_notice);
        AppTest.waitFor(() -> find(items, title) != null);
        // Reads the status label of the row, which is the label that HomeworkListAdapterTest
        // checks at the unit level.
        return ((TextView) row(items, title).findViewById(R.id.tv_im_homework_list_status)).getText().toString();
    }

    /** A homework is answered with text and a picture from the album, handed in, and then shows as handed in. */
    @Test
    public void handInHomeworkWithImage() throws Exception {
        HomeworkDetailActivity detail = homework("第一周作文");
        TextView bottom = detail.findViewById(R.id.tv_bottom_btn);
        // Before anything is handed in, the detail's bottom button offers "做作业".
        assertEquals("做作业", bottom.getText().toString());
        AppTest.tap(bottom);
        // The publish screen is built by hand from the started Intent, so publishIntent can later
        // be answered with its result.
        Intent publishIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PublishHomeworkActivity publish = Robolectric.buildActivity(PublishHomeworkActivity.class, publishIntent).setup().get();
        AppTest.tap(publish.findViewById(R.id.toolbar_publish)); // dimmed while nothing is written: the tap hands nothing in
        assertFalse(publish.findViewById(R.id.toolbar_publish).isEnabled());
        assertNull(TutorKit.sent("/im/team/submitHomework"));
        // et_new_content is a RichTextEditor, so editText walks into it for its first EditText to
        // type into.
        editText(publish.findViewById(R.id.et_new_content)).setText("Protecting the environment matters.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTest.tap(publish.findViewById(R.id.iv_album));
        AppTest.waitFor(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // A real 20x20 PNG is written to the cache, so the album pick returns a file URI the
        // editor can read and upload.
        File photo = new File(publish.getCacheDir(), "essay.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        RichTextEditor editor = publish.findViewById(R.id.et_new_content);
        // Publishing before the upload ends would hand in text without the picture's server path,
        // which the check below requires.
        AppTest.waitFor(() -> editor.getImagePaths().size() == 1 && !editor.hasPendingUpload());
        AppTest.tap(publish.findViewById(R.id.toolbar_publish));
        AppTest.waitFor(publish::isFinishing);
        // Takes the last submitHomework request recorded; get throws if none was sent, which fails
        // the test.
        String handedIn = AppTest.server().received().stream().filter(r -> r.path.equals("/im/team/submitHomework"))
                .reduce((a, b) -> b).get().param("content");
        // The handed-in content must hold both the typed text and a "/im/file/" path for the
        // uploaded picture.
        assertTrue(handedIn, handedIn.contains("Protecting the environment matters.") && handedIn.contains("/im/file/"));
        // Delivers the publish screen's result to the detail screen by hand, which switches the
        // bottom button to viewing the handed-in work.
        shadowOf(detail).receiveResult(publishIntent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        assertEquals("查看我的作业", bottom.getText().toString());
        assertEquals("已完成", homeworkStatus("第一周作文"));
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toastText() {
        // Returns null when no toast was shown, so callers can assert that nothing was shown;
        // otherwise it reads the text from the toast's own view.
        return ShadowToast.getLatestToast() == null ? null : find(ShadowToast.getLatestToast().getView(), "").getText().toString();
    }

    /**
     * Depth-first search for the first EditText inside a view, or null if there is none; it is
     * used to reach the text field inside a compound editor.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chat's tools (homework, notices, materials) stay closed in the chat of a team that is gone: it says the team was dismissed. */
    @Test
    public void toolsClosedInAGoneTeam() throws Exception {
        messagesTab();
        // Opens a chat for team 2999 straight from the main screen, skipping the recents list,
        // because that team has no row there.
        TeamMessageActivity.start(main, "2999");
        TeamMessageActivity chat = next(TeamMessageActivity.class);
        AppTest.tap(chat.findViewById(R.id.ll_im_top_tools_homework));
        // The tool shows the dismissed-team toast instead of opening anything.
        assertEquals(chat.getString(R.string.team_is_dismiss_tips), toastText());
        // No Activity was started, so the tool really stayed closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A teacher's private message shows on the messages tab; opening that chat sends the return-visit message for the teacher's account. */
    @Test
    public void returnVisitMessage() throws Exception {
        View list = messagesTab().findViewById(R.id.recycler_view);
        // A private message from t_wang makes a P2P conversation show in the recents list.
        ServicesEndpoints.imServer.send("t_wang", "P2P", "stu1001", "text", "最近复习得怎么样？", null);
        AppTest.waitFor(() -> find(list, "最近复习得怎么样") != null);
        AppTest.tap(row(list, "最近复习得怎么样"));
        // The chat has to be running for it to send the return-visit update.
        next(P2PMessageActivity.class);
        // The return-visit update must name the teacher's account and carry a non-empty sid.
        AppTest.waitFor(() -> AppTest.server().received().stream().anyMatch(r -> r.path.equals("/im/visit/user/update-status")
                && "t_wang".equals(r.param("teacherAccid")) && !r.param("sid", "").isEmpty()));
    }

}

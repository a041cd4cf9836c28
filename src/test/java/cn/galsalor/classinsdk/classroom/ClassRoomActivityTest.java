package cn.galsalor.classinsdk.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;
import app.engine.EngineFactory;
import app.net.message.AudioDataRequest;
import app.net.message.FootPathRequest;
import app.net.message.HandshakeRequest;
import app.net.message.LoginSend;
import app.net.message.MediaConnectRequest;
import app.net.message.OperationReplyPacket;
import app.net.message.OperationQuerySendPacket;
import app.net.message.PaletteRequest;
import app.net.message.PaletteResponse;
import app.net.message.TextDataRequest;
import app.net.message.VideoDataRequest;
import app.obvotix.ObvoTixManager;
import cn.galsalor.classinsdk.ClassInSdkManager;
import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.NetworkStateMonitor;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.clouddisk.CloudDiskWindow;
import cn.galsalor.classinsdk.classroom.commonview.EEOLiveView;
import cn.galsalor.classinsdk.classroom.document.DocumentAudioView;
import cn.galsalor.classinsdk.classroom.document.DocumentCoderView;
import cn.galsalor.classinsdk.classroom.document.DocumentPDFView;
import cn.galsalor.classinsdk.classroom.drawingview.EoDrawingView;
import cn.galsalor.classinsdk.classroom.drawingview.EoTextSmallBlackBoardRl;
import cn.galsalor.classinsdk.classroom.model.AbsMessage;
import cn.galsalor.classinsdk.classroom.widget.RatingBar;
import cn.galsalor.obvotix.mina.protocol.PacketData;
import cn.galsalor.obvotix.mina.protocol.PacketHeader;
import cn.galsalor.obvotix.mina.protocol.SocketType;
import cn.galsalor.protocol.model.CrBaseOperation;
import cn.galsalor.protocol.model.CrImTextData;
import cn.galsalor.protocol.model.CrMediaAudioData;
import cn.galsalor.protocol.model.CrMediaConnectData;
import cn.galsalor.protocol.model.CrMediaVideoData;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.FootPrint;
import cn.galsalor.protocol.model.LoginSendData;
import cn.galsalor.protocol.model.MoleFootPath;
import cn.galsalor.protocol.model.MolePalette;
import cn.galsalor.protocol.model.Palette;
import cn.galsalor.server.ClassroomServer;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import com.ixleria.android.AppTest;
import com.ixleria.android.TutorKit;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * From the program's start (a signed-in student's tutoring lesson of today): the student
 * sits in the room, sees another member's stroke on the board, raises the hand, and leaves to the evaluation by Back
 * and rates the teacher; cloud disk; audio/video; class chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomActivityTest {
    /** One stand-in for the class, as the app's own HTTP client keeps the first CDN host that it is given. */
    private static final ClassroomServer server = new ClassroomServer().start();

    /** Kotlin objects keep their state between the tests of one JVM: each test starts with the class closed, at the class's stand-in. */
    @Before
    public void closedClassAtThisServer() {
        ClassInSdkManager.INSTANCE.exitClass();
        ClassroomSession.INSTANCE.setServer(server.getAddress());
        ClassroomSession.INSTANCE.setFlagEnabled(true); // a close without the evaluation (another test's) turns it off
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static <T> T await(Supplier<T> probe) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static void send(ObvoTixManager engine, int command, PacketData body) {
        engine.sendPacketWithBody(PacketHeader.FACTORY.create(command, body.length(), 0L, true), body);
    }

    private ActivityController<ClassRoomActivity> controller;
    private ObvoTixManager bob;
    private ActivityController<TutorServiceHomeActivity> home;

    /** The student opens the class as LiveRoomLauncher.openEeoClassroom does and sits in the room with bob. */
    private ClassRoomActivity enterRoomWithBob() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassInSdkManager.INSTANCE.openClassroom(caller, "alice", 7L, 6L, 5L, true);
        return sitWithBob(await(() -> shadowOf(caller).getNextStartedActivity()));
    }

    /** The student sits in the room the intent opens; bob logs in and enters that room too. */
    private ClassRoomActivity sitWithBob(Intent open) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(ClassRoomActivity.class, open).setup();
        ClassRoomActivity room = controller.get();
        await(() -> room.findViewById(R.id.eoDrawingView));
        await(() -> room.getVideoLayoutManager$main()); // the student is in the room: its answer to her entering has come

        bob = EngineFactory.INSTANCE.createEngine(SocketType.TCP, 0, "bob");
        bob.connect("127.0.0.1", server.getPort());
        await(() -> bob.isSessionConnected() ? true : null);
        send(bob, 0x01040004, new LoginSend(new LoginSendData("bob", "", (byte) 0, (byte) 0xFF, (byte) 0, (byte) 0)));
        send(bob, 0x04040062, new HandshakeRequest(open.getLongExtra("cid", 0), open.getLongExtra("courseId", 0), open.getLongExtra("sid", 0), 0L, 1024, "test"));
        return room;
    }

    /** The signed-in student taps today's live lesson on the tutoring home: the intent of the room that opens. */
    private Intent todaysLesson() {
        AppTest.login();
        home = Robolectric.buildActivity(TutorServiceHomeActivity.class,
                TutorKit.intent(TutorServiceHomeActivity.class, "orderNo", "A5001", "product_id", 5001L)).setup();
        TutorKit.clickInRow(home.get(), "英语写作", "进入直播");
        return await(() -> {
            Intent next = TutorKit.next();
            return next == null || next.getComponent().getClassName().equals(ClassRoomActivity.class.getName()) ? next : null;
        });
    }

    @After
    public void leave() {
        if (bob != null) bob.disconnect();
        if (controller != null) controller.destroy();
        if (home != null) home.destroy();
        ClassInSdkManager.INSTANCE.exitClass();
    }

    @Test
    public void strokeFromAnotherMemberShowsOnTheBoardAndLeavingOpensTheEvaluation() {
        ClassRoomActivity room = enterRoomWithBob();
        EoDrawingView board = room.findViewById(R.id.eoDrawingView);
        FootPath stroke = new FootPath("bb", 1, Collections.singletonList(new FootPrint((short) 1, 2, new byte[] {4, 2})), (byte) 0);
        send(bob, 0x04041002, new FootPathRequest(new MoleFootPath(5L, 6L, 7L, 1, Collections.singletonList(stroke)), (byte) 0));

        FootPrint drawn = await(() -> board.getFootPrints().isEmpty() ? null : board.getFootPrints().get(0));
        assertEquals(2, drawn.getData()[1]);

        // the class has begun by the app's clock, which keeps the server's time offset in whole seconds
        long begun = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > begun ? true : null);
        room.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent next = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(EvaluateActivity.class.getName(), next.getComponent().getClassName());

        // the evaluation's 取消 closes it
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        EvaluateActivity evaluation = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() != before ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        TextView cancel = dialog.findViewById(R.id.btn_dialog_cancel);
        assertEquals("取消", cancel.getText().toString());
        AppTest.tap(cancel);
        assertTrue(!dialog.isShowing() || evaluation.isFinishing());
    }

    /** Another member's text shows in the class chat; a text typed in the chat window goes to the room. */
    @Test
    public void chatTextOfAnotherMemberShowsAndOwnTextIsSent() {
        ClassRoomActivity room = enterRoomWithBob();
        send(bob, 0x040400A2, new TextDataRequest(new CrImTextData(5L, 6L, 7L, 0, "", "{\"type\":0,\"content\":\"hello\"}", 1L, new byte[0])));
        AbsMessage heard = await(() -> room.getChatMessages().isEmpty() ? null : room.getChatMessages().get(0));
        assertEquals("hello", heard.getText());

        room.showChatWindow();
        TextView input = room.getSessionWindow().getChatInput();
        AppTest.tap(input); // the first tap puts the cursor in the field, as on a phone
        input.setText("hi all");
        AppTest.tap(input);
        assertEquals(2, room.getChatMessages().size());
        assertEquals("hi all", room.getChatMessages().get(1).getText());
    }

    /**
     * From the program's start: the signed-in student taps today's live lesson on the tutoring home; the class
     * system signs in (the loading dialog goes) and the room of the lesson's class, course and school opens.
     * Its roster from the menu lists the members, bob included once he has come in. In the room the
     * network quality is measured against the message server.
     */
    @Test
    public void todaysLessonOpensTheRoomWhoseRosterListsItsMembers() {
        NetworkStateMonitor.INSTANCE.getSignalQualityObservable().setData(null); // what this room measures, not an earlier one
        Intent open = todaysLesson();
        assertEquals(4904, open.getLongExtra("cid", 0));
        assertEquals(801, open.getLongExtra("courseId", 0));
        assertEquals(3001, open.getLongExtra("sid", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ClassRoomActivity room = sitWithBob(open);
        ViewGroup menu = room.findViewById(R.id.menu_layout);
        AppTest.tap(menu.getChildAt(0));
        PopupWindow roster = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = roster.getContentView().findViewById(R.id.roster_lv);
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        await(() -> TutorKit.find(list, "13800000001")); // the student, under the account the lesson gave
        await(() -> TutorKit.find(list, "bob"));

        NetworkStateMonitor.SignalPacket signal = await(() -> NetworkStateMonitor.INSTANCE.getSignalQualityObservable().getData());
        assertTrue(signal.getSignaleLevel() >= 0 && signal.getSignaleLevel() <= 3);
    }

    /**
     * From today's lesson: the cloud disk from the menu loads its page; the PDF the page picks is downloaded and laid
     * out in the document area, and the code file it picks opens with its text in the code editor. Each key of the two
     * lies on its document's window; the PDF goes full size and is minimised, the code's sync is ticked.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp") // the room is landscape: its documents' windows lie on the screen
    public void cloudDiskOpensThePdfAndTheCodeItsPagePicks() throws Exception {
        ClassRoomActivity room = sitWithBob(todaysLesson());
        CloudDiskWindow.JsBridge bridge = cloudDisk(room);
        DocumentPDFView pdf = openHandout(room, bridge);
        assertTrue(pdf.getDrawView().getTotalHeight() > 0); // its pages laid out one under another
        tapOnDocument(pdf, R.id.cm_document_default_text_left); // 上一页 and 下一页: the teacher's to use
        tapOnDocument(pdf, R.id.cm_document_default_text_right);
        tapOnDocument(pdf, R.id.cm_document_cut_iv);
        assertTrue(pdf.isFullSize());
        tapOnDocument(pdf, R.id.document_minimize);
        assertTrue(pdf.isMinimized());

        String home = ClassroomSession.INSTANCE.getHomePageUrl();
        bridge.getTextFile("d1002", "word_count.py", "files/word_count.py", home + "files/word_count.py");
        DocumentCoderView code = (DocumentCoderView) await(() -> room.getDocumentController$main().getDocuments().get("d1002"));
        assertEquals("word_count.py", code.getTitleStr());
        WebView editor = code.findViewById(R.id.cm_document_web_ap_webView);
        Object editorPage = await(() -> shadowOf(editor).getJavascriptInterface("classInApp"));
        assertEquals(home + "client/player/codeeditor/index.html?ln=zh", shadowOf(editor).getLastLoadedUrl());
        Method fileContent = editorPage.getClass().getMethod("fileContent"); // what the editor's page reads
        fileContent.setAccessible(true);
        assertEquals("def word_count(essay):\n    return len(essay.split())\n", fileContent.invoke(editorPage));
        tapOnDocument(code, R.id.cb_bottom_syn);
        assertTrue(((android.widget.CheckBox) code.findViewById(R.id.cb_bottom_syn)).isChecked());
        for (int key : new int[] {R.id.ll_bottom_code_operator, R.id.tv_bottom_code_save, R.id.cm_document_little_delete_iv, R.id.cm_document_cut_iv, R.id.document_minimize}) {
            tapOnDocument(code, key); // language, save and the window keys: the teacher's to use
        }
    }

    /** A help teacher goes on stage from her roster and mutes herself there: the room hears her muted. */
    @Test
    public void aHelpTeacherOnStageMutesHerselfFromTheRoster() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassInSdkManager.INSTANCE.openClassroom(caller, "carol", 7L, 6L, 5L, true);
        ClassRoomActivity room = sitWithBob(await(() -> shadowOf(caller).getNextStartedActivity()));
        List<CrBaseOperation> heard = new CopyOnWriteArrayList<>();
        bob.addPacketProcessor((engine, header, body) -> {
            if (body instanceof OperationReplyPacket) heard.add(((OperationReplyPacket) body).getOperation());
            return false;
        });
        AppTest.tap(((ViewGroup) room.findViewById(R.id.menu_layout)).getChildAt(0));
        android.view.View roster = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTest.tap(roster.findViewById(R.id.help_down_view));
        await(() -> room.getEnterClassRoomResponse$main().getUserList().stream()
                .anyMatch(m -> m.getUid() == room.getLoginId$main() && (m.getUserSettings() & 2) != 0) ? true : null);
        AppTest.tap(roster.findViewById(R.id.help_mute_view));
        CrBaseOperation mute = await(() -> heard.isEmpty() ? null : heard.get(0));
        assertEquals(room.getLoginId$main(), mute.getTargetUid());
        assertEquals(1, mute.getOperation());
    }

    /** An audio the cloud disk's page picks goes to the player at its address on the CDN host, and loads. */
    @Test
    public void theAudioThePagePicksLoadsFromItsAddress() {
        ClassRoomActivity room = sitWithBob(todaysLesson());
        CloudDiskWindow.JsBridge bridge = cloudDisk(room);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ClassroomSession.INSTANCE.getHomePageUrl() + "files/listen.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new java.io.IOException("setDataSource failed")); // as on a phone
        bridge.getAudioFile("d1003", "听力.mp3", "/files/listen.mp3", "60", "听力");
        DocumentAudioView audio = (DocumentAudioView) await(() -> room.getDocumentController$main().getDocuments().get("d1003"));
        await(() -> audio.getLoad() ? true : null);
    }

    /** Bob, as the teacher, gives the student of the lesson the intent opened the board right through the server. */
    private void giveBoardRight(Intent open, ClassRoomActivity room) {
        send(bob, 0x04040100, new OperationQuerySendPacket(new CrBaseOperation(open.getLongExtra("cid", 0),
                open.getLongExtra("courseId", 0), open.getLongExtra("sid", 0), room.getLoginId$main(), (byte) 1)));
    }

    /** The cloud disk from the room's menu: its page loads, and the bridge its page's links call. */
    private static CloudDiskWindow.JsBridge cloudDisk(ClassRoomActivity room) {
        ViewGroup menu = room.findViewById(R.id.menu_layout);
        AppTest.tap(menu.getChildAt(2));
        PopupWindow disk = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView page = (WebView) ((ViewGroup) disk.getContentView().findViewById(R.id.ll_web_contain)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("saas/v2/classroom_m_clouddisk.php"));
        return (CloudDiskWindow.JsBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
    }

    /** 写作讲义.pdf as the cloud disk's page picks it: downloaded and laid out in the document area, the disk closed. */
    private static DocumentPDFView openHandout(ClassRoomActivity room, CloudDiskWindow.JsBridge bridge) {
        PopupWindow disk = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bridge.getPdfFile("d1001", "写作讲义.pdf", "files/handout.pdf");
        DocumentPDFView pdf = (DocumentPDFView) await(() -> room.getDocumentController$main().getDocuments().get("d1001"));
        assertEquals("写作讲义.pdf", pdf.getTitleStr());
        await(() -> pdf.getLoad() ? true : null);
        assertFalse(disk.isShowing());
        return pdf;
    }

    /**
     * Without the board right 下一页 leaves the PDF on its page; bob, as the teacher, gives the
     * student the board right through the server, and her finger then pages the PDF and closes it. Minimised, a
     * document comes back when the teacher's palette sets minimise off.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void theTeachersBoardRightLetsTheStudentPageAndCloseThePdf() {
        Intent open = todaysLesson();
        ClassRoomActivity room = sitWithBob(open);
        CloudDiskWindow.JsBridge bridge = cloudDisk(room);
        DocumentPDFView pdf = openHandout(room, bridge);
        TextView page = pdf.findViewById(R.id.cm_document_default_pager_position);
        TextView pages = pdf.findViewById(R.id.cm_document_default_pager_duration);
        assertEquals("1 / 2", page.getText() + " / " + pages.getText());
        tapOnDocument(pdf, R.id.cm_document_default_text_right);
        assertEquals("1 / 2", page.getText() + " / " + pages.getText());

        long cid = open.getLongExtra("cid", 0), courseId = open.getLongExtra("courseId", 0), sid = open.getLongExtra("sid", 0);
        giveBoardRight(open, room);
        await(() -> pdf.hasPermission() ? true : null);
        tapOnDocument(pdf, R.id.cm_document_default_text_right);
        assertEquals("2 / 2", page.getText() + " / " + pages.getText());
        int wide = pdf.getWidth();
        dragCornerIn(pdf, 40, 0); // the window narrows
        await(() -> pdf.getWidth() < wide ? true : null);

        tapOnDocument(pdf, R.id.document_minimize);
        assertFalse(pdf.isShown());
        byte[] minimiseOff = {0, 0};
        send(bob, 0x04041001, new PaletteRequest(new MolePalette(cid, courseId, sid, 1,
                Collections.singletonList(new Palette("shareWidgetglobalData", 0L, (short) 1, 2, minimiseOff))), (byte) 0));
        await(() -> pdf.isShown() ? true : null);
        tapOnDocument(pdf, R.id.cm_document_little_delete_iv);
        assertFalse(room.getDocumentController$main().getDocuments().containsKey("d1001"));
        assertNull(pdf.getParent());

        // the code document, opened with the right: its language key opens the modes, its 保存 asks the editor for the text
        bridge.getTextFile("d1002", "word_count.py", "files/word_count.py", ClassroomSession.INSTANCE.getHomePageUrl() + "files/word_count.py");
        DocumentCoderView code = (DocumentCoderView) await(() -> room.getDocumentController$main().getDocuments().get("d1002"));
        assertTrue(code.hasPermission());
        tapOnDocument(code, R.id.ll_bottom_code_operator);
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        WebView editor = code.findViewById(R.id.cm_document_web_ap_webView);
        tapOnDocument(code, R.id.tv_bottom_code_save);
        assertEquals("window.classInApp.getContent()", shadowOf(editor).getLastEvaluatedJavascript());
    }

    /** With the board right she saves the code while the host's save page fails: she is told that the network failed. */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void aFailedCodeSaveTellsTheStudent() {
        Intent open = todaysLesson();
        ClassRoomActivity room = sitWithBob(open);
        CloudDiskWindow.JsBridge bridge = cloudDisk(room);
        giveBoardRight(open, room);
        bridge.getTextFile("d1002", "word_count.py", "files/word_count.py", ClassroomSession.INSTANCE.getHomePageUrl() + "files/word_count.py");
        DocumentCoderView code = (DocumentCoderView) await(() -> room.getDocumentController$main().getDocuments().get("d1002"));
        await(() -> code.hasPermission() ? true : null);
        tapOnDocument(code, R.id.tv_bottom_code_save);
        server.setFailing("serverInfo.php");
        try { // the editor's page answers with its text
            shadowOf((WebView) code.findViewById(R.id.cm_document_web_ap_webView)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"print(1)\"");
            await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        } finally {
            server.setFailing(null);
        }
    }

    /**
     * With the board right she draws the PDF's corner in (640x360 to 480x280); full size, by her key or
     * the teacher's full screen, fills the document area with it, and leaving full size puts it back at its window's bounds.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void fullSizeFillsTheDocumentAreaAndLeavingItRestoresTheWindow() {
        Intent open = todaysLesson();
        ClassRoomActivity room = sitWithBob(open);
        DocumentPDFView pdf = openHandout(room, cloudDisk(room));
        long cid = open.getLongExtra("cid", 0), courseId = open.getLongExtra("courseId", 0), sid = open.getLongExtra("sid", 0);
        giveBoardRight(open, room);
        await(() -> pdf.hasPermission() ? true : null);
        dragCornerIn(pdf, 160, 80);
        android.graphics.Rect window = await(() -> bounds(pdf).width() == 480 ? bounds(pdf) : null);
        android.view.View area = room.findViewById(R.id.class_in_room_document_rl);
        android.graphics.Rect full = new android.graphics.Rect(0, 0, area.getWidth(), area.getHeight());
        tapOnDocument(pdf, R.id.cm_document_cut_iv); // her key
        await(() -> full.equals(bounds(pdf)) ? true : null);
        tapOnDocument(pdf, R.id.cm_document_cut_iv);
        await(() -> window.equals(bounds(pdf)) ? true : null);
        for (byte on = 1; on >= 0; on--) { // the teacher's full screen, on and off
            send(bob, 0x04041001, new PaletteRequest(new MolePalette(cid, courseId, sid, 1,
                    Collections.singletonList(new Palette("shareWidgetglobalData", 0L, (short) (2 - on), 2, new byte[] {on, 0}))), (byte) 0));
            android.graphics.Rect expected = on == 1 ? full : window;
            await(() -> expected.equals(bounds(pdf)) ? true : null);
        }
    }

    private static android.graphics.Rect bounds(android.view.View view) {
        return new android.graphics.Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Her finger draws the document's top-left corner in by dx, dy (the board right lets her). */
    private static void dragCornerIn(android.view.View document, int dx, int dy) {
        int[] corner = new int[2];
        document.getLocationInWindow(corner);
        long down = android.os.SystemClock.uptimeMillis();
        AppTest.touch(document.getRootView(), down, android.view.MotionEvent.ACTION_DOWN, corner[0] + 4, corner[1] + 4);
        AppTest.touch(document.getRootView(), down, android.view.MotionEvent.ACTION_MOVE, corner[0] + 4 + dx, corner[1] + 4 + dy);
        AppTest.touch(document.getRootView(), down, android.view.MotionEvent.ACTION_UP, corner[0] + 4 + dx, corner[1] + 4 + dy);
    }

    /** A finger on the document's key, which lies wholly on the document's window. */
    private static void tapOnDocument(android.view.View document, int id) {
        android.view.View key = document.findViewById(id);
        int[] d = new int[2];
        int[] k = new int[2];
        document.getLocationInWindow(d);
        key.getLocationInWindow(k);
        assertTrue(key + " off its document", k[0] >= d[0] && k[1] >= d[1] && k[0] + key.getWidth() <= d[0] + document.getWidth()
                && k[1] + key.getHeight() <= d[1] + document.getHeight());
        AppTest.tap(key);
    }

    /**
     * From today's lesson: Back asks whether to quit; quitting a begun class opens the evaluation, which shows
     * the student's last rating of the teacher, and the new rating goes to the server.
     */
    @Test
    public void backQuitsToTheEvaluationWhoseRatingIsSent() {
        ClassRoomActivity room = sitWithBob(todaysLesson());
        long begun = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > begun ? true : null);
        room.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(room.getString(R.string.Is_it_sure_to_quit_the_classroom), shadowOf(quit).getMessage().toString());
        AppTest.tap(quit.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(EvaluateActivity.class.getName(), next.getComponent().getClassName());

        EvaluateActivity evaluation = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() != quit ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        RatingBar stars = dialog.findViewById(R.id.rb_evaluate);
        EditText text = dialog.findViewById(R.id.et_evaluate);
        assertEquals(4, (int) stars.getRating());
        assertEquals("孙老师讲解清楚，例句很有帮助", text.getText().toString());
        stars.setStar(5);
        text.setText("讲得很好");
        assertEquals("提交", ((TextView) dialog.findViewById(R.id.btn_dialog_ok)).getText().toString());
        AppTest.tap(dialog.findViewById(R.id.btn_dialog_ok));

        Map<String, String> sent = await(() -> server.getPosted().stream().filter(p -> p.getFirst().equals("classEvent.php"))
                .map(p -> p.getSecond()).findFirst().orElse(null));
        assertEquals("4904", sent.get("classId"));
        assertEquals("5", sent.get("eventType"));
        assertEquals("讲得很好", sent.get("eventData"));
        await(() -> evaluation.isFinishing() ? true : null);
    }

    /** Raising the hand from the menu reaches the others in the room as the "hands up" palette. */
    @Test
    public void raisingTheHandReachesTheOthersInTheRoom() {
        ClassRoomActivity room = enterRoomWithBob();
        List<Palette> heard = new CopyOnWriteArrayList<>();
        bob.addPacketProcessor((engine, header, body) -> {
            if (body instanceof PaletteResponse) heard.addAll(((PaletteResponse) body).getData().getPaletteList());
            return false;
        });
        await(() -> room.getEnterClassRoomResponse$main().getUserList().size() == 2 ? true : null);
        ViewGroup menu = room.findViewById(R.id.menu_layout);
        AppTest.tap(menu.getChildAt(1));
        Palette hand = await(() -> heard.isEmpty() ? null : heard.get(0));
        assertTrue(hand.getColor().startsWith("hands up"));
        assertEquals(1, hand.getData()[0]);
    }

    /** In the room the app asks for a media server and connects to it; bob's voice and video reach his tile on the video strip. */
    @Test
    public void voiceAndVideoOfAnotherMemberReachHisTileOnTheVideoStrip() {
        ClassRoomActivity room = enterRoomWithBob();
        send(bob, 0x04050020, new MediaConnectRequest(new CrMediaConnectData(5L, 6L, 7L, 0, SocketType.TCP.getValue())));
        Map<Long, EEOLiveView> tiles = room.getVideoLayoutManager$main().getLiveViews();
        byte[] voice = {1, 2, 3};
        Long speaker = await(() -> {
            send(bob, 0x04050030, new AudioDataRequest(new CrMediaAudioData(5L, (byte) 0, voice)));
            for (Map.Entry<Long, EEOLiveView> tile : tiles.entrySet()) if (tile.getValue().getLastVoice() != null) return tile.getKey();
            return null;
        });
        assertNotEquals(room.getLoginId$main(), (long) speaker);
        assertArrayEquals(voice, tiles.get(speaker).getLastVoice());

        byte[] fragment = {7, 8, 9};
        send(bob, 0x04050031, new VideoDataRequest(new CrMediaVideoData(5L, (byte) 0, 6, 1, (short) 2, (short) 1, (short) 100, (short) 3, (byte) 0, fragment)));
        assertArrayEquals(fragment, await(() -> tiles.get(speaker).getLastVideo()));
    }

    /** The code board's editor page sends a bluepath, then a palette: the board's listener hears each as what it is. */
    @Test
    public void theCodeBoardPassesItsPagesBluepathAndPaletteOnAsSuch() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EoTextSmallBlackBoardRl board = new EoTextSmallBlackBoardRl(screen);
        List<String> heard = new CopyOnWriteArrayList<>();
        board.setOnCodeListener(new EoTextSmallBlackBoardRl.CodeListener() {
            @Override
            public void onPalette(String dataUrl, long userId) {
                heard.add("palette " + dataUrl);
            }

            @Override
            public void onBluepath(String dataUrl, long userId) {
                heard.add("bluepath " + dataUrl);
            }
        });
        screen.setContentView(board);
        board.loadPage(7L, "alice");
        Object page = shadowOf(board.getContent().get(7L).getWebView()).getJavascriptInterface("classInApp");
        Method sendBluepath = page.getClass().getMethod("sendBluepath", String.class, boolean.class);
        Method sendPalette = page.getClass().getMethod("sendPalette", String.class, boolean.class);
        sendBluepath.setAccessible(true);
        sendPalette.setAccessible(true);
        sendBluepath.invoke(page, "b1", true);
        sendPalette.invoke(page, "p1", true);
        await(() -> heard.size() == 2 ? true : null);
        assertEquals(Arrays.asList("bluepath b1", "palette p1"), heard);
    }

    /** A student who refuses the room's permissions and then cancels its dialog leaves the room, which closes cleanly. */
    @Test
    public void refusingThePermissionsLeavesTheRoom() {
        controller = Robolectric.buildActivity(ClassRoomActivity.class, todaysLesson()).setup();
        ClassRoomActivity room = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        AppTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
    }
}

/*
 * Starts a real classroom server for each test and drives it with clients built from the app's own
 * engine, so every packet passes through the real codec both ways. Each Member owns one engine and
 * a list that its packet processor fills. await drains the Robolectric main looper and polls that
 * list for a body of the wanted type. enter connects, logs in and handshakes, and the test then
 * checks the room roster, join notices, text and stroke relays, and the board history a late
 * joiner receives.
 */
package cn.galsalor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.engine.EngineFactory;
import app.factory.AppFactory;
import app.net.message.ClassRoomInfoReceived;
import app.net.message.EnterNotifyPacket;
import app.net.message.FootPathRequest;
import app.net.message.FootPathResponse;
import app.net.message.HandshakeRequest;
import app.net.message.LoginReceived;
import app.net.message.LoginSend;
import app.net.message.PaletteUpdateResponse;
import app.net.message.TextDataPacket;
import app.net.message.TextDataRequest;
import app.obvotix.ObvoTixManager;
import cn.galsalor.obvotix.mina.protocol.MinaBody;
import cn.galsalor.obvotix.mina.protocol.PacketData;
import cn.galsalor.obvotix.mina.protocol.PacketHeader;
import cn.galsalor.obvotix.mina.protocol.SocketType;
import cn.galsalor.protocol.model.CrImTextData;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.FootPrint;
import cn.galsalor.protocol.model.LoginSendData;
import cn.galsalor.protocol.model.MoleFootPath;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Members of one room on the stand-in server, spoken to through the app's own engine, codec and message bodies. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomServerTest {
    /**
     * Started before each test and stopped after it, so every test gets a fresh room and port.
     */
    private ClassroomServer server;

    /**
     * One connected client: its engine and the bodies that engine has delivered so far.
     */
    private static class Member {
        final ObvoTixManager engine = EngineFactory.INSTANCE.createEngine(SocketType.TCP, 0, "test");
        /**
         * The packet processor adds to this list while await walks and removes from it;
         * copy-on-write lets that loop read a fixed snapshot without a
         * ConcurrentModificationException.
         */
        final List<MinaBody> received = new CopyOnWriteArrayList<>();

        <T> T await(Class<T> type) {
            // Up to 500 rounds of 10 ms, about five seconds in all; each round runs pending
            // main-looper work first so callbacks posted there can deliver. The match is removed,
            // so a second await for the same type waits for a new body rather than returning the
            // old one.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (MinaBody body : received) {
                    if (type.isInstance(body)) {
                        received.remove(body);
                        return type.cast(body);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }

        void send(int command, PacketData body) {
            // The header is sized from the body's own length, so the receiver reads exactly the
            // bytes this body writes.
            engine.sendPacketWithBody(PacketHeader.FACTORY.create(command, body.length(), 0L, false), body);
        }
    }

    @Before
    public void startServer() {
        // The app factory is set up before the server starts and before any Member builds its
        // engine.
        AppFactory.Companion.getInstance().init();
        server = new ClassroomServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins the room as the given account and returns the Member once its login is answered and
     * its handshake has been sent.
     */
    private Member enter(String account) {
        Member member = new Member();
        member.engine.addPacketProcessor((engine, header, body) -> member.received.add(body));
        member.engine.connect("127.0.0.1", server.getPort());
        // Stops early once the session is up. After about five seconds without a session it falls
        // through, and the login's await then fails with "no LoginReceived".
        for (int i = 0; i < 500 && !member.engine.isSessionConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        member.send(0x01040004, new LoginSend(new LoginSendData(account, "", (byte) 0, (byte) 0xFF, (byte) 0, (byte) 0)));
        // Login must come back with revision 0 before the handshake is sent.
        assertEquals(0, member.await(LoginReceived.class).getRevision());
        // No reply is awaited here; the room's answer to this handshake is left for the test to
        // await.
        member.send(0x04040062, new HandshakeRequest(5L, 6L, 7L, 0L, 1024, "test"));
        return member;
    }

    @Test
    public void membersSeeEachOtherAndStrokesAndTextAreRelayed() {
        Member alice = enter("alice");
        // Alone in the room, alice's roster holds one user. Bob's roster then holds two, and alice
        // is told of him by nickname.
        assertEquals(1, alice.await(ClassRoomInfoReceived.class).getClassRoomInfo().getUserList().size());
        Member bob = enter("bob");
        assertEquals(2, bob.await(ClassRoomInfoReceived.class).getClassRoomInfo().getUserList().size());
        assertEquals("bob", alice.await(EnterNotifyPacket.class).getNotifyData().getNickname());

        // Text sent by one member reaches the other with its message unchanged.
        alice.send(0x040400A2, new TextDataRequest(new CrImTextData(5L, 6L, 7L, 1, "", "hello bob", 1L, new byte[0])));
        assertEquals("hello bob", bob.await(TextDataPacket.class).getData().getMessage());

        // One stroke: path "bb" with a single footprint carrying 3 bytes.
        FootPath stroke = new FootPath("bb", 1,
                Collections.singletonList(new FootPrint((short) 1, 3, new byte[] {1, 2, 3})), (byte) 0);
        alice.send(0x04041002, new FootPathRequest(new MoleFootPath(5L, 6L, 7L, 1, Collections.singletonList(stroke)), (byte) 0));
        assertEquals("bb", bob.await(FootPathResponse.class).getData().getFootPathList().get(0).getPath());

        // Carol joins after the stroke, so her join brings the board history. Its frame index must
        // be the last frame (frameCount - 1), and the stroke's 3 bytes must survive the round
        // trip.
        Member carol = enter("carol");
        PaletteUpdateResponse.HistoryFrame history = carol.await(PaletteUpdateResponse.class).getData();
        assertEquals(history.getFrameCount() - 1, history.getFrameIndex());
        assertTrue(history.getFootPathList().get(0).getFootPrintList().get(0).getData().length == 3);
    }
}

package cn.galsalor.classinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import cn.galsalor.classinsdk.classroom.ClassRoomActivity;
import cn.galsalor.logic.DataObserver;
import cn.galsalor.protocol.model.UserInfo;
import cn.galsalor.server.ClassroomServer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P6.1: opening a live class logs in through load balancer, CDN test, check-in and verify, then opens the classroom. */
@RunWith(RobolectricTestRunner.class)
public class ClassInSdkManagerTest {
    private ClassroomServer server;

    public static <T> T await(Supplier<T> probe) {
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

    @Before
    public void startServer() {
        server = new ClassroomServer().start();
        ClassroomSession.INSTANCE.setServer(server.getAddress());
    }

    @After
    public void stopServer() {
        ClassInSdkManager.INSTANCE.exitClass();
        server.stop();
    }

    @Test
    public void openClassroomLogsInAndOpensTheClassroom() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserInfo> users = new CopyOnWriteArrayList<>();
        DataObserver<UserInfo> observer = users::add;
        ClassInSdkManager.INSTANCE.getDataDepot().getUserInfo().observer(observer);

        ClassInSdkManager.INSTANCE.openClassroom(caller, "alice", 7L, 6L, 5L, true);

        Intent started = await(() -> shadowOf(caller).getNextStartedActivity());
        assertEquals(ClassRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5L, started.getLongExtra("cid", 0));
        assertEquals(6L, started.getLongExtra("courseId", 0));
        assertEquals(7L, started.getLongExtra("sid", 0));
        assertEquals((byte) 1, started.getByteExtra("identify", (byte) 0));
        assertNotNull(observer);
        assertEquals("alice", users.get(0).getName());

        // P6.8: in the room, quality probes go to the message server's host and their echoes give a signal level
        NetworkStateMonitor.INSTANCE.onEnterRoom();
        NetworkStateMonitor.SignalPacket signal = await(() -> NetworkStateMonitor.INSTANCE.getSignalQualityObservable().getData());
        assertTrue(signal.getSignaleLevel() >= 0 && signal.getSignaleLevel() <= 3);
        NetworkStateMonitor.INSTANCE.onExitRoom();
    }
}

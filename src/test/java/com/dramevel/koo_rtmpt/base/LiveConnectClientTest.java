/*
 * Checks that LiveConnectClient turns named server calls into calls on the room's IConnectLiveMsg,
 * and that a failed connection reaches its error callback. The first test records each interface
 * call through a dynamic proxy and shows that calls are posted to the main looper, so none arrive
 * until it runs. The second connects to a bound port that does not listen and waits up to 10 s for
 * the error code.
 */
package com.dramevel.koo_rtmpt.base;

import com.dramevel.koo_rtmpt.LiveConnectClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.red5.io.utils.ObjectMap;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The room server's calls reach the room through the method map, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class LiveConnectClientTest {

    @Test
    public void serverCallsBecomeRoomCallbacks() {
        final List<String> calls = new ArrayList<>();
        // Records each call as its method name plus its arguments, so the whole sequence can be
        // compared as one string; an argument-less call adds only its name.
        IConnectLiveMsg room = (IConnectLiveMsg) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IConnectLiveMsg.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    return null;
                });
        // No connect is made here, so connectMsg is driven without any network.
        LiveConnectClient client = (LiveConnectClient) LiveConnectClient.builder()
                .address("127.0.0.1", 1935, "roomproxy").param("ClassID", "4321").connectMsg(room).build();

        Map<String, Object> num = new ObjectMap<>();
        num.put("userNum", 12.0); // AMF numbers arrive as doubles
        client.connectMsg("UserNumBC", new Object[]{num});
        Map<String, Object> status = new ObjectMap<>();
        status.put("classStatus", "1");
        status.put("mediaType", "2");
        // Comes out as classEnter with classStatus first and mediaType second, as the expected
        // "[1, 2]" shows.
        client.connectMsg("EnableEnter", new Object[]{status});
        // An unknown call name gives no callback: the expected list holds only two entries.
        client.connectMsg("NoSuchCall", new Object[]{num});
        assertTrue(calls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The double 12.0 reaches userNum as 12.
        assertEquals("[userNum[12], classEnter[1, 2]]", calls.toString());
        client.release();
    }

    @Test
    public void aRoomServerThatCannotBeReachedIsReportedAsAnError() throws Exception {
        java.net.Socket socket = new java.net.Socket(); // holds a port on which nothing listens: no other server can take it meanwhile
        // Port 0 lets the system pick a free port; the socket is bound but never listens, so a
        // connection to it is refused.
        socket.bind(new java.net.InetSocketAddress("127.0.0.1", 0));
        int port = socket.getLocalPort();
        final java.util.concurrent.BlockingQueue<Integer> errors = new java.util.concurrent.LinkedBlockingQueue<>();
        IConnectLiveMsg room = (IConnectLiveMsg) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IConnectLiveMsg.class}, (proxy, method, args) -> null);
        // The error callback fires off the test thread, so codes go through a blocking queue.
        LiveConnectClient client = (LiveConnectClient) LiveConnectClient.builder().address("127.0.0.1", port, "roomproxy")
                .error((code, msg) -> errors.add(code)).connectMsg(room).build();

        client.connect();

        // poll returns null after 10 s with no error, which fails the comparison with -1.
        assertEquals(Integer.valueOf(-1), errors.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(!client.isConnected());
        socket.close();
    }
}

/*
 * Checks that each new MessagePackage takes exactly one framed reply off a shared input stream,
 * and that input that never ends its frame is returned whole once the stream runs out.
 */
package com.ixleria.android.socket.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MessagePackageTest {

    @Test
    public void readsOneFramedReplyAtATime() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Both replies share one buffer, so the second read only matches if the first stopped at
        // its own frame end.
        MessagePackage.send("lgnres|42,abc|ed#", wire);
        MessagePackage.send("cltdat|ok|ed#", wire);
        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());

        assertEquals("lgnres|42,abc|ed#", new MessagePackage(in).getBody());
        assertEquals("cltdat|ok|ed#", new MessagePackage(in).getBody());
    }

    @Test
    public void unterminatedReplyEndsWithTheStream() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream("hb#|x".getBytes("UTF-8"));
        assertEquals("hb#|x", new MessagePackage(in).getBody());
    }
}

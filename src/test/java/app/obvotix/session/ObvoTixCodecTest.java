/*
 * Writes packets with ObvoTixEncoder into a ProtocolCodecSession, then feeds those bytes to
 * ObvoTixDecoder and reads the decoded packets from the same session's decoder queue. One test
 * checks that a single frame keeps its command, timestamp and text body. The other joins two
 * frames in one buffer: the first gets an empty body, and the second is still decoded.
 */
package app.obvotix.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.factory.AppFactory;
import app.net.message.TextDataPacket;
import app.net.message.TextDataRequest;
import cn.galsalor.obvotix.mina.protocol.DataPacket;
import cn.galsalor.obvotix.mina.protocol.EmptyPayload;
import cn.galsalor.obvotix.mina.protocol.PacketHeader;
import cn.galsalor.obvotix.mina.protocol.PayloadPacket;
import cn.galsalor.protocol.model.CrImTextData;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat message (0x040400A2) written by the encoder and read back by the decoder through the AppFactory table. */
@RunWith(RobolectricTestRunner.class)
public class ObvoTixCodecTest {
    /**
     * Encoder and decoder share this session; each output queue is drained with poll in the order
     * its items were written.
     */
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    @Before
    public void registerBodies() {
        // Runs before each test so the decoder can map command 0x040400A2 to a TextDataPacket
        // body.
        AppFactory.Companion.getInstance().init();
    }

    private IoBuffer encode(int command, CrImTextData text) throws Exception {
        TextDataRequest body = new TextDataRequest(text);
        // The header's length is the body's length; the timestamp 42 is asserted after decoding.
        PacketHeader header = PacketHeader.FACTORY.create(command, body.length(), 42L, false);
        new ObvoTixEncoder().encode(session, new DataPacket(header, body), session.getEncoderOutput());
        // The single buffer the encoder wrote for this packet.
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    @Test
    public void textMessageRoundTrips() throws Exception {
        CrImTextData text = new CrImTextData(7L, 8L, 9L, 100, "opt", "你好, class", 5L, new byte[] {1, 2});

        new ObvoTixDecoder().decode(session, encode(0x040400A2, text), session.getDecoderOutput());
        PayloadPacket received = (PayloadPacket) session.getDecoderOutputQueue().poll();

        assertEquals(0x040400A2, received.getHeader().getCommandId());
        assertEquals(42L, received.getHeader().getTimestamp());
        assertEquals(text, ((TextDataPacket) received.getBody()).getData());
    }

    @Test
    public void unknownCommandIsSkippedAndTheNextFrameStillRead() throws Exception {
        IoBuffer unknown = encode(0x7FFF0001, new CrImTextData(1L, 2L, 3L, 4, "", "lost", 6L, new byte[0]));
        IoBuffer text = encode(0x040400A2, new CrImTextData(1L, 2L, 3L, 4, "", "kept", 6L, new byte[0]));
        IoBuffer both = IoBuffer.allocate(unknown.remaining() + text.remaining());
        // The buffer is sized to both frames' remaining bytes; flip sets position 0 and limit to
        // their end, so the decoder reads both frames.
        both.put(unknown).put(text).flip();

        new ObvoTixDecoder().decode(session, both, session.getDecoderOutput());
        PayloadPacket first = (PayloadPacket) session.getDecoderOutputQueue().poll();
        PayloadPacket second = (PayloadPacket) session.getDecoderOutputQueue().poll();
        // The command with no registered body decodes to the shared EmptyPayload instance. Its
        // bytes are still consumed, since the next frame decodes.
        assertSame(EmptyPayload.INSTANCE, first.getBody());
        assertEquals("kept", ((TextDataPacket) second.getBody()).getData().getMessage());
    }
}

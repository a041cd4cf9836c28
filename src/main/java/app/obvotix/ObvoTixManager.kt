/*
 * Owns one MINA connector for either TCP or UDP, set up once with codec, keepalive and thread-pool
 * filters, and exposes connect, disconnect and send calls on it. connect only launches a coroutine
 * and returns; ObvoTixHandler later stores the opened IoSession here and moves state through
 * OPENED, CLOSED or EXCEPT. Every send path funnels into sendPacket, which writes only while that
 * stored session reports connected. Decoded frames and state changes are handed on by assigning
 * the ChangeNotifyingProperty delegates. Observers are kept in the two processor sets.
 */
package app.obvotix

import app.net.client.strategy.IStrategy
import app.obvotix.session.ObvoTixCodecFactory
import app.obvotix.session.ObvoTixHandler
import app.obvotix.session.HeartbeatFactory
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.info
import cn.galsalor.obvotix.mina.protocol.ChangeNotifyingProperty
import cn.galsalor.obvotix.mina.protocol.ConnectState
import cn.galsalor.obvotix.mina.protocol.ConnectStateFilter
import cn.galsalor.obvotix.mina.protocol.ObvoTixReceivedVo
import cn.galsalor.obvotix.mina.protocol.DataPacket
import cn.galsalor.obvotix.mina.protocol.EmptyData
import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.obvotix.mina.protocol.SocketType
import java.nio.channels.Channel
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.mina.core.future.ConnectFuture
import org.apache.mina.core.polling.AbstractPollingIoConnector
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.executor.ExecutorFilter
import org.apache.mina.filter.keepalive.KeepAliveFilter
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler
import org.apache.mina.transport.socket.DatagramSessionConfig
import org.apache.mina.transport.socket.SocketSessionConfig
import org.apache.mina.transport.socket.nio.NioSession

class ObvoTixManager(val socketType: SocketType, val port: Int, val tag: String) : IStrategy {

    internal val logger = DuckLogger(ObvoTixManager::class.java)
    /**
     * Being HashSets, adding the same processor twice keeps one entry, and iteration order is not
     * the order of addition.
     */
    internal val packetProcessors = HashSet<PacketFilter>()
    internal val stateProcessors = HashSet<ConnectStateFilter>()

    /**
     * Each assignment is passed to MessageReceiver; the handler sets it once per decoded
     * ObvoTixReceivedVo.
     */
    internal var receivedMessage by ChangeNotifyingProperty<ObvoTixReceivedVo>(MessageReceiver(this))
    /**
     * Written by the handler: set in sessionOpened, cleared in sessionClosed and exceptionCaught,
     * and also cleared here by disconnect.
     */
    var session: IoSession? = null

    /**
     * The handler assigns OPENED, CLOSED or EXCEPT here, and each assignment is passed to
     * ConnectStateListener.
     */
    internal var state by ChangeNotifyingProperty<ConnectState>(
        ConnectStateListener(this)
    )

    internal var connectFuture: ConnectFuture? = null

    /**
     * Created on first access, which is the first line of init, so the filter chain below is built
     * before any connect call.
     */
    internal val connector: AbstractPollingIoConnector<NioSession, out Channel> by lazy(ConnectorFactory(this))

    private val handler = ObvoTixHandler(this)


    init {
        // A connect attempt is given 5000 milliseconds.
        connector.connectTimeoutMillis = 5000
        if (socketType == SocketType.TCP) {
            // This cast assumes the connector built for TCP has socket session settings, and the
            // UDP branch assumes datagram settings; a mismatch throws ClassCastException during
            // construction.
            val config = connector.sessionConfig as SocketSessionConfig
            config.isKeepAlive = true
            // 1024 * 1000 = 1,024,000 bytes, used for the OS receive buffer here and for MINA's
            // read buffer below.
            config.receiveBufferSize = 1024 * 1000
        } else {
            val config = connector.sessionConfig as DatagramSessionConfig
            config.receiveBufferSize = 1024 * 1000
        }
        connector.sessionConfig.readBufferSize = 1024 * 1000
        connector.handler = handler
        connector.filterChain.addLast("codec", ProtocolCodecFilter(ObvoTixCodecFactory()))
        // Filters run in the order added for reads, so bytes are decoded before keepalive sees
        // them; writes go the other way, so heartbeats from this filter still pass through the
        // encoder. After 10 seconds with nothing read, a HeartbeatFactory request is sent.
        // DEAF_SPEAKER means no reply is awaited, so the 60-second timeout never triggers.
        connector.filterChain.addLast(
            "keepalive",
            KeepAliveFilter(
                HeartbeatFactory(), IdleStatus.READER_IDLE, KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 10, 60
            )
        )
        // Being last, it moves handler callbacks off the I/O thread onto a cached pool, so
        // messageReceived can run on several threads.
        connector.filterChain.addLast("threadPool", ExecutorFilter(Executors.newCachedThreadPool()))
        logger.info(InitLogMessage(this))
    }

    fun sendHandshake() {
        // messageType -1 makes ObvoTixEncoder encrypt with ProtocolConfig.privateKey instead of a
        // public key chosen by type; the body is EmptyData.
        val header = PacketHeader.FACTORY.create(17039363, 0)
        header.messageType = -1
        sendHeaderOnly(header)
    }

    fun isSessionConnected(): Boolean {
        // Both the pending connect and the stored session must report connected; either being null
        // gives false.
        return this.connectFuture?.isConnected == true && this.session?.isConnected == true
    }

    /**
     * Disconnect from server
     */
    fun disconnect() {
        // closeNow is only called on a live session, but the fields are reset unconditionally, so
        // a second call just finds nulls.
        if (this.session?.isConnected == true) {
            logger.info(DisconnectLogMessage(this))
            this.session?.closeNow()
        }
        this.session = null
        this.connectFuture?.cancel()
        this.connectFuture = null
    }

    /**
     * Adds a packet processor.
     */
    fun addPacketProcessor(processor: PacketFilter) {
        this.packetProcessors.add(processor)
    }

    /**
     * Adds a connection state processor.
     */
    fun addStateProcessor(processor: ConnectStateFilter) {
        this.stateProcessors.add(processor)
    }

    /**
     * Connects to a server by it's host and port.
     */
    fun connect(host: String, port: Int) {
        if (isSessionConnected()) {
            return
        }
        logger.info(ConnectLogMessage(this, host, port))
        // Returns at once; sends fail until the handler's sessionOpened stores a session.
        GlobalScope.launch { ConnectCoroutine(this, this@ObvoTixManager, host, port).run() }
    }


    /**
     * Send a message to Connected Server.
     */
    fun sendPacket(msg: DataPacket): Boolean {
        // Packets whose length() is below 41 are dropped with false; the decoder likewise waits
        // for 41 bytes before reading a frame.
        if (msg.length() < 41) {
            return false
        }
        // Copied to a local so the null check and the write use one object even if a handler
        // thread clears the field in between.
        val session = this.session
        if (session?.isConnected == true) {
            logger.info(SendLogMessage(this, msg))
            session.write(msg)
            // True means the write was handed to MINA, which writes asynchronously, not that the
            // server received it.
            return true
        } else {
            return false
        }
    }

    fun sendHeaderOnly(header: PacketHeader) {
        sendPacket(DataPacket(header, EmptyData))
    }

    /**
     * The Boolean from sendPacket is discarded here and in the other helpers, so callers cannot
     * tell a rejected send.
     */
    override fun sendPacketWithBody(header: PacketHeader, body: PacketData) {
        sendPacket(DataPacket(header, body))
    }

    /**
     * Send a message without body
     *
     * @param msgType command of the header
     */
    override fun sendCommand(msgType: Int, realTime: Boolean) {
        sendPacket(
            DataPacket(PacketHeader.FACTORY.create(msgType, 0, randomType = realTime), body = EmptyData)
        )
    }
}

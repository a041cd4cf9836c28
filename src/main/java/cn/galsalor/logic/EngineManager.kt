/*
 * Holds the client's five network engines (load balancer, message, media over TCP, media over UDP,
 * and quality) as singletons that are built lazily, each wired on creation with packet processors
 * and one state processor. Several handler instances are shared between engines. sharedCodec
 * serves both the load-balancer and message engines, while mediaHandler, mediaFilter and
 * mediaListener are attached to both media engines, and mediaFilter is attached to the message
 * engine too, so any state kept in them is seen across those connections. Callers open a link
 * through a connect method, and mediaEngine picks UDP or TCP on each access.
 */
package cn.galsalor.logic

import app.engine.EngineFactory
import app.obvotix.ObvoTixManager
import cn.galsalor.obvotix.mina.protocol.SocketType
import cn.galsalor.logic.events.CallbackRegistry
import cn.galsalor.logic.events.EventDispatcher
import cn.galsalor.logic.events.LbListener
import cn.galsalor.logic.events.MediaDispatcher
import cn.galsalor.logic.events.MediaListener
import cn.galsalor.logic.events.MessageAdapter
import cn.galsalor.logic.events.MessageListener
import cn.galsalor.logic.events.ObserverManager
import cn.galsalor.logic.events.ProtocolDispatcher
import cn.galsalor.logic.events.QualityListener
import cn.galsalor.logic.events.SharedCodec

object EngineManager {

    /**
     * Each engine is created and wired only on its first access, and that instance is returned
     * afterwards. Kotlin's default lazy is synchronized, so concurrent first reads build one
     * engine. Reading mediaEngine touches mediaUdpEngine and so builds it.
     */
    val lbEngine: ObvoTixManager by lazy { buildLbEngine() }
    val msgEngine: ObvoTixManager by lazy { buildMessageEngine() }
    val mediaTcpEngine: ObvoTixManager by lazy { buildMediaTcpEngine() }
    val mediaUdpEngine: ObvoTixManager by lazy { buildMediaUdpEngine() }
    val cqtEngine: ObvoTixManager by lazy { buildQualityEngine() }

    /**
     * These handlers are created once, with the object, and are passed by reference to the
     * builders, so one instance may end up registered on several engines.
     */
    private val sharedCodec = SharedCodec()                 // 共享 Codec 实例
    private val messageAdapter = MessageAdapter()           // 消息适配器
    val messageHandler = ProtocolDispatcher()         // 消息处理器
    val mediaHandler = MediaDispatcher()              // 流媒体数据处理器
    val messageCodec = EventDispatcher()              // 消息事件分发器
    /**
     * CallbackRegistry is used as an object here, not constructed, so every engine that adds
     * mediaFilter shares that single instance.
     */
    private val mediaFilter = CallbackRegistry                  // 流媒体数据处理过滤器
    val qualityHandler = ObserverManager()            // 质量服务器消息处理器
    private val lbListener = LbListener()                   // 负载均衡服务器会话生命周期管理
    private val messageListener = MessageListener()         // 消息服务器会话生命周期管理
    private val mediaListener = MediaListener()             // 流媒体会话生命周期管理
    private val qualityListener = QualityListener()         // 质量服务器会话生命周期管理

    private fun buildQualityEngine(): ObvoTixManager {
        // Only the quality and media UDP builders pass SocketType.UDP explicitly. The others leave
        // the socket type to the factory default.
        val engine = EngineFactory.createEngine(SocketType.UDP, EngineType.QUALITY_SERVER.ordinal, EngineType.QUALITY_SERVER.name)
        engine.addPacketProcessor(qualityHandler)
        engine.addStateProcessor(qualityListener)
        return engine
    }

    private fun buildLbEngine(): ObvoTixManager {
        // 使用默认的 Socket 类型
        val engine = EngineFactory.createEngine(port = EngineType.LB_SERVER.ordinal, tag = EngineType.LB_SERVER.name)
        // 负载均衡服务器会话数据编解码处理
        engine.addPacketProcessor(sharedCodec)
        // 负载均衡服务器会话生命周期管理
        engine.addStateProcessor(lbListener)
        return engine
    }

    private fun buildMediaTcpEngine(): ObvoTixManager {
        // This engine gets the same mediaHandler, mediaFilter and mediaListener instances as the
        // UDP media engine, so those handlers must cope with both transports.
        val engine = EngineFactory.createEngine(port = EngineType.MEDIA_TCP_SERVER.ordinal, tag = EngineType.MEDIA_TCP_SERVER.name)
        // 流媒体处理器，过滤器
        engine.addPacketProcessor(mediaHandler)
        engine.addPacketProcessor(mediaFilter)
        // 流媒体会话生命周期管理
        engine.addStateProcessor(mediaListener)
        return engine
    }

    private fun buildMediaUdpEngine(): ObvoTixManager {
        val engine = EngineFactory.createEngine(SocketType.UDP, EngineType.MEDIA_UDP_SERVER.ordinal, EngineType.MEDIA_UDP_SERVER.name)
        engine.addPacketProcessor(mediaHandler)
        engine.addPacketProcessor(mediaFilter)
        engine.addStateProcessor(mediaListener)
        return engine
    }

    private fun buildMessageEngine(): ObvoTixManager {
        // The message engine carries the longest chain. It starts with the codec it shares with
        // the load-balancer engine and ends with mediaFilter, which the media engines also use.
        val engine = EngineFactory.createEngine(port = EngineType.MESSAGE_SERVER.ordinal, tag = EngineType.MESSAGE_SERVER.name)
        engine.addPacketProcessor(sharedCodec)          // 消息服务器会话数据编解码处理
        engine.addPacketProcessor(messageAdapter)       // 消息适配器
        engine.addPacketProcessor(messageHandler)       // 消息处理器
        engine.addPacketProcessor(messageCodec)         // 消息事件分发器
        engine.addPacketProcessor(mediaFilter)          // 流媒体数据处理拦截器
        engine.addStateProcessor(messageListener)      // 消息服务器会话生命周期管理
        return engine
    }

    // UDP 流媒体会话已连接时使用 UDP 引擎，否则使用 TCP 引擎
    val mediaEngine: ObvoTixManager
        get() = if (mediaUdpEngine.isSessionConnected()) mediaUdpEngine else mediaTcpEngine

    fun connectCqt(host: String, port: Int) {
        // Any current session is dropped before connecting, so calling this again with a new host
        // and port moves the engine to that address. Every connect method below follows the same
        // disconnect-then-connect order.
        cqtEngine.disconnect()
        cqtEngine.connect(host, port)
    }

    fun connectLb(host: String, port: Int) {
        lbEngine.disconnect()
        lbEngine.connect(host, port)
    }

    fun connectMediaTcp(host: String, port: Int) {
        mediaTcpEngine.disconnect()
        mediaTcpEngine.connect(host, port)
    }

    fun connectMediaUdp(host: String, port: Int) {
        mediaUdpEngine.disconnect()
        mediaUdpEngine.connect(host, port)
    }

    fun connectMessage(host: String, port: Int) {
        msgEngine.disconnect()
        msgEngine.connect(host, port)
    }

    /** The message server's engine: the connection the classroom talks through. */
    fun getConnection(): ObvoTixManager = msgEngine

    /** Connects to a load balancer of the list ClassroomSession walks. */
    fun connectServer(host: String, port: Int) = connectLb(host, port)

    /**
     * Behaves exactly like connectServer: both delegate to connectLb, which disconnects and then
     * reconnects the load-balancer engine.
     */
    fun reconnectLb(host: String, port: Int) = connectLb(host, port)

    /** The media server the message server named (host, first client port). */
    var mediaServer: Pair<String, Int>? = null
        /**
         * Only setMediaServer writes this, so it stays null until that method has been called.
         */
        private set

    fun setMediaServer(host: String, port: Short) {
        // The Short is masked to its unsigned value. For example, a received -25536 is stored as
        // 40000, so ports above 32767 are kept intact.
        mediaServer = host to (port.toInt() and 0xFFFF)
    }

    /**
     * Applies the same unsigned masking and opens the TCP media engine. It does not read or update
     * mediaServer.
     */
    fun connectMediaServer(host: String, port: Short) = connectMediaTcp(host, port.toInt() and 0xFFFF)
}

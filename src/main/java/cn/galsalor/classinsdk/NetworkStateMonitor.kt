/*
 * Tracks the classroom's connection lifecycle by observing business-state changes from SdkFacade
 * and sending each state to a handler that drives the login sequence (load balance, check-in,
 * login), server retries, media connection or teardown. A CDN speed test races every node and
 * keeps the first result, then sends check-in. When the CQT server opens, a 500 ms timer starts,
 * and incoming connect-inspect packets fill an 11-slot ring buffer. From that buffer an average
 * delay, a loss count and a level are computed, published to signalQualityObservable, and tallied
 * into per-level counts that are uploaded once five minutes have passed or on demand. All state
 * lives in this singleton's mutable fields, shared by observer callbacks, the timer and
 * coroutines.
 */
package cn.galsalor.classinsdk

import android.os.SystemClock
import app.obvotix.core.engine.CdnDataHolder
import app.obvotix.ObvoTixManager
import app.factory.BufferStringReader
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.debug
import cn.galsalor.classin.logger.info
import cn.galsalor.classinsdk.classroom.api.ClassroomRepository
import cn.galsalor.classinsdk.classroom.network.HttpClient
import cn.galsalor.classinsdk.classroom.event.ClassRoomEvent
import cn.galsalor.classinsdk.classroom.util.DeviceMacReader
import cn.galsalor.obvotix.mina.protocol.SocketType
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.DataObservable
import cn.galsalor.logic.DataObserver
import cn.galsalor.logic.EngineManager
import cn.galsalor.logic.ErrorCode
import cn.galsalor.logic.SdkConfig
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.events.ObserverManager
import cn.galsalor.logic.utils.BusinessState
import cn.galsalor.protocol.model.ConnectInspectPacket
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Monitors network state changes, manages CDN speed testing, signal quality
 * reporting, and server connection retry logic for the classroom session.
 */
object NetworkStateMonitor : DataObserver<BusinessState>, ObserverManager.ConnectInspectListener {

    /**
     * Held as a field so that the same instance is registered on the error state in init; any
     * non-zero error code then closes the classroom.
     */
    private val errorCodeObserver = ErrorCodeObserver()

    /**
     * Created on first use through LoggerProvider and tagged with this class.
     */
    internal val logger: DuckLogger by lazy(LoggerProvider)

    /** Live signal quality data observable exposed to other modules. */
    val signalQualityObservable: DataObservable<SignalPacket> = DataObservable()

    /**
     * The running CQT timer, or null when none runs; startCqtTimer replaces it and stopCqtTimer
     * cancels and clears it.
     */
    private var timer: Timer? = null

    // ConnectInspect tracking
    private val connectInspectBuffer = Array(11) { IntArray(2) }
    /**
     * Sequence of the newest inspect packet; its slot (sequence % 11) is left out when averaging,
     * so only the other ten slots count.
     */
    private var currentSequence = 0

    private val cdnDataHolder = CdnDataHolder()

    internal var cdnSpeed = 0
    /**
     * Winner of the last speed test, or whatever setBestCdn stored; reportCheckIn sends a
     * placeholder text as the CDN host while this is null.
     */
    private var bestCdn: CDNShot? = null
    /**
     * While null, every inspect packet triggers a ping and no quality upload is sent;
     * setServerHost fills it.
     */
    private var serverHost: String? = null
    /**
     * Per-level tallies of published signal packets; a fresh array replaces it after each upload.
     */
    private var packetCounts = IntArray(5) // index 0-3 = signal level, index 4 = total
    /**
     * Zero means no window has started yet; the first report call stamps the current time, so the
     * five-minute window begins there.
     */
    private var lastReportTime = 0L
    internal var clientInternetIp = ""
    internal var mediaServerIp = 0
    internal var lossCount = 0

    private var lastTimeOffset = 0L

    // Callback that closes the proxy
    internal var closeProxy: (() -> Unit)? = null

    /**
     * Runs on first access of the object, registering for business states and for the error state
     * before any callback can arrive.
     */
    init {
        SdkFacade.addObserver(this)
        ClassInSdkManager.getDataDepot().errorState.observer(errorCodeObserver)
    }

    override fun onChanged(data: BusinessState) {
        onBusinessStateChanged(data)
    }

    /**
     * Handle ConnectInspectPacket (CQT timer). Updates signal quality tracking.
     */
    override fun onConnectInspect(data: ConnectInspectPacket) {
        logger.debug { "CQT ===> Receive data : $data" }

        // Age of the probe in milliseconds, measured against the packet's own timestamp; e.g. a
        // timestamp 120 ms in the past gives 120.
        val delay = (System.currentTimeMillis() - data.timestamp).toInt()
        // Slot in the ring buffer, e.g. sequence 25 goes to slot 3, so each slot is overwritten
        // every 11 sequences.
        val idx = data.sequence % 11

        // Column 0 flags the slot as answered, column 1 keeps its delay.
        connectInspectBuffer[idx][0] = 1 // checked
        connectInspectBuffer[idx][1] = delay
        // Must be set before updateSignalQuality, which skips the slot of this sequence and uses
        // it to decide which empty slots count as lost.
        currentSequence = data.sequence
        updateSignalQuality()

        // No server host known yet
        if (serverHost == null) {
            // The MediaServerNameHandler callback receives the ping reply.
            SdkFacade.roomManager.sendPing(MediaServerNameHandler::handleMediaServerName)
        }
    }

    fun onBusinessStateChanged(data: BusinessState) {
        when (data) {
            // --- Server Opened ---
            BusinessState.LB_SERVER_OPENED,
            BusinessState.MSG_SERVER_OPENED,
            BusinessState.CQT_SERVER_OPENED,
            BusinessState.MEDIA_TCP_SERVER_OPENED,
            BusinessState.MEDIA_UDP_SERVER_OPENED -> onServerOpened(data)

            // --- Server Closed ---
            BusinessState.LB_SERVER_CLOSED,
            BusinessState.MSG_SERVER_CLOSED,
            BusinessState.CQT_SERVER_CLOSED,
            BusinessState.MEDIA_TCP_SERVER_CLOSED,
            BusinessState.MEDIA_UDP_SERVER_CLOSED -> onServerClosed(data)

            // --- Server Interrupt ---
            BusinessState.LB_SERVER_INTERRUPT,
            BusinessState.MSG_SERVER_INTERRUPT,
            BusinessState.CQT_SERVER_INTERRUPT,
            BusinessState.MEDIA_SERVER_INTERRUPT -> onServerInterrupt(data)

            // --- No Network ---
            BusinessState.LB_NO_NETWORK,
            BusinessState.MSG_NO_NETWORK,
            BusinessState.CQT_NO_NET_NETWORK,
            BusinessState.MEDIA_NO_NETWORK -> onNoNetwork(data)

            // --- Login Flow ---
            BusinessState.LOGIN_SUCCESS -> onLoginSuccess()
            BusinessState.LOAD_BALANCE_COMPLETE -> onLoadBalanceComplete()
            BusinessState.CHECK_IN_COMPLETE -> onCheckInComplete()

            // --- CDN Speed Test ---
            BusinessState.CDN_SHOT -> startCdnSpeedTest()

            // --- Kicked Out ---
            BusinessState.LOGIN_KICK_OUT -> handleLoginKickOut()

            else -> { /* ignore other states */ }
        }
    }

    // =========================================================================
    // CDN Speed Test
    // =========================================================================

    private fun startCdnSpeedTest() {
        // Returns without testing when no CDN info exists or the client (created with 200L) can't
        // be made.
        val cdnInfo = DataDepot.cdnInfo ?: return
        val client = HttpClient.createClient(200L) ?: return
        // Launched in GlobalScope, so the test is not bound to any screen or session lifecycle.
        GlobalScope.launch {
            // The parent scope is handed to every node test.
            val scope = this
            // A rendezvous channel with capacity 0: each sender suspends until received, and only
            // one receive happens, so only the first node to finish wins.
            val channelContainer = Channel<CDNShot>(0)
            val startTime = System.currentTimeMillis()
            // One child coroutine per node, all running at once.
            cdnInfo.www.value.forEach { node ->
                launch {
                    testCdnNode(node, CdnSpeedTestTask(client, cdnInfo), scope, channelContainer)
                }
            }
            logger.debug { "Current Detect ${cdnInfo.www.value.size} Cdn nodes" }
            // Suspends until the fastest node sends its result.
            bestCdn = channelContainer.receive()
            // Cancelling makes the senders still suspended on the channel fail instead of waiting
            // forever.
            channelContainer.cancel()
            channelContainer.close()
            // Time from launch to the first result, not to the end of all tests.
            logger.info { "CDN Speed == Time used : ${System.currentTimeMillis() - startTime}" }
            // The winner's host becomes the home page URL and its host name the session key;
            // check-in is then sent on the message engine.
            bestCdn?.let { cdn ->
                ClassroomSession.homePageUrl = cdn.host
                ClassroomSession.sessionKey = cdn.hostName
                logger.info(BestCdnLogMessage)
                logger.info(MacAddressLogMessage)
                SdkFacade.sessionManager.sendCheckIn(
                    SdkFacade.core.msgEngine
                )
            }
        }
    }

    // =========================================================================
    // Login / Kick
    // =========================================================================

    private fun handleLoginKickOut() {
        // Publishes the kick-out error, posts the event, then closes the classroom, in that order.
        DataDepot.errorState.setData(
            ErrorCode(
                17040130,
                "账号已在其他客户端登录"
            )
        )
        EventBus.getDefault().post(ClassRoomEvent.LOGIN_KICK_OUT)
        ClassInSdkManager.closeClassroom(false)
    }

    /**
     * The check-in report is fired first; the timestamp request runs only if a message engine
     * exists, and its reply goes to VerifyResponseHandler.
     */
    private fun onLoginSuccess() {
        reportCheckIn()
        val engine = SdkFacade.core.msgEngine
        if (engine != null) {
            SdkFacade.roomManager.requestTimestamp(
                engine,
                ClassroomSession.lessonId,
                ClassroomSession.courseId,
                ClassroomSession.schoolId,
                VerifyResponseHandler::handleVerifyReceived
            )
        }
    }

    private fun reportCheckIn() {
        // Without check-in data nothing is reported.
        val checkInData = SdkFacade.dataDepot.checkInData ?: return
        val studentId = SdkFacade.dataDepot.loginId
        val token = SdkConfig.token
        val cdnHost = bestCdn?.hostName ?: "No find a valid CDN"
        // Seconds since device boot, sent as an Int.
        val elapsed = SystemClock.elapsedRealtime() / 1000
        // Stores the client internet IP read from the check-in data, which is also sent in the
        // report below.
        ClassroomSession.serverAddress = BufferStringReader.read(checkInData.clientInternetIP)
        logger.info {
            "Device Check-in ==> studentId : $studentId," +
                    " token : $token, cdn host : $cdnHost"
        }
        // Sent on the IO scheduler, with results delivered on the main thread to the success and
        // error handlers.
        ClassroomRepository.getInstance().reportDeviceInfo(
            studentId,
            token,
            cdnHost,
            6,
            elapsed.toInt(),
            0L,
            0,
            null,
            0,
            null,
            0,
            null,
            ClassroomSession.serverAddress,
            DeviceMacReader.readMac(ClassroomSession.appContext)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CheckInSuccessHandler, CheckInErrorHandler)
    }

    private fun onLoadBalanceComplete() {
    }

    /**
     * Exit is sent before login on the same message engine.
     */
    private fun onCheckInComplete() {
        val engine = SdkFacade.core.msgEngine
        SdkFacade.sessionManager.sendExit(engine)
        SdkFacade.eventHub.sendLogin(
            engine,
            ClassroomSession.accountName,
            ClassroomSession.authTicket
        )
    }

    // =========================================================================
    // Server Opened / Closed / Interrupt / No Network
    // =========================================================================

    private fun onServerOpened(data: BusinessState) {
        logger.info { "${data.name} opened !!!" }

        // Load balancer opened: sends a load-balance request with zero and an empty array.
        if (data == BusinessState.LB_SERVER_OPENED) {
            val engine = SdkFacade.core.lbEngine
            SdkFacade.sessionManager.sendLoadBalance(
                engine,
                0.toShort(),
                IntArray(0)
            )
        } else if (data == BusinessState.MSG_SERVER_OPENED) {
            // Message server opened: sends close, then a status report, on the message engine.
            val engine = SdkFacade.core.msgEngine
            SdkFacade.sessionManager.sendClose(engine)
            SdkFacade.sessionManager.sendReportStatus(engine)
        } else if (data == BusinessState.MEDIA_TCP_SERVER_OPENED) {
            connectMediaServer(EngineManager.mediaTcpEngine, SocketType.TCP)
        } else if (data == BusinessState.MEDIA_UDP_SERVER_OPENED) {
            connectMediaServer(EngineManager.mediaUdpEngine, SocketType.UDP)
        } else if (data == BusinessState.CQT_SERVER_OPENED) {
            // Only CQT opening starts quality probing.
            startCqtTimer()
        }
    }

    private fun onServerClosed(data: BusinessState) {
        logger.info { "${data.name} closed !!!" }

        // Only CQT closing has an effect; it stops the probe timer.
        if (data == BusinessState.CQT_SERVER_CLOSED) {
            stopCqtTimer()
        } else if (data == BusinessState.MEDIA_TCP_SERVER_CLOSED ||
            data == BusinessState.MSG_SERVER_CLOSED
        ) {
            // Nothing to do for these states
        }
    }

    private fun onServerInterrupt(data: BusinessState) {
        logger.info { "${data.name} interrupted ..." }

        if (data == BusinessState.LB_SERVER_INTERRUPT) {
            // Moves to the next load balancer or retries, with LoadBalancerConnectCallback
            // receiving the chosen address.
            ClassroomSession.nextServerOrRetry(true, LoadBalancerConnectCallback)
        } else if (data == BusinessState.CQT_SERVER_INTERRUPT) {
            stopCqtTimer()
        } else if (data == BusinessState.MSG_SERVER_INTERRUPT) {
            // Exits the class before posting the interrupt event.
            ClassInSdkManager.exitClass()
            EventBus.getDefault().post(ClassRoomEvent.MSG_SERVER_INTERRUPT)
        } else if (data == BusinessState.MEDIA_SERVER_INTERRUPT) {
            onMediaServerInterrupt()
        }
    }

    private fun onNoNetwork(data: BusinessState) {
        logger.info { "${data.name} invalid address ..." }

        // Only the load balancer retries on no-network, here through LoadBalancerRetryCallback.
        if (data == BusinessState.LB_NO_NETWORK) {
            ClassroomSession.nextServerOrRetry(true, LoadBalancerRetryCallback)
        }
    }

    // =========================================================================
    // Media Server
    // =========================================================================

    fun onMediaServerInterrupt() {
        logger.info { "media server interrupt ..." }
        MediaServerInfoHandler
        ClassroomStateReporter()
    }

    // =========================================================================
    // Signal Quality
    // =========================================================================

    /**
     * Calculates the average delay and the lost packet count from [connectInspectBuffer]
     * and publishes them to [signalQualityObservable].
     */
    private fun updateSignalQuality() {
        // Example: currentSequence 3 with slots 0, 1 and 2 answered at 100, 200 and 300 ms gives
        // an average of 200 ms; slots 4 to 10 are empty but their index exceeds 3, so the loss is
        // 0.
        var activeCount = 0
        var totalDelay = 0
        var totalLoss = 0

        for (i in 0 until 11) {
            if (i != currentSequence % 11) {
                if (connectInspectBuffer[i][0] == 1) {
                    activeCount++
                    totalDelay += connectInspectBuffer[i][1]
                }
                // Track packet loss: when sequence is behind and buffer shows no response
                if (connectInspectBuffer[i][0] == 0 && currentSequence > i) {
                    totalLoss++
                }
            }
        }

        // With no answered slot the delay is 0 rather than a division by zero.
        val avgDelay = if (activeCount == 0) 0 else totalDelay / activeCount

        // Determine signal level: 0 = excellent, 3 = poor
        val signalLevel = if (totalLoss in 0..2 && avgDelay < 500) totalLoss else 3

        logger.debug { "CQT ===> \u5ef6\u65f6 $avgDelay \u4e22\u5e27 $totalLoss" }

        // Level equals the loss count when loss is 0 to 2 and the average is under 500 ms,
        // otherwise 3; e.g. loss 1 at 300 ms gives 1, loss 1 at 600 ms gives 3. getData is
        // non-null because it was just set.
        signalQualityObservable.setData(SignalPacket(avgDelay, totalLoss, signalLevel))
        reportSignalQuality(signalQualityObservable.getData()!!, false)
    }

    /**
     * Does nothing until a packet has been published; otherwise it tallies the last packet once
     * more and uploads regardless of the window.
     */
    fun forceReportSignalQuality() {
        if (signalQualityObservable.getData() == null) return
        reportSignalQuality(signalQualityObservable.getData()!!, true)
    }

    /**
     * The level (0 to 3) indexes packetCounts, and index 4 counts every packet.
     */
    private fun reportSignalQuality(packet: SignalPacket, isForce: Boolean = false) {
        if (lastReportTime == 0L) {
            lastReportTime = System.currentTimeMillis()
        }

        // Accumulate and record all data for 5 minutes
        packetCounts[packet.signaleLevel]++
        packetCounts[4]++

        var needReport = false

        // 300000 ms is the five-minute window.
        if (System.currentTimeMillis() - lastReportTime >= 300000 || isForce) {
            needReport = true
        }

        // While the host is unknown, counts keep growing and the window is not reset, so the first
        // call after the host is set uploads everything gathered.
        if (!needReport || serverHost == null) return

        logger.info { "CDN Report ===>" }
        ClassroomRepository.getInstance().uploadNetworkDetails(
            DataDepot.loginId,
            packetCounts,
            ClassroomSession.lessonId,
            serverHost!!
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportSuccessHandler, ReportErrorHandler)
        // The window and counts restart as soon as the upload is issued, before its result is
        // known.
        lastReportTime = System.currentTimeMillis()
        packetCounts = IntArray(5)
    }

    // =========================================================================
    // CQT Timer
    // =========================================================================

    private fun startCqtTimer() {
        logger.info { "start cqt timer request" }
        // Any earlier timer is cancelled first so that two timers never fire at once; a cancelled
        // Timer can't be rescheduled, so a new one is made.
        timer?.cancel()
        val newTimer = Timer()
        // First run after 500 ms, then every 500 ms.
        newTimer.schedule(CqtTimerTask(), 500, 500)
        timer = newTimer
    }

    private fun stopCqtTimer() {
        logger.info { "stop cqt timer request" }
        timer?.cancel()
        timer = null
    }

    // =========================================================================
    // Media Server Connection
    // =========================================================================

    private fun connectMediaServer(engine: ObvoTixManager, socketType: SocketType) {
        // The reply goes to MediaServerConnectHandler; the socket type tells TCP and UDP apart.
        SdkFacade.roomManager.connectMedia(
            engine,
            ClassroomSession.lessonId,
            ClassroomSession.courseId,
            ClassroomSession.schoolId,
            socketType,
            MediaServerConnectHandler::handleMediaServerConnect
        )
    }

    // =========================================================================
    // Public API for callers
    // =========================================================================

    /** Resets the server indexes and moves on to the next server. */
    fun resetCdnConnection() {
        // Indexes are reset first so that the search starts again from the first server;
        // ServerHostSetter then reconnects the load balancer to the chosen address.
        ClassroomSession.resetServerIndexes()
        ClassroomSession.nextServerOrRetry(false, ServerHostSetter)
    }

    /**
     * In the room: the message server is asked for a media server (as after a media interrupt, with no failed
     * server yet), and the quality probes go to the message server's host (the address the load balancer named).
     */
    fun onEnterRoom() {
        ClassroomStateReporter()
        (EngineManager.msgEngine.session?.remoteAddress as? java.net.InetSocketAddress)?.let {
            EngineManager.connectCqt(it.hostString, it.port)
        }
    }

    fun onExitRoom() {
        // The final tally is uploaded before the timer stops and the CQT engine disconnects.
        forceReportSignalQuality()
        stopCqtTimer()
        EngineManager.cqtEngine.disconnect()
    }

    fun setCloseProxy(closeProxy: () -> Unit) {
        this.closeProxy = closeProxy
    }

    fun getCloseProxy(): (() -> Unit)? = this.closeProxy

    fun getBestCdn(): CDNShot? = bestCdn

    fun setBestCdn(bestCdn: CDNShot?) {
        this.bestCdn = bestCdn
    }

    /**
     * A non-null host enables uploads and stops the pings sent on each inspect packet.
     */
    fun setServerHost(host: String?) {
        this.serverHost = host
    }

    // =========================================================================
    // Inner Data Classes
    // =========================================================================

    /**
     * Signal quality result.
     *
     * @param delay        average delay in ms
     * @param lossRate     number of lost packets
     * @param signaleLevel signal quality level (0-3)
     */
    data class SignalPacket(
        val delay: Int,
        val lossRate: Int,
        val signaleLevel: Int
    )

    /**
     * CDN speed test result.
     */
    data class CDNShot(
        val speed: Int,
        val host: String,
        val hostName: String
    )
}

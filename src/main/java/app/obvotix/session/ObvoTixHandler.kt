/*
 * Receives MINA session events, logs each one, and mirrors the connection onto ObvoTixManager.
 * sessionOpened stores the session and sets OPENED. sessionClosed clears it and sets CLOSED.
 * exceptionCaught clears it and sets EXCEPT. Decoded frames reach the manager by assigning
 * receivedMessage. Because the ExecutorFilter is last in the chain, these callbacks run on its
 * thread pool.
 */
package app.obvotix.session

import app.obvotix.ObvoTixManager
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.error
import cn.galsalor.classin.logger.info
import cn.galsalor.obvotix.mina.protocol.ConnectState
import cn.galsalor.obvotix.mina.protocol.ObvoTixReceivedVo
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession

internal class ObvoTixHandler(internal val obvoTixManager: ObvoTixManager) : IoHandlerAdapter() {
    private val logger = DuckLogger(ObvoTixHandler::class.java)

    override fun exceptionCaught(session: IoSession?, cause: Throwable?) {
        super.exceptionCaught(session, cause)
        // The session is cleared before the state changes, so code notified of EXCEPT already
        // finds isSessionConnected false.
        obvoTixManager.session = null
        logger.error(
            ExceptionCaughtMessage(
                this, cause
            )
        )
        obvoTixManager.state = ConnectState.EXCEPT
    }

    /**
     * The superclass call closes the session, which leads to sessionClosed and state CLOSED.
     */
    override fun inputClosed(session: IoSession?) {
        super.inputClosed(session)
        logger.error(
            InputClosedMessage(
                this
            )
        )
    }

    override fun messageReceived(session: IoSession, message: Any) {
        super.messageReceived(session, message)
        logger.info(
            MessageReceivedMessage(
                this
            )
        )
        // Only ObvoTixReceivedVo is forwarded; any other message is logged and ignored.
        if (message is ObvoTixReceivedVo) {
            obvoTixManager.receivedMessage = message
        }
    }

    override fun messageSent(session: IoSession?, message: Any?) {
        super.messageSent(session, message)
        logger.info(
            MessageSentMessage(
                this
            )
        )
    }

    override fun sessionClosed(session: IoSession?) {
        super.sessionClosed(session)
        logger.error(
            SessionClosedMessage(
                this
            )
        )

        // As in exceptionCaught, the session is cleared before CLOSED is announced.
        obvoTixManager.session = null
        obvoTixManager.state = ConnectState.CLOSED
    }

    override fun sessionCreated(session: IoSession?) {
        super.sessionCreated(session)
        logger.info(
            SessionCreatedMessage(
                this
            )
        )
    }

    /**
     * Idle is only logged; heartbeats on reader idle come from the KeepAliveFilter.
     */
    override fun sessionIdle(session: IoSession?, status: IdleStatus?) {
        super.sessionIdle(session, status)
        logger.info(
            SessionIdleMessage(
                this
            )
        )
    }

    override fun sessionOpened(session: IoSession?) {
        super.sessionOpened(session)
        logger.info(
            SessionOpenedMessage(
                this
            )
        )

        // The session is stored before OPENED is announced, so code reacting to OPENED can already
        // send.
        obvoTixManager.session = session
        obvoTixManager.state = ConnectState.OPENED
    }
}

/*
 * Returns EngineManager's mediaTcpEngine each time this provider function is invoked.
 */
package cn.galsalor.logic

import app.obvotix.ObvoTixManager

object CoreProviderThree : () -> ObvoTixManager {
    override fun invoke(): ObvoTixManager {
        return EngineManager.mediaTcpEngine
    }
}

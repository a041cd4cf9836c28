/*
 * Returns EngineManager's mediaUdpEngine each time this provider function is invoked.
 */
package cn.galsalor.logic

import app.obvotix.ObvoTixManager

object CoreProviderFour : () -> ObvoTixManager {
    override fun invoke(): ObvoTixManager {
        return EngineManager.mediaUdpEngine
    }
}

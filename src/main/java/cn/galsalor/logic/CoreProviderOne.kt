/*
 * Returns EngineManager's cqtEngine each time this provider function is invoked.
 */
package cn.galsalor.logic

import app.obvotix.ObvoTixManager

object CoreProviderOne : () -> ObvoTixManager {
    override fun invoke(): ObvoTixManager {
        return EngineManager.cqtEngine
    }
}

/*
 * Returns EngineManager's lbEngine each time this provider function is invoked.
 */
package cn.galsalor.logic

import app.obvotix.ObvoTixManager

object CoreProviderTwo : () -> ObvoTixManager {
    override fun invoke(): ObvoTixManager {
        return EngineManager.lbEngine
    }
}

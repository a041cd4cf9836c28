/*
 * Callbacks that a screenshot preview raises when it has finished appearing and when it is tapped.
 */
package com.ixleria.android.player.ui

interface ScreenShotActionListener {

    fun onShown()


    fun onClick()

}

/*
 * Reports a taken screenshot by passing its image path, which may be null.
 */
package com.calvero.client.api.callback

interface IScreenShotCallback {
    /**
     * 截屏回调
     */
    fun onScreenShot(imagePath:String?)
}

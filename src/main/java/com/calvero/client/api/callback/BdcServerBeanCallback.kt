/*
 * Receives server data as a nullable string each time onChange fires.
 */
package com.calvero.client.api.callback

interface BdcServerBeanCallback {
    fun onChange(serverData:String?)
}

package com.calvero.client.nettool.util

/**
 * isTimeout defaults to false, so only timeout paths need to set it.
 */
data class PingResult(val pingResult: String, val packetLoss: Float, val isTimeout:Boolean=false) {
    // The names the net tool reads.
    val pingResultValue: String get() = pingResult
    val packetLossValue: Float get() = packetLoss
}

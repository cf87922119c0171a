package com.calvero.client.core.service

import com.calvero.client.core.entity.SwitchInfo

/**
 * Receives the switch info once it is fetched: code 0 for a fresh server answer, otherwise the
 * failure code with the cached info.
 */
interface SwitchCallback {
    fun onSwitchInfo(code: Int, info: SwitchInfo?)
}

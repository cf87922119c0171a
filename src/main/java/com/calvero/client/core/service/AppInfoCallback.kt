package com.calvero.client.core.service

import com.calvero.client.core.entity.ConfigInfo

/**
 * Receives the app extension info (national currency, FAQ version) once it is fetched.
 */
interface AppInfoCallback {
    fun onAppInfo(code: Int, info: ConfigInfo?)
}

package com.calvero.client.api.entity

import java.io.Serializable

/**
 * The closed-beta activity code of the user: code, amount and uid.
 */
class CbtActivityInfo : Serializable {
    var code: String = ""
    var amount: Double = 0.0
    var uid: String = ""

    override fun toString(): String = "CbtActivityInfo(code=$code, amount=$amount, uid=$uid)"
}

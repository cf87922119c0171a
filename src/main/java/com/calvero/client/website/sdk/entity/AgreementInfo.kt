/*
 * Serializable holder for an agreement's name, URL, version and content, all nullable and null
 * until set.
 */
package com.calvero.client.website.sdk.entity

import java.io.Serializable

class AgreementInfo : Serializable {
    companion object {
        private const val serialVersionUID = 5058526114013041165L
    }

    var name: String? = null
    var url: String? = null
    var version: String? = null
    var content: String? = null
}

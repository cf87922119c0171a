/*
 * Serializable holder for a version string, defaulting to v1, and a nullable description.
 */
package com.calvero.client.core.entity

import java.io.Serializable

class ConfigInfo : Serializable {
    
    @JvmField
    var version: String = "v1"
    
    @JvmField
    var description: String? = ""
    
    companion object {
        private const val serialVersionUID = -6636447850711890006L
    }
}

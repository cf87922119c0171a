/*
 * Serializable record of one log event's level, timestamp, attempt, code and duration, all
 * starting at zero.
 */
package com.calvero.client.core.entity

import java.io.Serializable

class NotifiedLogEvent : Serializable {
    
    var level = 0
    
    var timestamp: Long = 0
    
    var attempt = 0
    
    var code = 0
    
    var duration: Long = 0
    companion object {
        private const val serialVersionUID = -2049663788279426165L
    }
}

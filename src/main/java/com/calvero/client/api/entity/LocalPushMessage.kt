/*
 * Carries the fields of a local push message, with hour, minute and date kept as strings. type and
 * actionType default to 1, buildId and styleId to 0.
 */
package com.calvero.client.api.entity

class LocalPushMessage {
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var  hour:String? = null
    var  min:String? = null
    var  date:String? = null
    var  activity:String? = null
    var  intent:String? = null
    var  rawPath:String? = null
    var  type: Int = 1

    var buildId: Int = 0

    var styleId: Int = 0

    var actionType: Int = 1

    var customContent: HashMap<String, Any?>? = null
}

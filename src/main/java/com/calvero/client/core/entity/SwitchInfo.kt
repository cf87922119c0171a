package com.calvero.client.core.entity

import java.io.Serializable

class SwitchInfo : Serializable {
    
    
    
    /**
     * Every map and list here stays null until it is filled in, so readers must handle null.
     */
    @JvmField
    var intervals: Map<String, Long>? = null
    
    @JvmField
    var timeouts: Map<String, Long>? = null
    
    
    var debugMode = false
    
    @JvmField
    var channelFlags: Map<String, Boolean>? = null
    var channelSwitches: Map<String, Boolean>? = null
    
    @JvmField
    var featureFlags: Map<String, Boolean>? = null
    
    var pageFlags: Map<String, Boolean>? = null
    /**
     * CommonService.isSwitchEnabled looks up keys in this map.
     */
    @JvmField
    var switchMap: Map<String, Boolean>? = null
    @JvmField
    var payCheckMap: Map<String, Boolean>? = null
    
    @JvmField
    var roleFlags: Map<String, Boolean>? = null
    
    @JvmField
    var uploadFlags: Map<String, Boolean>? = null
    
    @JvmField
    var blockedPackages: List<String>? = null
    
    var whiteList: List<String>? = null
    @JvmField
    var groupLists: Map<String, List<String>>? = null
    @JvmField
    var tagLists: Map<String, List<String>>? = null
    @JvmField
    var extraParams: Map<String, String>? = null
    /** The pay code's names for extraParams (thirdPay) and channelFlags (isShowBind). */
    val openChannels: Map<String, String>? get() = extraParams
    val channelAvailability: Map<String, Boolean>? get() = channelFlags
    @JvmField
    var loginRequired = false
    /**
     * CommonService.isSwitchEnabled passes this as the default value for the switchMap lookup.
     */
    @JvmField
    var defaultSwitch = false
    /**
     * CommonService.isPayLoginSwitchEnabled passes this as the default value for the payCheckMap
     * lookup.
     */
    @JvmField
    var payDefaultSwitch = false
    @JvmField
    var realNameRequired = false
    @JvmField
    var featureToggles: Map<String, Boolean>? = null
    
    
    @JvmField
    var stringParams: Map<String, String>? = null
    
    
    
    var version = -1
    // 默认给 no
    @JvmField
    var reportMode = "no"
    @JvmField
    var retryInterval = 6L
    @JvmField
    var maxRetries = 4L
    @JvmField
    var cacheEnabled = true
    var reportEnabled = true
    @JvmField
    var logEnabled = true
    @JvmField
    var crashEnabled = true

    // No switch key in the tree fills these four, so they keep their defaults (those of the
    // 3.32.21 copy: no channels, on, on).
    /** Pay reads: pay channels when extraParams (thirdPay) has none for the zone. */
    var channelMappings = ""
    /**
     * Pay reads: the Google Play pay switch per zone and its default (3.32.21 parses it as
     * "isOpenGooglePlayFix" under a switch id that is declared nowhere).
     */
    var featureSwitches: Map<String, Boolean>? = null
    var featureEnabled = true
    /** Pay reads: default of channelFlags (isShowBind) for the bind prompt after a pay. */
    var channelEnabled = true
    
    companion object {
        /**
         * Keep this constant so that stored SwitchInfo objects still deserialize.
         */
        private const val serialVersionUID = 4431388053335016686L
    }
}

package gatekeeper

import com.facebook.FacebookSdk
import java.util.concurrent.ConcurrentHashMap

/**
 * Local store for the client GateKeepers, keyed by application id.
 */
class GateKeeperStore {

    /**
     * Outer map is keyed by application id, inner map by gatekeeper name.
     */
    private val gateKeepers: ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> =
        ConcurrentHashMap()

    /**
     * Returns the gatekeepers associated with the specified application. This can be null if the
     * store does not have gatekeepers for the specified application id.
     */
    fun getGateKeepers(appId: String = FacebookSdk.getApplicationId()): List<GateKeeper>? {
        // Copies the values, so later writes do not change the returned list; null only when the
        // app has no map.
        return gateKeepers[appId]?.values?.toList()
    }

    /**
     * Returns the gatekeeper associated with the specified application and name. This can return
     * null if no such gatekeeper is stored.
     */
    fun getGateKeeper(appId: String = FacebookSdk.getApplicationId(), name: String): GateKeeper? {
        return gateKeepers[appId]?.get(name)
    }

    /**
     * If a gatekeeper for the specified application and name is found, returns that value,
     * otherwise return `defaultValue`.
     */
    fun isEnabled(appId: String = FacebookSdk.getApplicationId(), name: String, defaultValue: Boolean): Boolean {
        // A stored false overrides a true default; only a missing entry falls back.
        return getGateKeeper(appId, name)?.value ?: defaultValue
    }

    /**
     * Removes existing gatekeepers for the application with the specified application id
     *
     * @param appId The application id to remove gatekeepers for
     */
    fun removeApp(appId: String = FacebookSdk.getApplicationId()) {
        gateKeepers.remove(appId)
    }

    /**
     * Sets or replaces an application gatekeeper.
     *
     * @param appId The application id to associate with the gatekeeper
     * @param gateKeeper The gatekeeper data
     */
    fun putGateKeeper(appId: String = FacebookSdk.getApplicationId(), gateKeeper: GateKeeper) {
        gateKeepers.putIfAbsent(appId, ConcurrentHashMap())
        // The safe call skips the put if the app is removed after the check above.
        gateKeepers[appId]?.put(gateKeeper.name, gateKeeper)
    }

    /** Sets or replaces an application gatekeeper built from a name and a value. */
    fun putGateKeeperValue(appId: String = FacebookSdk.getApplicationId(), name: String, boolValue: Boolean) {
        putGateKeeper(appId, GateKeeper(name, boolValue))
    }

    /**
     * Sets application gatekeeper data in bulk, replacing previous values.
     *
     * @param appId The appId associated with the values
     * @param gateKeeperList The list of gatekeepers
     */
    fun replaceGateKeepers(appId: String = FacebookSdk.getApplicationId(), gateKeeperList: List<GateKeeper>) {
        val gateKeeperMap = ConcurrentHashMap<String, GateKeeper>()
        for (gateKeeper in gateKeeperList) {
            // With duplicate names, the last one in the list wins.
            gateKeeperMap[gateKeeper.name] = gateKeeper
        }
        // Publishes the fully built map in one assignment; an empty list leaves an empty map
        // rather than null.
        gateKeepers[appId] = gateKeeperMap
    }
}

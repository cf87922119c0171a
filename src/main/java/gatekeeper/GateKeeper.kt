/*
 * Holds one named boolean flag, compared by value as a data class.
 */
package gatekeeper

data class GateKeeper(val name: String, val value: Boolean)

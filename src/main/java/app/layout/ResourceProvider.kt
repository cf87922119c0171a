package app.layout

import android.content.res.Resources

/**
 * Supplies the Resources used to resolve text attributes during layout inflation.
 * Uses the custom resources when set, otherwise wraps the given ones.
 */
object ResourceProvider {
    const val enabled: Boolean = true
    @JvmField var customResources: Resources? = null
    var stringOverrides: MutableMap<String, String> = mutableMapOf()

    fun resolveResources(defaultResources: Resources): Resources {
        // When no custom resources are set, each call builds a new ValdaLorResources around the
        // given Resources.
        return customResources ?: ValdaLorResources(defaultResources)
    }
}

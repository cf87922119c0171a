package app.config4

import android.text.TextUtils
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.client.inner.SdkChannel
import loader.ChannelLoader

/**
 * Channel settings read from the config, and the loaded modules they name.
 *
 * `ChannelName` is a single name or "current;a,b,c" (the current/primary channel, then the pay
 * channels); `HwFunChannels` lists the fun channels and login modes; `DataChannels` the data agents;
 * `AdsChannel` the ad network.
 */
object ChannelConfig {

    private const val ITEM_SEPARATOR = ","
    private const val PART_SEPARATOR = ";"

    /** The whole `ChannelName` value (the generic channel reports it as its name). */
    @JvmStatic
    val channelName: String
        get() = PlatInfo.getValue("ChannelName")

    /** The pay channels: "cur;a,b" gives [a, b], a single name gives [name], nothing gives []. */
    @JvmStatic
    val channelNames: List<String>
        get() {
            val channelInfo = PlatInfo.getValue("ChannelName")
            if (TextUtils.isEmpty(channelInfo)) return emptyList()
            val values = channelInfo.split(PART_SEPARATOR).filter { it.isNotEmpty() }
            return if (values.size >= 2) values[1].split(ITEM_SEPARATOR) else listOf(channelInfo)
        }

    /** The current (login) channel: "cur;a,b" gives "cur", a single name is returned as is. */
    @JvmStatic
    val primaryChannel: String
        get() {
            val channelInfo = PlatInfo.getValue("ChannelName")
            val values = channelInfo.split(PART_SEPARATOR).filter { it.isNotEmpty() }
            return if (values.size >= 2) values[0] else channelInfo
        }

    /** The pay channels with the current channel first when it is not among them. */
    @JvmStatic
    fun getChannelNamesWithPrimary(): List<String> {
        val names = ArrayList(channelNames)
        val primary = primaryChannel
        if (primary.isNotEmpty() && !names.contains(primary)) {
            names.add(0, primary)
        }
        return names
    }

    /** The fun channels and login modes of `HwFunChannels` (or the login type the game set). */
    @JvmStatic
    fun getSpecialChannels(): List<String> {
        val value = PlatInfo.getFunChannels()
        return if (TextUtils.isEmpty(value)) emptyList() else value.split(ITEM_SEPARATOR).map { it.trim() }
    }

    @JvmStatic
    fun isFunChannel(name: String?): Boolean = getSpecialChannels().contains(name)

    @JvmStatic
    fun isSingleFunChannel(): Boolean = getSpecialChannels().size == 1

    /** True only for exactly the two login modes "guest" and "inherit". */
    @JvmStatic
    fun hasOnlyGuestAndInherit(): Boolean {
        val funChannels = getSpecialChannels()
        return funChannels.size == 2 && funChannels.contains("guest") && funChannels.contains("inherit")
    }

    /** The data agent ids of `DataChannels`. */
    @JvmStatic
    fun getLocalChannelIds(): List<String> {
        val value = PlatInfo.getValue("DataChannels")
        return if (TextUtils.isEmpty(value)) emptyList() else value.split(ITEM_SEPARATOR).map { it.trim() }
    }

    @JvmStatic
    fun getAdsChannel(): String = PlatInfo.getValue("AdsChannel")

    /** The package scope of the chat service module (com.calvero.client.<scope>.inner). */
    @JvmStatic
    fun getDefaultScope(): String = "global"

    /** A loaded fun channel, only for names the config lists as fun channels. */
    @JvmStatic
    fun getSdkChannel(name: String?): SdkChannel? {
        return if (isFunChannel(name)) ChannelLoader.funChannels[name] else null
    }

    /** Every loaded fun channel. */
    @JvmStatic
    fun getAllSdkChannels(): List<SdkChannel?> = ArrayList(ChannelLoader.funChannels.values)

    /** A loaded data agent by its id. */
    @JvmStatic
    fun getDataMonitor(name: String?): DataMonitor? = ChannelLoader.dataMonitors[name]
}

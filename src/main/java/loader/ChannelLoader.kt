/*
 * Loads SDK channel implementations, data monitors, special channels and services by class name
 * through reflection. The class loader is either a DexClassLoader built over a jar named in stored
 * preferences or the app's own class loader. initSdk drives the order: it clears the
 * optimized-output directory if an earlier dex load flagged it, reads config from assets, then
 * fills channels, funChannels, monitors/dataMonitors and the three service fields. Results live in
 * shared collections on this singleton, and none of the shown code clears them between calls.
 * createInstance is the common path and returns null instead of throwing when a class is missing
 * or of the wrong type.
 */
package loader

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.IAds
import com.calvero.client.api.IChat
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.client.inner.ITPNS
import com.calvero.client.inner.SdkChannel
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger
import app.config4.ChannelConfig
import app.config4.PropertiesLoader
import app.config4.StorageUtil
import dalvik.system.DexClassLoader
import java.io.File
import java.text.MessageFormat

/**
 * 渠道Sdk加载管理
 *
 */
object ChannelLoader {
    /**
     * Holds the jar name from the last non-empty preference read in loadChannelLoader; it is
     * written there and then passed straight to createDexLoader.
     */
    private var loadedFlavor: String? = null
    /**
     * @return 获取所有渠道
     */
    val channels: MutableList<SdkChannel> = ArrayList()
    /**
     * @return 获取所有DataMonitor的实现类
     */
    val monitors: MutableList<DataMonitor> = ArrayList()
    /**
     * @return 获取所有特殊渠道
     */
    val funChannels: MutableMap<String, SdkChannel> = LinkedHashMap()
    /**
     * @return 获取所有DataMonitor的实现类映射
     */
    val dataMonitors: MutableMap<String, DataMonitor> = LinkedHashMap()
    /**
     * @return 获取gmChat
     */
    var chatService: IChat? = null
        private set
    /**
     * @return 获取tpns
     */
    var tpnsService: ITPNS? = null
        private set
    /**
     * @return 获取广告
     */
    var adsService: IAds? = null
        private set

    /**
     * 判断当前渠道中是否已经维护这个channel.
     *
     * @param channel 　新的渠道
     * @return 是否存在
     */
    fun containsChannel(channel: SdkChannel): Boolean {
        // Channels match by name only, so two different implementations that report the same name
        // count as one, and two null names also match.
        var result = false
        for (structuredChannel in channels) {
            if (TextUtils.equals(structuredChannel.getChannelName(), channel.getChannelName())) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * @param context 上下文
     * @param implJarName 加载的jar
     * @return 构建的类加载器
     */
    fun createDexLoader(context: Context, implJarName: String): DexClassLoader {
        // The jar is resolved inside the private "calvero" directory, and optimized output goes to
        // "calvero-opt", which initSdk may wipe.
        val out = File(context.getDir("calvero", Context.MODE_PRIVATE), implJarName)
        val optDir = context.getDir("calvero-opt", Context.MODE_PRIVATE)
        return newDexLoader(context, out.absolutePath, optDir.absolutePath)
    }

    /**
     * @param context 上下文
     * @return 渠道模块的类加载器
     */
    fun resolveClassLoader(context: Context): ClassLoader? {
        // Uses the channel jar loader when the "channel" preference names a jar; otherwise it
        // falls back to the loader of ChannelLoader itself, so channel classes bundled in the app
        // are found instead.
        val loader = loadChannelLoader(context, "channel")
        return loader ?: ChannelLoader::class.java.classLoader
    }

    /**
     * @param context 上下文
     * @param flavor 加载渠道 或 data 模块
     * @return 加载的渠道
     */
    fun loadChannelLoader(context: Context, flavor: String): DexClassLoader? {
        // Each flavor reads the preference with the same key, and a non-empty value is taken as a
        // jar file name inside the private calvero directory.
        if ("channel" == flavor) {
            if ("" != StorageUtil.getStringPref(context, "channel")) {
                loadedFlavor = StorageUtil.getStringPref(context, "channel")

                return createDexLoader(context, loadedFlavor!!)
            }
        }

        if ("data" == flavor) {
            if ("" != StorageUtil.getStringPref(context, "data")) {
                loadedFlavor = StorageUtil.getStringPref(context, "data")

                return createDexLoader(context, loadedFlavor!!)
            }
        }

        // Same effect as the two branches above, written with an early return when the preference
        // is empty.
        if ("fun_channel" == flavor) {
            if ("" == StorageUtil.getStringPref(context, "fun_channel")) {
                return null
            }

            loadedFlavor = StorageUtil.getStringPref(context, "fun_channel")

            return createDexLoader(context, loadedFlavor!!)
        }

        // Reached for any unknown flavor, and also for "channel" or "data" when their preference
        // is empty; callers then fall back to the default class loader.
        return null
    }

    /**
     * @param context 加载sdk
     */
    fun initSdk(context: Context) {
        Logger.infoWithFlush(LogFileUtils.getLineInfo("sf") + "LD|", true)

        // Every newDexLoader call sets the opt flag, so each initSdk after a jar load clears
        // "calvero-opt" first. The flag is reset here before the loads below set it again.
        if (StorageUtil.getOptFlag(context)) {
            FileUtil.deleteDir(context.getDir("calvero-opt", Context.MODE_PRIVATE))
            StorageUtil.putOptFlag(context, false)
        }

        // Config is loaded before any class loading so that the asset properties are already in
        // PlatInfo; the loads that follow always run in this fixed order.
        initConfig(context)
        loadChannels(context)
        loadFunChannels()
        loadDataMonitors(context)
        loadServices()
    }

    /**
     * @param context 上下文
     */
    fun loadChannels(context: Context) {
        // The loader is resolved once and shared by every lookup in the loop.
        val loader = resolveClassLoader(context)
        Logger.infoWithFlush("lc|", true)

        // For each configured name the specific class is tried first; for example, the name foo
        // gives com.calvero.client.foo.inner.ChannelImpl.
        for (channelName in ChannelConfig.getChannelNamesWithPrimary()) {
            Logger.infoWithFlush("p|", true)

            var chan =
                createInstance(
                    loader,
                    MessageFormat.format("com.calvero.client.{0}.inner.ChannelImpl", channelName),
                    SdkChannel::class.java
                )
            // 未找到对应渠道的实现时，尝试通用的ChannelImpl
            if (null == chan) {
                Logger.infoWithFlush("p| NO|Func|C", true)
                val funChan = createInstance(
                    loader,
                    "com.calvero.client.inner.ChannelImpl",
                    SdkChannel::class.java
                )
                // The generic ChannelImpl is accepted only when its own getChannelName equals the
                // configured name. A new instance is created on every iteration where the specific
                // class is missing.
                if (null != funChan && TextUtils.equals(funChan.getChannelName(), channelName)) {
                    chan = funChan
                    Logger.debugWithTag("find channel class", "com.calvero.client.inner.ChannelImpl")
                }
            }

            // Duplicate names in the config, and channels already added by an earlier initSdk
            // call, are skipped here.
            if (null != chan && !containsChannel(chan)) {
                channels.add(chan)
            }
        }

        // The channels list persists across calls, so a previous successful load also counts. The
        // channel name set here is ChannelConfig.channelName, not the name of a loaded channel.
        if (channels.isNotEmpty()) {
            Logger.info("succ|")

            //获取渠道
            val platInfo = PlatInfo
            platInfo.setChannelName(ChannelConfig.channelName)
            Logger.infoWithTag("lc|", platInfo.getChannelName())
        } else {
            Logger.info("fail|")
        }
    }

    /**
     * Loads className, then uses the no-arg constructor only if the class is assignable to cast. A
     * null loader, a missing class, a wrong type or a constructor failure all yield null. Missing
     * classes are logged as warnings and other Exceptions as errors, while Throwables that are not
     * Exceptions still propagate.
     */
    fun <T> createInstance(
        loader: ClassLoader?,
        className: String,
        cast: Class<T>
    ): T? {
        var instance: T? = null

        try {
            val clz =
                loader?.loadClass(className)

            if (null != clz) {
                val newObj =
                    (if (cast.isAssignableFrom(clz)) clz else null)?.newInstance() as? T

                if (newObj != null) {
                    instance = newObj
                }
            }
        } catch (e: ClassNotFoundException) {
            Logger.warnWithTag("no clz ", className)
        } catch (e: Exception) {
            Logger.errorWithThrowable("can not create instance for class $className", e)
        }

        return instance
    }

    /**
     * @param context 上下文
     */
    fun loadDataMonitors(context: Context) {
        // Uses the same fallback as resolveClassLoader, but for the "data" jar.
        var loader: ClassLoader? = loadChannelLoader(context, "data")

        if (loader == null) {
            loader = ChannelLoader::class.java.classLoader
        }

        // Each id maps to com.calvero.client.data.{id}.DataAgent. A repeated id is appended to
        // monitors again but replaces its entry in dataMonitors.
        for (channelId in ChannelConfig.getLocalChannelIds()) {
            val monitor: DataMonitor? = createInstance(
                loader,
                MessageFormat.format("com.calvero.client.data.{0}.DataAgent", channelId),
                DataMonitor::class.java
            )
            if (monitor != null) {
                monitors.add(monitor)
                dataMonitors[channelId] = monitor
            }
        }

        Logger.debug("*************find data class com.calvero.client.data.DataAgent")
    }

    /**
     * @param context 上下文
     * @param apkPath 包地址
     * @param optDir 包优化路径
     * @return 构建渠道类加载器
     */
    fun newDexLoader(context: Context, apkPath: String, optDir: String): DexClassLoader {
        // The parent is ChannelLoader's own loader, so shared API types such as SdkChannel resolve
        // to the app's copies and the isAssignableFrom checks in createInstance can pass. With a
        // null library path, this loader adds no native library directories.
        val loader = DexClassLoader(apkPath, optDir, null, ChannelLoader::class.java.classLoader)
        Logger.info("load apk from $apkPath")
        // This marks "calvero-opt" for deletion on the next initSdk.
        StorageUtil.putOptFlag(context, true)

        return loader
    }

    /**
     * 加载特殊渠道
     */
    fun loadFunChannels() {
        // Special channels always come from the app's own class loader, and an entry whose class
        // is missing is left out of funChannels.
        val loader = ChannelLoader::class.java.classLoader

        for (knownFuncChannel in ChannelConfig.getSpecialChannels()) {
            val funChan = createInstance(
                loader,
                MessageFormat.format("com.calvero.client.fun.{0}.inner.ChannelImpl", knownFuncChannel),
                SdkChannel::class.java
            )
            if (null != funChan) {
                funChannels[knownFuncChannel] = funChan
            }
        }
        // When the platform channel name is "onestore", the "website" special channel is added
        // too, replacing any "website" entry set by the loop.
        if ("onestore" == PlatInfo.getValue("ChannelName")) {
            val funChan = createInstance(
                loader,
                MessageFormat.format("com.calvero.client.fun.{0}.inner.ChannelImpl", "website"),
                SdkChannel::class.java
            )
            if (null != funChan) {
                funChannels["website"] = funChan
            }
        }
    }

    /**
     * Each service field is overwritten on every call and is null when its class is absent, so
     * callers must null-check chatService, tpnsService and adsService. For example, a default
     * scope of foo gives com.calvero.client.foo.inner.GmeChatService.
     */
    fun loadServices() {
        val loader = ChannelLoader::class.java.classLoader
        //gmChat
        chatService = createInstance(
            loader,
            MessageFormat.format(
                "com.calvero.client.{0}.inner.GmeChatService",
                ChannelConfig.getDefaultScope()
            ),
            IChat::class.java
        )

        //Tpns
        tpnsService = createInstance(
            loader,
            "com.calvero.client.tpns.TpnsService",
            ITPNS::class.java
        )

        //ADs
        val adsChannelId = ChannelConfig.getAdsChannel()
        // An empty ads channel id falls back to "admob", giving
        // com.calvero.client.ads.admob.AdsChannelIml.
        adsService = createInstance(
            loader,
            MessageFormat.format(
                "com.calvero.client.ads.{0}.AdsChannelIml",
                if (adsChannelId.isEmpty()) "admob" else adsChannelId
            ),
            IAds::class.java
        )
    }

    fun initConfig(context: Context) {
        Logger.infoWithFlush("lcfg|b|", false)
        PropertiesLoader.loadConfigFromAssets(context)
        // Display logging is on only when the debug-mode value reads "true", ignoring case; any
        // other value turns it off.
        PlatInfo.setDisplayLog(PlatInfo.getValue(ParamKey.CONFIG_KEY_DEBUG_MODE).toBoolean())

        // A missing appId is only logged, and initSdk goes on loading regardless.
        if (TextUtils.isEmpty(PlatInfo.appId)) {
            Logger.infoWithFlush("lcfg|fail|", true)

        } else {
            Logger.infoWithFlush("lcfg|succ|", true)
        }
    }
}

package com.calvero.client.nettool.util

import com.calvero.client.nettool.NetToolManager
import com.calvero.common.utils.NtsLog
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Traces the route to a host hop by hop: one ping with a growing TTL per hop, reading the address
 * of the router that answers, until the host itself answers or MAX_HOPS is reached. Where the
 * device has no ping command, the host is probed once with InetAddress.isReachable and reported as
 * a single hop.
 */
object TraceRoute {
    private const val LOG_TAG = "[TraceRoute]"
    private const val MAX_HOPS = 30
    private const val HOP_TIMEOUT_SEC = 2
    private val FROM_REGEX = Regex("""[Ff]rom ([^\s:]+)(?: \(([\d.:a-fA-F]+)\))?""")
    private val TIME_REGEX = Regex("""time[=<]([\d.]+) ?ms""")

    /**
     * Runs on its own thread when async is true, else on the caller's. The callback gets onUpdate
     * per hop, then onSuccess with all hop lines, or onFailed.
     */
    fun traceRoute(host: String, async: Boolean, callback: TraceRouteCallback?) {
        val task = Runnable { runTrace(PingUtil.getHost(host) ?: host, callback) }
        if (async) {
            Thread(task, "net-traceroute").apply { isDaemon = true }.start()
        } else {
            task.run()
        }
    }

    private fun runTrace(host: String, callback: TraceRouteCallback?) {
        val address = try {
            InetAddress.getByName(host)
        } catch (e: UnknownHostException) {
            callback?.onFailed(-1, "unknown host $host")
            return
        }
        val result = StringBuilder()
        try {
            for (ttl in 1..MAX_HOPS) {
                val hop = pingHop(address.hostAddress!!, ttl)
                val line = "$ttl  $hop"
                result.append(line).append(NetToolManager.SEPARATOR)
                callback?.onUpdate(line)
                if (hop.startsWith(address.hostAddress!!)) {
                    break
                }
            }
        } catch (e: IOException) {
            // No ping command on this device: one hop, the host itself.
            val start = System.nanoTime()
            val reached = try {
                address.isReachable(NetToolManager.TIMEOUT_MS)
            } catch (ex: IOException) {
                false
            }
            if (!reached) {
                callback?.onFailed(-2, "$host (${address.hostAddress}) not reachable")
                return
            }
            val ms = (System.nanoTime() - start) / 1_000_000.0
            val line = "1  ${address.hostAddress} (${address.hostAddress})  ${"%.3f".format(ms)} ms"
            result.append(line).append(NetToolManager.SEPARATOR)
            callback?.onUpdate(line)
        } catch (e: Exception) {
            NtsLog.errorWithTag(LOG_TAG, "traceroute $host failed: $e")
            callback?.onFailed(-3, e.toString())
            return
        }
        callback?.onSuccess(TraceRouteResult(0, result.toString()))
    }

    /**
     * One hop: "address  time" of whoever answered a ping sent with this TTL, or "*".
     */
    private fun pingHop(ip: String, ttl: Int): String {
        val process = ProcessBuilder("ping", "-c", "1", "-t", ttl.toString(), "-W", HOP_TIMEOUT_SEC.toString(), ip)
            .redirectErrorStream(true)
            .start()
        val output = try {
            process.inputStream.bufferedReader().readText()
        } finally {
            process.waitFor(HOP_TIMEOUT_SEC + 1L, TimeUnit.SECONDS)
            process.destroy()
        }
        val from = FROM_REGEX.find(output) ?: return "*"
        val hopIp = from.groupValues[2].ifEmpty { from.groupValues[1] }
        val time = TIME_REGEX.find(output)?.groupValues?.get(1)
        return if (time != null) "$hopIp  $time ms" else hopIp
    }
}

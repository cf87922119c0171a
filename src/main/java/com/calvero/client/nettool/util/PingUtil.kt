package com.calvero.client.nettool.util

import com.calvero.client.nettool.NetToolManager
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.ThreadPoolUtil
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Pings a host for the net tool. The system ping command is run when the device has one; where it
 * is absent, the host is resolved and probed with InetAddress.isReachable and the same summary
 * lines are written. A packet loss of -1 means the host could not be pinged at all.
 */
object PingUtil {
    private const val LOG_TAG = "[PingUtil]"
    private val LOSS_REGEX = Regex("""([\d.]+)% packet loss""")

    /**
     * The host of a URL ("https://a.b/c" gives "a.b"); a plain host name is returned as it is.
     */
    fun getHost(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        return try {
            val host = if (url.contains("://")) URI(url).host else URI("http://$url").host
            host ?: url.substringBefore('/').substringBefore(':')
        } catch (e: Exception) {
            NtsLog.warnWithTag(LOG_TAG, "getHost: bad url $url")
            null
        }
    }

    /**
     * Pings url (a host or a URL) PING_COUNT times; every output line ends with separator.
     */
    fun ping(url: String, separator: String): PingResult {
        val host = getHost(url) ?: url
        val count = NetToolManager.PING_COUNT
        val timeoutSec = NetToolManager.TIMEOUT_MS / 1000
        return try {
            val process = ProcessBuilder("ping", "-c", count.toString(), "-W", timeoutSec.toString(), host)
                .redirectErrorStream(true)
                .start()
            val text = try {
                ThreadPoolUtil.submitWithTimeout(
                    StreamReadTask(process.inputStream, separator),
                    (timeoutSec * count + 5).toLong()
                )
            } finally {
                process.waitFor(1, TimeUnit.SECONDS)
                process.destroy()
            }
            val loss = LOSS_REGEX.find(text)?.groupValues?.get(1)?.toFloatOrNull() ?: -1f
            PingResult(text, loss)
        } catch (e: IOException) {
            // No ping command on this device.
            pingByReachable(host, count, separator)
        } catch (e: Exception) {
            NtsLog.errorWithTag(LOG_TAG, "ping $host failed: $e")
            PingResult("ping $host failed: $e$separator", -1f, true)
        }
    }

    private fun pingByReachable(host: String, count: Int, separator: String): PingResult {
        val sb = StringBuilder()
        val address = try {
            InetAddress.getByName(host)
        } catch (e: UnknownHostException) {
            sb.append("ping: unknown host $host").append(separator)
            return PingResult(sb.toString(), -1f)
        }
        sb.append("PING $host (${address.hostAddress})").append(separator)
        var received = 0
        var timedOut = false
        val begin = System.currentTimeMillis()
        for (seq in 1..count) {
            val start = System.nanoTime()
            val reached = try {
                address.isReachable(NetToolManager.TIMEOUT_MS)
            } catch (e: IOException) {
                false
            }
            val ms = (System.nanoTime() - start) / 1_000_000.0
            if (reached) {
                received++
                sb.append("reply from ${address.hostAddress}: seq=$seq time=${"%.3f".format(ms)} ms").append(separator)
            } else {
                timedOut = true
                sb.append("no reply from ${address.hostAddress}: seq=$seq").append(separator)
            }
        }
        val loss = (count - received) * 100f / count
        sb.append("--- $host ping statistics ---").append(separator)
        sb.append("$count packets transmitted, $received received, ${loss.toInt()}% packet loss, time ${System.currentTimeMillis() - begin}ms")
            .append(separator)
        return PingResult(sb.toString(), loss, timedOut)
    }
}

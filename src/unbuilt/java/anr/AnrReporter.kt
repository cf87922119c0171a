/*
 * Starts ANR handling once per process: it uploads stored reports when c0_2.s() is true and then
 * starts AnrDetector. sendReports loads each stored report file, keeps those passing f(), sorts
 * them with compareReports and sends at most five as a JSON array under "anr_reports". When the
 * response comes back, handleResponse calls a() on each report in the sorted list, but only when
 * the server confirms success.
 */
package anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import app.fensatix.Keep
import com.facebook.GraphResponse
import com.facebook.c0_2
import com.facebook.internal.b1_2
import com.facebook.internal.instrument.InstrumentData
import instrument.InstrumentUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Keep
internal object AnrReporter {

    private const val MAX_REPORTS = 5
    private val sent = AtomicBoolean(false)

    @Synchronized
    @JvmStatic
    fun start() {
        // getAndSet makes every later call return at once, even when the first call skipped the
        // upload, so neither the upload nor the detector runs twice.
        if (sent.getAndSet(true)) {
            return
        }
        if (c0_2.s()) {
            sendReports()
        }
        AnrDetector.start()
    }

    @JvmStatic
    @VisibleForTesting
    fun sendReports() {
        // When b1_2.b0() is true, nothing is read or sent.
        if (b1_2.b0()) {
            return
        }
        val reports =
                InstrumentUtils.listAnrReportFiles().map { file -> InstrumentData.a_2.d(file) }.filter { it.f() }

        val sortedReports = reports.sortedWith { o1, o2 -> compareReports(o1, o2) }
        val reportArray = JSONArray()
        // With 8 valid reports, the first 5 in sorted order are sent; with 3, all 3 are sent.
        for (i in 0 until min(sortedReports.size, MAX_REPORTS)) {
            reportArray.put(sortedReports[i])
        }
        InstrumentUtils.sendReports("anr_reports", reportArray) { response ->
            handleResponse(sortedReports, response)
        }
    }

    fun compareReports(o1: InstrumentData, o2: InstrumentData): Int {
        return o1.b(o2)
    }

    // Stored reports are cleared only once the server confirms them
    private fun handleResponse(validReports: List<InstrumentData>, response: GraphResponse) = try {
        // The reports stay stored when g() is non-null, when success is absent or false, or when
        // reading the JSON throws.
        if (response.g() == null && response.k()?.getBoolean("success") == true) {
            for (report in validReports) {
                report.a()
            }
        }
    } catch (e: JSONException) {

    }
}

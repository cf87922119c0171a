/*
 * Watches on a single background thread for this app's process being reported as not responding.
 * start schedules check to run right away and then again 500 ms after each run ends. check fetches
 * the ActivityManager through c0_2.n() and hands it to reportErrorStates. That method reads the
 * main thread's stack and submits it with the process's short message, unless it matches the stack
 * reported last time. lastState is read and written only from the scheduler's thread.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import app.fensatix.Keep
import com.facebook.c0_2
import com.facebook.internal.instrument.InstrumentData
import instrument.InstrumentUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Keep
internal object AnrDetector {

    /**
     * A fixed delay counts from the end of one check, so a slow check never overlaps the next one.
     */
    private const val CHECK_INTERVAL_MS = 500

    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val myUid = Process.myUid()
    // Main thread stack of the last reported ANR, so the same hang is not reported twice
    private var lastState = ""
    private val checkRunnable = Runnable { check() }

    /**
     * Every exception is swallowed because an exception escaping a scheduleWithFixedDelay task
     * would cancel all later runs.
     */
    private fun check() {
        try {
            val am = c0_2.n().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportErrorStates(am)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun reportErrorStates(manager: ActivityManager?) {
        if (manager == null) {
            return
        }
        // A null list means no process is in an error state.
        val processes = manager.processesInErrorState ?: return
        for (process in processes) {
            // Only ANRs of this app's own process are reported
            if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING &&
                    process.uid == myUid) {
                val state = InstrumentUtils.getStackTrace(Looper.getMainLooper().thread)
                // A hang whose stack is unchanged is reported once, and only if isReportableThread
                // accepts the main thread.
                if (state != lastState && InstrumentUtils.isReportableThread(Looper.getMainLooper().thread)) {
                    lastState = state
                    InstrumentData.a_2.a(process.shortMsg, state).g()
                }
            }
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun start() {
        // Each call schedules another repeating task; AnrReporter.start reaches this only once,
        // through its flag.
        scheduler.scheduleWithFixedDelay(
                checkRunnable,
                0,
                CHECK_INTERVAL_MS.toLong(),
                TimeUnit.MILLISECONDS)
    }
}

/*
 * Records throwables reported while enabled, which stays false until enable() is called. Each
 * reporting instance is added to a weak set that isIgnored queries. When c0_2.s() returns true,
 * the throwable is also passed to CrashReporter and InstrumentData. Rethrowing on the main thread
 * depends on isDebugMode(), which returns false, so rethrowOnMainThread returns at once.
 */
package app.fensatix

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.facebook.c0_2
import com.facebook.internal.instrument.InstrumentData
import crashreport.CrashReporter
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {

    /**
     * Weak keys let instances in this set be garbage-collected; their entries then disappear.
     */
    private val ignoredObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    @VisibleForTesting
    fun disable() {
        enabled = false
    }

    @JvmStatic
    @VisibleForTesting
    fun isDebugMode(): Boolean = false

    @JvmStatic
    fun reportCrash(t: Throwable?, instance: Any) {
        if (!enabled) return
        // The instance is recorded before reporting, so isIgnored becomes true even when c0_2.s()
        // is false.
        ignoredObjects.add(instance)
        if (c0_2.s()){
            CrashReporter.report(t)
            InstrumentData.a_2.b(t, InstrumentData.Type.FensaTix).g()
        }

        rethrowOnMainThread(t)
    }

    // Intentionally a no-op.
    @JvmStatic
    fun ignore(inst:Any?){
    }

    @JvmStatic
    fun isIgnored(instance: Any): Boolean = ignoredObjects.contains(instance)

    @JvmStatic
    fun resetIgnored(){
        clearIgnored()
    }

    @JvmStatic
    fun clearIgnored() {
        ignoredObjects.clear()
    }

    @JvmStatic
    @VisibleForTesting
    fun rethrowOnMainThread(t: Throwable?) {
        if (!isDebugMode()) return
        // Posting makes the throw happen on the main looper, wrapped in a RuntimeException.
        Handler(Looper.getMainLooper()).post {
            throw RuntimeException(t)
        }
    }
}

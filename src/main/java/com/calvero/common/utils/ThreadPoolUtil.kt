/*
 * Keeps three lazily created shared executors, a main pool, a scheduled pool and a cached pool,
 * and wraps submission, timed waits, repeated scheduling and shutdown around them. Each getter
 * builds its pool on first use, with named daemon threads from NamedThreadFactory. The main and
 * scheduled pools drop rejected tasks silently, so submissions after shutdown just vanish. Sizes
 * come from the processor count, read once when the object loads.
 */
package com.calvero.common.utils

import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadPoolUtil {

    private const val TAG = "[TreadPoolUtil]"

    /**
     * Example with 8 processors: core size 9 and computed max 17.
     */
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    private val CORE_POOL_SIZE = CPU_COUNT + 1
    private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1

    private const val KEEP_ALIVE_SECONDS = 30
    private const val MAX_THREADS = 16

    private const val SCHEDULE_THREAD_NAME_PATTERN = "thread-schedule-pool-%d"
    private const val EXECUTOR_THREAD_NAME_PATTERN = "sdk-executor-thread-%d"
    private const val CACHE_THREAD_NAME_PATTERN = "sdk-cache-thread-%d"

    private val threadPoolExecutorHolder = lazy {
        // SynchronousQueue holds nothing, so each task goes to an idle thread or to a new one;
        // with a max of Integer.MAX_VALUE, rejection happens only after shutdown, and
        // DiscardPolicy then drops the task.
        ThreadPoolExecutor(
            CORE_POOL_SIZE,
            Integer.MAX_VALUE,
            30L,
            TimeUnit.SECONDS,
            SynchronousQueue(false),
            NamedThreadFactory(EXECUTOR_THREAD_NAME_PATTERN)
        ).apply {
            setRejectedExecutionHandler(ThreadPoolExecutor.DiscardPolicy())
            // Core threads also exit after 30 idle seconds, so an idle pool shrinks to zero
            // threads.
            allowCoreThreadTimeOut(true)
        }
    }

    private val scheduledExecutorHolder = lazy {
        // The size is min(16, max(2, core/4)): 8 processors give 9/4 = 2 threads, 32 give 8, and
        // 63 or more reach the cap of 16.
        ScheduledThreadPoolExecutor(
            Math.min(MAX_THREADS, Math.max(2, CORE_POOL_SIZE / 4)),
            NamedThreadFactory(SCHEDULE_THREAD_NAME_PATTERN),
            ThreadPoolExecutor.DiscardPolicy()
        ).apply {
            // Cancelled tasks leave the queue at once instead of waiting out their delay.
            removeOnCancelPolicy = true
        }
    }

    private val cacheExecutorHolder = lazy {
        // This pool has no thread limit, and its default abort policy throws on submit after
        // shutdown.
        Executors.newCachedThreadPool(NamedThreadFactory(CACHE_THREAD_NAME_PATTERN))
    }

    fun getCorePoolSize(): Int = CORE_POOL_SIZE

    fun getMaxPoolSize(): Int = MAX_POOL_SIZE

    fun getCacheExecutor(): ExecutorService = cacheExecutorHolder.value

    fun getScheduledExecutor(): ScheduledExecutorService = scheduledExecutorHolder.value

    fun getExecutor(): ThreadPoolExecutor = threadPoolExecutorHolder.value

    fun execute(runnable: Runnable) {
        getExecutor().execute(runnable)
    }

    // The callers' other names: init makes the main pool, execute2 runs on it.
    fun init() {
        // Reading the lazy holder builds the main pool now instead of on the first task.
        getExecutor()
    }

    fun execute2(runnable: Runnable) = execute(runnable)

    fun executeFuture(futureTask: FutureTask<*>) {
        getExecutor().execute(futureTask)
    }

    fun runWithTimeout(callable: Callable<String>, timeoutSeconds: Long): String {
        // Blocks the caller up to the timeout and throws TimeoutException if it runs over, without
        // cancelling the task; errors from the callable arrive as ExecutionException, and a null
        // result becomes an empty string.
        return getExecutor().submit(callable).get(timeoutSeconds, TimeUnit.SECONDS) ?: ""
    }

    /**
     * Waits the same way as runWithTimeout but on the cached pool; a null callable returns an
     * empty string without submitting anything.
     */
    fun submitWithTimeout(callable: Callable<String>?, timeoutSeconds: Long): String {
        if (callable == null) return ""
        return getCacheExecutor().submit(callable).get(timeoutSeconds, TimeUnit.SECONDS) ?: ""
    }

    fun scheduleRepeating(runnable: Runnable, initialDelay: Long, delay: Long) {
        // Counts the delay in seconds from the end of one run to the start of the next; an
        // exception from the runnable stops all later runs.
        getScheduledExecutor().scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.SECONDS)
    }

    fun shutdownAll() {
        // Each getter builds its pool if it was never used, so even unused pools are created here
        // and then shut down; shutdown lets queued and running tasks finish.
        if (!getScheduledExecutor().isShutdown) {
            getScheduledExecutor().shutdown()
        }
        if (!getExecutor().isShutdown) {
            getExecutor().shutdown()
        }
        if (!getCacheExecutor().isShutdown) {
            getCacheExecutor().shutdown()
        }
    }

    fun shutdownCacheExecutor() {
        val executor = getCacheExecutor().takeIf { !it.isShutdown }
        executor?.shutdown()
    }

    /**
     * Interrupts running tasks and returns the scheduled ones that never started.
     */
    fun shutdownScheduledNow(): List<Runnable> = getScheduledExecutor().shutdownNow()

    private class NamedThreadFactory(
        private val namePattern: String,
        private val daemon: Boolean = true,
        private val priority: Int = Thread.NORM_PRIORITY
    ) : ThreadFactory {

        // The counter starts at 1, so the first main-pool thread is sdk-executor-thread-1.
        private val threadCounter = AtomicInteger(1)

        override fun newThread(runnable: Runnable): Thread {
            val threadName = String.format(namePattern, threadCounter.getAndIncrement())
            return Thread(runnable, threadName).apply {
                this.isDaemon = daemon
                this.priority = this@NamedThreadFactory.priority
                // This handler is reached only for tasks passed via execute, since submit keeps
                // exceptions in the Future; only the message is logged, not the stack trace.
                this.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
                    logUncaughtException(thread, throwable)
                }
            }
        }

        private fun logUncaughtException(thread: Thread, throwable: Throwable) {
            Log.e(TAG, "Thread ${thread.name} crashed with exception: ${throwable.message}")
        }
    }
}

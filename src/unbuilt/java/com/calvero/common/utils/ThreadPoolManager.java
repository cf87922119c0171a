/*
 * Keeps one shared set of executors behind a lazily created singleton. These are a bounded
 * ThreadPoolExecutor made by getThreadPool, a daemon scheduled pool made by initScheduledPool, and
 * a cached pool made on demand for callWithTimeout. execute, executeFuture and callOnThreadPool
 * read the threadPool field directly, so getThreadPool must run first. schedulePeriodic and
 * shutdownScheduledNow likewise need initScheduledPool. Both getThreadPool and ensureCachedPool
 * build a new pool when the old one has been shut down, so work can resume after shutdownAll.
 */
package com.calvero.common.utils;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPoolManager
{

    public static ThreadPoolManager INSTANCE;

    public ThreadPoolExecutor threadPool;

    public ScheduledExecutorService scheduledPool;
    
    public ExecutorService cachedPool;

    public static final String TAG = "[TreadPoolUtil]";

    /**
     * 取得当前可用的CPU的个数
     */
    public static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 设置核心池的大小
     */
    public static int CORE_POOL_SIZE = 5;

    /**
     * 设置线程池中最大线程数
     */
    public static int MAX_POOL_SIZE = 10;

    /**
     * 设置线程池中线程的存活时间（毫秒）
     */
    public static int KEEP_ALIVE_TIME = 60;

    /**
     * 设置线程池中缓存队列所能容纳的最大数量
     */
    public static int QUEUE_CAPACITY = 8;

    /**
     * 定时任务线程名称格式
     */
    public static String THREAD_NAME_FORMAT = "thread-schedule-pool-%d";

    /**
     * 使用单例模式创建线程池
     */
    public static ThreadPoolManager getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (ThreadPoolManager.class)
            {
                // The second check runs under the class lock, so two threads that both passed the
                // first check still create only one instance.
                if (INSTANCE == null)
                {
                    INSTANCE = new ThreadPoolManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 带超时时间地执行callable，当超过时间后，抛出异常java.util.concurrent.TimeoutException
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    public String callWithTimeout(Callable<String> callable, long timeoutSecond) throws ExecutionException, InterruptedException, TimeoutException
    {
        ensureCachedPool();
        Future<String> future = this.cachedPool.submit(callable);
        // Blocks for at most timeoutSecond seconds. On timeout the task is not cancelled and keeps
        // running on the cached pool.
        String ret = future.get(timeoutSecond, TimeUnit.SECONDS);
        return ret != null ? ret : "";
    }

    /**
     * 确保CachedPool已经存在
     */
    public void ensureCachedPool()
    {
        // A pool that was shut down, for example by shutdownCachedPool, is replaced rather than
        // reused, since a shut-down executor rejects new tasks.
        if (this.cachedPool == null || this.cachedPool.isShutdown())
        {
            this.cachedPool = Executors.newCachedThreadPool();
        }
    }

    /**
     * 初始化线程池
     */
    public void initScheduledPool()
    {
        // Daemon threads do not keep the JVM alive, and each is named from THREAD_NAME_FORMAT.
        // Calling this again builds a new pool and replaces the reference.
        ThreadFactory threadFactory = new BasicThreadFactory.Builder().namingPattern(THREAD_NAME_FORMAT).daemon(true).build();
        scheduledPool = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, threadFactory);
    }

    /**
     * 获取线程池对象
     */
    public ThreadPoolExecutor getThreadPool()
    {
        if (threadPool == null || threadPool.isShutdown())
        {
            // Extra threads beyond 5 are created only once the 8-slot queue is full, and idle
            // extras die after 60 ms. For example, with 20 long tasks submitted at once, 5 run on
            // core threads and 8 wait in the queue. The next 5 start new threads, up to 10, and
            // the last 2 are dropped without any error.
            threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));
            threadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        return threadPool;
    }

    /**
     * 停止所有的线程
     */
    public void shutdownAll()
    {
        if (scheduledPool != null)
        {
            // Plain shutdown of a ScheduledThreadPoolExecutor stops periodic tasks by default but
            // still runs delayed one-shot tasks already queued.
            scheduledPool.shutdown();
        }
        if (threadPool != null)
        {
            // shutdownNow interrupts running workers and removes queued tasks; the list of removed
            // tasks is not kept.
            threadPool.shutdownNow();
            threadPool.shutdown();
        }
        shutdownCachedPool();
    }
    
    /**
     * 停止CachedPool的线程池
     */
    public void shutdownCachedPool()
    {
        if (this.cachedPool != null && !this.cachedPool.isShutdown())
        {
            this.cachedPool.shutdown();
        }
    }

    /**
     * 使用线程池执行一个callable，必须在一定时间内完成，否则抛出异常java.util.concurrent.TimeoutException
     * @param callable 可调用对象
     * @param timeoutSecond 超时时间
     * @return callable执行后的结果
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    public String callOnThreadPool(Callable<String> callable, long timeoutSecond) throws ExecutionException, InterruptedException, TimeoutException
    {
        String result = "";
        // Without a prior getThreadPool the callable is never run and "" is returned. A task
        // dropped by the discard policy leaves a future that never completes, so get ends in
        // TimeoutException.
        if (threadPool != null)
        {
            Future<String> future = threadPool.submit(callable);
            // 取得结果，同时设置超时执行时间为timeoutSecond秒
            String shortResult = future.get(timeoutSecond, TimeUnit.SECONDS);
            result = shortResult != null ? shortResult : "";
        }
        return result;
    }

    /**
     * 执行一个不需要返回值的Runnable，可用于主动发起的请求
     */
    public void execute(Runnable runnable)
    {
        // When 10 threads are busy and the queue is full, the runnable is discarded with no error.
        threadPool.execute(runnable);
    }

    /**
     * 执行一个需要获取返回值的FutureTask，可以用于被动回复的请求
     */
    public void executeFuture(FutureTask future)
    {
        threadPool.execute(future);
    }
    
    /**
     * 在调度线程池执行一个周期任务
     */
    public void schedulePeriodic(Runnable runnable, long delay, long period)
    {
        // Both delay and period are in seconds. At fixed rate, a run that overruns its period
        // delays the next run rather than overlapping it.
        scheduledPool.scheduleAtFixedRate(runnable, delay, period, TimeUnit.SECONDS);
    }

    /**
     * 停止所有调度线程池的线程
     */
    public List<Runnable> shutdownScheduledNow()
    {
        return scheduledPool.shutdownNow();
    }
}

/*
 * Builds executor services as fixed-size thread pools whose idle threads may time out.
 */
package app.drawable;

import com.google.android.gms.internal.base.zaq;
import com.google.android.gms.internal.base.zar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolFactory implements zaq {

    public ThreadPoolFactory(zar config) {
    }

    public ThreadPoolFactory() {
    }

    @Override
    public final ExecutorService zac(int n, ThreadFactory threadFactory, int n2) {
        // Core and maximum are both n and the queue is unbounded, so no thread beyond n is ever
        // created; n2 is ignored.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(n, n, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Lets even core threads exit after 60 idle seconds, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters, so callers cannot resize the pool.
        return Executors.unconfigurableExecutorService(executor);
    }

    @Override
    public final ExecutorService zaa(ThreadFactory threadFactory, int n) {
        return this.zac(1, threadFactory, 1);
    }

    @Override
    public final ExecutorService zab(int n, int n2) {
        // Ignores both arguments and always gives four threads from the default factory.
        return this.zac(4, Executors.defaultThreadFactory(), 2);
    }
}

/*
 * Background thread that lowers its own priority and then blocks on its own monitor until
 * interrupted.
 */
package app.thread;

import android.os.Process;

/** 低优先级的空闲线程，一直等待直到被中断 */
public final class DynamiteWaitThread extends Thread {

    public DynamiteWaitThread(ThreadGroup group, String name) {
        // The group is passed to Thread, but the thread is always named "GmsDynamite".
        super(group, "GmsDynamite");
    }

    @Override
    public final void run() {
        // 19 is Android's lowest thread priority, so this thread yields the CPU to almost all
        // other work.
        Process.setThreadPriority(19);
        synchronized (this) {
            try {
                while (true) {
                    // The loop repeats wait() after any spurious wakeup or notify, so only an
                    // interrupt ends run().
                    wait();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}

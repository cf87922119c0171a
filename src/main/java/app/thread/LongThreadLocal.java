/*
 * ThreadLocal whose value starts as the Long 0 in each thread until that thread sets it.
 */
package app.thread;

public final class LongThreadLocal extends ThreadLocal {

    @Override
    public final Object initialValue() {
        return 0L;
    }
}

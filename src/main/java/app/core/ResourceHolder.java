/*
 * Stateless Closeable whose close always throws NullPointerException and whose finalize does
 * nothing.
 */
package app.core;

import java.io.Closeable;

public class ResourceHolder implements Closeable {

    @Override
    public void close() {
        throw new NullPointerException();
    }

    @Override
    public synchronized void finalize() {
    }
}

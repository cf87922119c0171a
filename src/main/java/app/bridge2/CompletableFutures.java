/*
 * Supplies a new, uncompleted raw CompletableFuture through a static factory method.
 */
package app.bridge2;

import java.util.concurrent.CompletableFuture;

public final class CompletableFutures {

    public static CompletableFuture newFuture() {
        return new CompletableFuture();
    }

}

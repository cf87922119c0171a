/*
 * Defines a handler that takes a raw command line, an output writer and optional tokens, plus a
 * holder keeping one shared handler in a static field.
 */
package app.command;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

public interface CommandHandler {

    final class Holder {
        public static final Holder INSTANCE = new Holder();

        /**
         * This is static, so every Holder object, and the holder constant reached through the
         * interface, reads and writes this same handler.
         */
        @Nullable
        public static CommandHandler handler;

        @Nullable
        public CommandHandler getHandler() {
            return handler;
        }

        public void setHandler(@Nullable CommandHandler commandHandler) {
            Holder.handler = commandHandler;
        }
    }

    @NotNull
    Holder holder = Holder.INSTANCE;

    boolean handle(@NotNull String line, @NotNull PrintWriter out, @Nullable String[] tokens);
}

package app.command;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

public interface CommandHandler {

    final class Holder {
        public static final Holder INSTANCE = new Holder();

        @Nullable2
        public static CommandHandler handler;

        @Nullable2
        public CommandHandler getHandler() {
            return handler;
        }

        public void setHandler(@Nullable2 CommandHandler commandHandler) {
            Holder.handler = commandHandler;
        }
    }

    @NotNull
    Holder holder = Holder.INSTANCE;

    boolean handle(@NotNull String line, @NotNull PrintWriter out, @Nullable2 String[] tokens);
}

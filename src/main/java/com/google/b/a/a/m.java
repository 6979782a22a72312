package com.google.b.a.a;

import android.util.Log;

// Writes warnings and errors to the log; lower levels are only formatted.
final class m
        implements as {
    /**
     * Prefixes each message with the current thread, for example "Thread[main,5,main]: text".
     */
    private static String e(String message) {
        return Thread.currentThread().toString() + ": " + message;
    }

    /**
     * Defaults to INFO, so VERBOSE messages are skipped until the level is lowered.
     */
    private at a = at.INFO;

    @Override
    public final at a() {
        return this.a;
    }

    @Override
    public final void a(at level) {
        this.a = level;
    }

    @Override
    public final void a(String message) {
        // A message passes when the configured level is declared at or before the message's level
        // in at.
        if (this.a.ordinal() <= at.VERBOSE.ordinal()) {
            e(message);
        }
    }

    @Override
    public final void b(String message) {
        if (this.a.ordinal() <= at.INFO.ordinal()) {
            e(message);
        }
    }

    @Override
    public final void c(String message) {
        if (this.a.ordinal() <= at.WARNING.ordinal()) {
            Log.w("GAV3", e(message));
        }
    }

    @Override
    public final void d(String message) {
        if (this.a.ordinal() <= at.ERROR.ordinal()) {
            Log.e("GAV3", e(message));
        }
    }
}

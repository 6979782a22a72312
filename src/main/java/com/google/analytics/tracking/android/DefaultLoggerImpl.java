package com.google.analytics.tracking.android;

import android.util.Log;

// Writes warnings and errors to the log; lower levels are only formatted.
final class DefaultLoggerImpl
        implements Logger {
    /**
     * Prefixes each message with the current thread, for example "Thread[main,5,main]: text".
     */
    private static String formatMessage(String message) {
        return Thread.currentThread().toString() + ": " + message;
    }

    /**
     * Defaults to INFO, so VERBOSE messages are skipped until the level is lowered.
     */
    private LogLevel logLevel = LogLevel.INFO;

    @Override
    public final LogLevel getLogLevel() {
        return this.logLevel;
    }

    @Override
    public final void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }

    @Override
    public final void verbose(String message) {
        // A message passes when the configured level is declared at or before the message's level
        // in LogLevel.
        if (this.logLevel.ordinal() <= LogLevel.VERBOSE.ordinal()) {
            formatMessage(message);
        }
    }

    @Override
    public final void info(String message) {
        if (this.logLevel.ordinal() <= LogLevel.INFO.ordinal()) {
            formatMessage(message);
        }
    }

    @Override
    public final void warn(String message) {
        if (this.logLevel.ordinal() <= LogLevel.WARNING.ordinal()) {
            Log.w("GAV3", formatMessage(message));
        }
    }

    @Override
    public final void error(String message) {
        if (this.logLevel.ordinal() <= LogLevel.ERROR.ordinal()) {
            Log.e("GAV3", formatMessage(message));
        }
    }
}

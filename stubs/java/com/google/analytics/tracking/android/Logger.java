// Stand-in for Google Analytics' logger interface, which DefaultLoggerImpl implements: the level,
// and one method per level from VERBOSE to ERROR.
package com.google.analytics.tracking.android;

public interface Logger {
    LogLevel getLogLevel();

    void setLogLevel(LogLevel level);

    void verbose(String message);

    void info(String message);

    void warn(String message);

    void error(String message);

    // The logger levels, from the most to the least verbose.
    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }
}

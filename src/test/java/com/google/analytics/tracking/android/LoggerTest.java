/*
 * Checks that the logger starts at INFO, writes warnings and errors under the tag GAV3 with the
 * current thread as a prefix, and drops warnings once the level is raised to ERROR.
 */
package com.google.analytics.tracking.android;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void warningsAndErrorsAtOrAboveTheLevelReachTheLog() {
        DefaultLoggerImpl logger = new DefaultLoggerImpl();
        assertEquals(Logger.LogLevel.INFO, logger.getLogLevel());
        logger.warn("w1");
        logger.error("e1");
        logger.setLogLevel(Logger.LogLevel.ERROR);
        logger.warn("w2");
        logger.error("e2");

        String thread = Thread.currentThread() + ": ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAV3");
        // Three entries are expected: w1 and e1 at INFO, then e2. w2 is dropped because warn
        // passes only while the level's ordinal is at most WARNING's.
        assertEquals(3, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(thread + "w1", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(thread + "e1", logs.get(1).msg);
        assertEquals(thread + "e2", logs.get(2).msg);
    }
}

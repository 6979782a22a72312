package com.google.b.a.a;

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
        m logger = new m();
        assertEquals(at.INFO, logger.a());
        logger.c("w1");
        logger.d("e1");
        logger.a(at.ERROR);
        logger.c("w2");
        logger.d("e2");

        String thread = Thread.currentThread() + ": ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAV3");
        assertEquals(3, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(thread + "w1", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(thread + "e1", logs.get(1).msg);
        assertEquals(thread + "e2", logs.get(2).msg);
    }
}

package com.welnerix.paperback.util;

import java.util.concurrent.TimeUnit;

// Used for precise sleeping on calling thread.
public final class PreciseSleeper
  {
  private final static long sleepPrecisionNanos =
    TimeUnit.MILLISECONDS.toNanos(1);

  // Throws InterruptedException if the current thread gets interrupted.
  public final static void sleepNanos(long nanoDuration) throws InterruptedException
    {
    final long end = System.nanoTime() + nanoDuration;
    long timeLeft = nanoDuration;
    do
      {
      if (timeLeft > sleepPrecisionNanos)
        {
        // Coarse sleep for all but the last millisecond. For 5.3 ms, toMillis truncates 4.3 to 4.
        Thread.sleep(
          TimeUnit.NANOSECONDS.toMillis(
          timeLeft - sleepPrecisionNanos));
        }
      else
        {
        // Inside the final millisecond, sleep(0) loops until the deadline.
        Thread.sleep(0);
        }

      // Measured against the fixed end time, so oversleeping never accumulates.
      timeLeft = end - System.nanoTime();

      // Check for interruption and cancel if interrupted
      if (Thread.interrupted())
        {
        throw new InterruptedException();
        }
      }
    // We blocked long enough if timeLeft is not positive.
    while (timeLeft > 0);
    }
  }

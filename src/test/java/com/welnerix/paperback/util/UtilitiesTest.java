package com.welnerix.paperback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import com.welnerix.paperback.CallbacksFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest
  {
  @Test
  public void textSizeFillsWidthCappedAtWidth()
    {
    // Each character is half the text size wide.
    Paint paint = new Paint()
      {
      @Override
      public float measureText(String text)
        {
        return text.length() * getTextSize() / 2;
        }
      };
    assertEquals(3, TextSizer.fitTextSize("", 100, paint));
    assertEquals(50, TextSizer.fitTextSize("WWWW", 100, paint));
    assertEquals(50, paint.getTextSize(), 0);
    assertEquals(10, TextSizer.fitTextSize(".", 10, paint));
    }

  @Test
  public void sleepsAtLeastTheTimeAskedUntilInterrupted() throws Exception
    {
    long start = System.nanoTime();
    PreciseSleeper.sleepNanos(3000000);
    assertTrue(System.nanoTime() - start >= 3000000);

    Thread.currentThread().interrupt();
    try
      {
      PreciseSleeper.sleepNanos(1000000000);
      fail();
      }
    catch (InterruptedException expected)
      {
      }
    }

  @Test
  public void callbacksFactoryIsThePlainOneOnce()
    {
    CallbacksFactory factory = CallbacksFactory.getInstance();
    assertEquals(CallbacksFactory.class, factory.getClass());
    assertSame(factory, CallbacksFactory.getInstance());
    }
  }

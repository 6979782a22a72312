/*
 * Tests three helpers. TextSizer.fitTextSize is checked with a Paint in which each character is
 * half the text size wide. PreciseSleeper.sleepNanos is checked for its minimum duration and its
 * response to interruption. CallbacksFactory.getInstance must return the app's EngineCallBacks and
 * cache it, or the plain factory when that class cannot be loaded.
 */
package com.welnerix.paperback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import com.welnerix.paperback.CallbacksFactory;
import com.welnerix.paperback.project.EngineCallBacks;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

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
    // Four characters measure 2 times the size, so 100 pixels fit size 50. The call also leaves 50
    // set on the paint.
    assertEquals(50, TextSizer.fitTextSize("WWWW", 100, paint));
    assertEquals(50, paint.getTextSize(), 0);
    // One character would fit at size 20, but the result is capped at the width of 10.
    assertEquals(10, TextSizer.fitTextSize(".", 10, paint));
    }

  @Test
  public void sleepsAtLeastTheTimeAskedUntilInterrupted() throws Exception
    {
    long start = System.nanoTime();
    PreciseSleeper.sleepNanos(3000000);
    assertTrue(System.nanoTime() - start >= 3000000);

    // The flag is set before the call, so the sleep must throw InterruptedException instead of
    // waiting a full second.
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
  public void callbacksFactoryIsTheAppsCallbacksOnceOrThePlainOne() throws Exception
    {
    CallbacksFactory factory = CallbacksFactory.getInstance();
    assertEquals(EngineCallBacks.class, factory.getClass());
    assertSame(factory, CallbacksFactory.getInstance());

    // Without the app's callbacks class, as when only the main classes are loaded.
    ClassLoader mainOnly = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null);
    // Reflection is used because a class from another loader is a different class from
    // CallbacksFactory here.
    Object plain = mainOnly.loadClass(CallbacksFactory.class.getName()).getMethod("getInstance").invoke(null);
    assertEquals(CallbacksFactory.class.getName(), plain.getClass().getName());
    }
  }

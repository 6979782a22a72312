package com.welnerix.paperback.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The app's analytics. No analytics service is reachable, so each hit is built as a line of text,
 * e.g. "event app=com.example screen=Main category=prefchange action=speed label=5", and written to
 * the log under the tag "Analytics". Fields that are null are left out.
 */
public final class Analytics
  {
  private static final String TAG = "Analytics";

  // Every hit names the app (from start or init) and the screen (from init).
  private static String app;
  private static String screen;

  public static void start(Context context)
    {
    app = context.getPackageName();
    send("start");
    }

  public static void init(Context context, Activity activity)
    {
    app = context.getPackageName();
    screen = activity.getClass().getSimpleName();
    send("init");
    }

  public static void track(String name)
    {
    send("track", "name", name);
    }

  public static void logEvent(String name)
    {
    sendEvent(name, null, null, null);
    }

  public static void logEvent(String trigger, String key, String value, Long count)
    {
    sendEvent(trigger, key, value, count);
    }

  public static void sendEvent(String category, String action, String label, Long value)
    {
    send("event", "category", category, "action", action, "label", label, "value", value);
    }

  public static void sendScreenView(String screenName)
    {
    send("screenview", "name", screenName);
    }

  /**
   * The tenth of the range [min, max] that holds value, as a label: 35 in 0..100 gives "30-40%".
   * Values outside the range count as its nearer end.
   */
  public static String quantize(int value, int min, int max)
    {
    int span = Math.max(1, max - min);
    int clamped = Math.min(max, Math.max(min, value));
    int tenth = Math.min(9, (clamped - min) * 10 / span) * 10;

    return tenth + "-" + (tenth + 10) + "%";
    }

  /**
   * A value with its range, as in "50 (10-100)".
   */
  public static String formatValue(int min, int max, int value)
    {
    return value + " (" + min + "-" + max + ")";
    }

  private static void send(String type, Object... fields)
    {
    StringBuilder hit = new StringBuilder(type);
    addField(hit, "app", app);
    addField(hit, "screen", screen);

    for (int i = 0; i < fields.length; i += 2)
      {
      addField(hit, fields[i], fields[i + 1]);
      }

    Log.i(TAG, hit.toString());
    }

  private static void addField(StringBuilder hit, Object name, Object value)
    {
    if (value != null)
      {
      hit.append(' ').append(name).append('=').append(value);
      }
    }
  }

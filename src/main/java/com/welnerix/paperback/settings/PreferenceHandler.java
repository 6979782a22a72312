package com.welnerix.paperback.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnerix.paperback.nativeinterface.NativeInterface;

import java.util.Map;

// Hands the settings screen's values to the native engine, first the saved ones, then each change.
public final class PreferenceHandler implements SharedPreferences.OnSharedPreferenceChangeListener
  {
  private final SharedPreferences prefs;

  public PreferenceHandler(Context context)
    {
    this.prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    this.prefs.registerOnSharedPreferenceChangeListener(this);

    for (Map.Entry<String, ?> entry : this.prefs.getAll().entrySet())
      {
      this.onSharedPreferenceChanged(this.prefs, entry.getKey());
      }
    }

  /**
   * The default preferences file, which the settings screen's preferences persist to.
   */
  public static String getPrefsName()
    {
    return "com.welnerix.paperback_preferences";
    }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    Object value = sharedPreferences.getAll().get(key);
    if (NativeInterface.IsActive() && value != null)
      {
      NativeInterface.nativeOnPrefChanged(key, value.toString());
      }
    }

  public void release()
    {
    this.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
  }

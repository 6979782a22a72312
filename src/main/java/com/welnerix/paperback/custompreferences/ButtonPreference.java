package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that acts like a button: a click runs an action (the settings screen resets all
 * settings) and stores no value.
 */
public class ButtonPreference extends Preference
  {
  public ButtonPreference(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    }
  }

package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference whose click opens the intent given in its XML; it stores no value.
 */
public class ClickablePreference extends Preference
  {
  public ClickablePreference(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    }
  }

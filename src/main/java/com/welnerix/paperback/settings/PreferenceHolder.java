package com.welnerix.paperback.settings;

import android.preference.Preference;
import android.preference.PreferenceGroup;

// A registered preference and the category or screen it was found in (null at the top level).
final class PreferenceHolder
  {
  Preference preference;
  PreferenceGroup category;

  PreferenceHolder(BaseSettingsActivity activity)
    {
    }
  }

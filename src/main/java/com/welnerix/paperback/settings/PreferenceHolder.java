package com.welnerix.paperback.settings;

import android.preference.Preference;
import android.preference.PreferenceCategory;

// A registered preference and the category it was found in (null at the top level).
final class PreferenceHolder
  {
  Preference preference;
  PreferenceCategory category;

  PreferenceHolder(BaseSettingsActivity activity)
    {
    }
  }

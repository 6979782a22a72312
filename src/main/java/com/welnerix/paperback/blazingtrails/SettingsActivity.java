/*
 * Settings screen for this app; it hands the empty rule list from PreferenceDefinitions to the
 * shared settings logic.
 */
package com.welnerix.paperback.blazingtrails;

import com.welnerix.paperback.settings.BaseSettingsActivity;
import com.welnerix.paperback.settings.DependencyRule;

public class SettingsActivity extends BaseSettingsActivity
  {
  @Override
  protected final DependencyRule[] getDependencies()
    {
    return PreferenceDefinitions.preferences;
    }
  }

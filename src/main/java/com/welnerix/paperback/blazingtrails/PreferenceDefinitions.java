/*
 * Holds this app's dependency rules for the settings screen; the list is empty.
 */
package com.welnerix.paperback.blazingtrails;

import com.welnerix.paperback.settings.DependencyRule;

public final class PreferenceDefinitions
  {
  public static DependencyRule[] preferences = new DependencyRule[]
    {
    };
  }

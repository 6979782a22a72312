package com.welnerix.paperback.settings;

/**
 * updateDependency calls equals on dependencyKey and inverseKey, and list changes call
 * equalsIgnoreCase on requiredValue. None may be null in a rule that is in use.
 */
public final class DependencyRule
  {
  /**
   * The key already in the preference XML for the preference that
   * will be modified.
   */
  String dependentKey;

  /**
   * The key already in the preference XML for the dependency preference.
   * This is the one that needs to be checked.
   */
  String dependencyKey;

  /**
   * The key already in the preference XML for the inverse dependency preference.
   * This is the one that needs to be checked.
   */
  String inverseKey;

  /**
   * This value must be in the preference that is the dependency preference in
   * order for the dependent preference to be active. Any other value will hide
   * or disable the dependent preference.
   */
  String requiredValue;

  /**
   * Whether preferences should be disabled (greyed out) or hidden (removed from
   * the list) if they should not be enabled, based on the value of one or two
   * preferences.
   */
  VisibilityMode visibilityMode;
  }

package com.welnerix.paperback.settings;

/**
 * How a DependencyRule treats its dependent preference while the rule does not hold.
 */
public enum VisibilityMode
  {
  /**
   * Disabled and removed from its category.
   */
  HideIfInactive,
  /**
   * Only disabled (greyed out); it stays in the list.
   */
  DisableIfInactive
  }

/*
 * Lists the text effect styles, one of which TextStyle selects.
 */
package com.welnerix.paperback.util;

public enum EffectType
  {
  Default,
  NormalMap,
  Embossed
  }

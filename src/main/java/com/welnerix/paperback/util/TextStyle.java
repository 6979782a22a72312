/*
 * Plain holder of text drawing settings; the color channels start at 255 and the shadow alpha at
 * 64.
 */
package com.welnerix.paperback.util;

public final class TextStyle
  {
  // Text style
  public String label;
  public String fontFace;
  public int offset;
  public int strokeWidth;
  public int red = 255;
  public int green = 255;
  public int blue = 255;
  public int alpha = 255;
  public int shadowAlpha = 64;
  public EffectType effect = EffectType.Default;
  }

package com.welnerix.paperback.util;

import android.graphics.Paint;

public final class TextSizer
  {
  public static int fitTextSize(String text, float targetWidth, Paint paint)
    {
    if (!text.isEmpty())
      {
      int size = 0;
      // Grows by 1 until the text reaches targetWidth, capped at targetWidth. Paint keeps the
      // returned size.
      do
        {
        size += 1;
        paint.setTextSize(size);
        }
      while ((paint.measureText(text) < targetWidth) && (size < targetWidth));
      return size;
      }
    else
      {
      return 3;
      }
    }
  }

package com.welnerix.paperback.util;

import android.graphics.Paint;

public final class TextSizer
  {
  public static int fitTextSize(String text, float targetWidth, Paint paint)
    {
    if (!text.isEmpty())
      {
      int size = 0;
      // Grows by 1 until the text reaches targetWidth, capped at targetWidth, then steps back one
      // size if the text passed targetWidth. Paint keeps the returned size.
      do
        {
        size += 1;
        paint.setTextSize(size);
        }
      while ((paint.measureText(text) < targetWidth) && (size < targetWidth));
      if (paint.measureText(text) > targetWidth)
        {
        paint.setTextSize(--size);
        }
      return size;
      }
    else
      {
      return 3;
      }
    }
  }

package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference whose click buys an in-app product; it counts as checked once its SKU is bought.
 */
public class StorePurchasePreference extends Preference
  {
  /**
   * The product ID, from the XML attribute sku.
   */
  public String sku;

  public StorePurchasePreference(Context context, AttributeSet attrs)
    {
    super(context, attrs);

    TypedArray values = context.obtainStyledAttributes(attrs,
      com.welnerix.paperback.R.styleable.StorePurchasePreference);
    this.sku = values.getString(com.welnerix.paperback.R.styleable.StorePurchasePreference_sku);
    values.recycle();
    }

  @Override
  protected Object onGetDefaultValue(TypedArray ta, int index)
    {
    return ta.getBoolean(index, false);
    }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
    // The default is written like the other settings' defaults, so a reset puts it back.
    if (!restoreValue)
      {
      this.persistBoolean((Boolean)defaultValue);
      }
    }
  }

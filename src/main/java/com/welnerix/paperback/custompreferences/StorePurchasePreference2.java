package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * A purchase preference that may run another action instead, named by the XML attribute
 * actionType.
 */
public class StorePurchasePreference2 extends StorePurchasePreference
  {
  /**
   * In the order of the actionType values in attrs.xml: DRT_NONE buys the SKU, DRT_IMAGE picks an
   * image.
   */
  public enum ActionType
    {
    DRT_NONE,
    DRT_IMAGE
    }

  private ActionType actionType;

  public StorePurchasePreference2(Context context, AttributeSet attrs)
    {
    super(context, attrs);

    TypedArray values = context.obtainStyledAttributes(attrs,
      com.welnerix.paperback.R.styleable.StorePurchasePreference2);
    this.actionType = ActionType.values()[values.getInt(
      com.welnerix.paperback.R.styleable.StorePurchasePreference2_actionType, 0)];
    values.recycle();
    }

  public final ActionType getActionType()
    {
    return this.actionType;
    }
  }

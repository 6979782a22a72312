/*
 * Provides a preference row whose seek bar picks an integer between a minimum and a maximum read
 * from XML attributes. The constructor builds one SeekBar whose progress is offset from minValue.
 * onCreateView inflates the row, and onBindView moves that shared bar into the row's container and
 * fills in the value and unit labels. Dragging changes currentValue and the label through
 * onProgressChanged, which clamps to the range and rounds to the step. The value is persisted, and
 * listeners are asked, only when touch stops. The starting value comes from storage or from the
 * XML default, which falls back to 50.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnerix.paperback.analytics.Analytics;

/**
 * Preference base class that shows a seekbar
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
  {
  private TextView valueView;
  private SeekBar seekBar;
  /**
   * Value in user units, not bar progress; it is persisted as an int under the preference key.
   */
  private int currentValue;
  private String unitsLeft;
  private String unitsRight;
  private int iconRes;
  private int stepSize;
  private int minValue;
  private int maxValue;
  private String logTag;
  /**
   * Has no context, so it reads no attributes and creates no seek bar.
   */
  protected SeekBarPreference()
    {
    super(null);
    }

  public SeekBarPreference(Context context, AttributeSet attrs)
    {
    super(context, attrs);

    // Range, step, units and icon come from the XML; without them the range is 0 to 100 in steps
    // of 1.
    TypedArray values = context.obtainStyledAttributes(attrs,
      com.welnerix.paperback.R.styleable.SeekBarPreference);
    this.minValue = values.getInt(com.welnerix.paperback.R.styleable.SeekBarPreference_minValue, 0);
    this.maxValue = values.getInt(com.welnerix.paperback.R.styleable.SeekBarPreference_maxValue, 100);
    this.stepSize = values.getInt(com.welnerix.paperback.R.styleable.SeekBarPreference_stepSize, 1);
    this.unitsLeft = values.getString(com.welnerix.paperback.R.styleable.SeekBarPreference_unitsLeft);
    this.unitsRight = values.getString(com.welnerix.paperback.R.styleable.SeekBarPreference_unitsRight);
    this.iconRes = values.getResourceId(com.welnerix.paperback.R.styleable.SeekBarPreference_android_icon, 0);
    values.recycle();

    // The bar's progress runs from 0 to the width of the range.
    this.seekBar = new SeekBar(context);
    // Example: min 10 and max 60 give progress 0 to 50, and progress 0 stands for value 10.
    this.seekBar.setMax(this.maxValue - this.minValue);
    this.seekBar.setOnSeekBarChangeListener(this);
    }

  public final String getValueText()
    {
    // Formatting goes to Analytics with the range and the current value; the settings code logs
    // this text for seek bars instead of the raw number.
    return Analytics.formatValue(this.minValue, this.maxValue, this.currentValue);
    }

  @Override
  public void onBindView(View view)
    {
    super.onBindView(view);

    try
      {
      // The one SeekBar outlives each rebind, so it may still sit in an old row's container; a
      // view can have only one parent, so it is detached first.
      ViewParent viewParent = this.seekBar.getParent();
      ViewGroup progressBarContainer = (ViewGroup)view.findViewById(com.welnerix.paperback.R.id.seekBarPrefBarContainer);

      if (viewParent != progressBarContainer)
        {
        if (viewParent != null)
          {
          ((ViewGroup)viewParent).removeView(this.seekBar);
          }

        // Empties the container so the bar becomes its only child.
        progressBarContainer.removeAllViews();
        progressBarContainer.addView(this.seekBar, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
      }
    catch (Exception e)
      {
      Log.e(this.logTag, "Error binding view: " + e.toString());
      }

    //if the view is the right type, update readouts and enable/disable
    try
      {
      RelativeLayout layout = (RelativeLayout)view;
      this.valueView = (TextView)layout.findViewById(com.welnerix.paperback.R.id.seekBarPrefValue);
      // The label shows the value itself, while the bar is given value minus min as its progress.
      this.valueView.setText(String.valueOf(this.currentValue));
      this.valueView.setMinimumWidth(30);
      this.seekBar.setProgress(this.currentValue - this.minValue);

      // Applying the enabled state again reaches valueView, which exists only after a bind, as
      // well as the bar.
      this.setEnabled(this.isEnabled());
      ((TextView)layout.findViewById(com.welnerix.paperback.R.id.seekBarPrefUnitsRight)).setText(this.unitsRight);
      ((TextView)layout.findViewById(com.welnerix.paperback.R.id.seekBarPrefUnitsLeft)).setText(this.unitsLeft);
      }
    catch (Exception e)
      {
      Log.e(this.logTag, "Error updating seek bar preference", e);
      }
    }

  @Override
  protected View onCreateView(ViewGroup parent)
    {
    // Stays null if inflating or setting up the row throws; the error is logged and null is
    // returned.
    RelativeLayout layout = null;
    try
      {
      // Inflate the view
      LayoutInflater mInflater = (LayoutInflater)getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      layout = (RelativeLayout)mInflater.inflate(
        com.welnerix.paperback.R.layout.seek_bar_preference, parent, false);

      // Set up image view
      ImageView iconView = (ImageView)layout.findViewById(com.welnerix.paperback.R.id.imageView1);
      iconView.setImageResource(this.iconRes);

      // Grey out the view accordingly
      layout.setEnabled(this.isEnabled());
      }
    catch (Exception e)
      {
      // Handle error
      Log.e(this.logTag, "Error creating seek bar preference", e);
      }

    return layout;
    }

  @Override
  protected Object onGetDefaultValue(TypedArray ta, int index)
    {
    // If the default attribute at index holds no value, 50 is used whatever the range is.
    return ta.getInt(index, 50);
    }

  @Override
  public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
    {
    // Converts progress back to a value. Example: min 10, step 5, progress 13 gives 23; 23 % 5 is
    // not 0, so the result is 5 * round(4.6) = 25.
    int result = this.minValue + newValue;

    // Results outside the range are pinned to the nearest end; rounding to a step multiple applies
    // only to results within the range.
    if (result > this.maxValue)
      {
      result = this.maxValue;
      }
    else if (result < this.minValue)
      {
      result = this.minValue;
      }
    else
      {
      if (this.stepSize != 1)
        {
        if (result % this.stepSize != 0)
          {
          result = this.stepSize * Math.round((float)result / (float)this.stepSize);
          }
        }
      }

    // While dragging, only the field and the label change; storage and listeners wait for
    // onStopTrackingTouch.
    this.currentValue = result;
    this.valueView.setText(String.valueOf(result));
    }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
    if (restoreValue)
      {
      // Reads the stored int and falls back to the current field, which is 0 on a new object.
      this.currentValue = this.getPersistedInt(this.currentValue);
      }
    else
      {
      int intValue = 0;
      try
        {
        // A default that cannot be cast to Integer is logged and leaves 0, which is then
        // persisted.
        intValue = (Integer)defaultValue;
        }
      catch (Exception e)
        {
        Log.e(this.logTag, "Invalid default value: " + defaultValue.toString());
        }

      // Writing the default means storage holds a value from the first load onward.
      this.persistInt(intValue);
      this.currentValue = intValue;
      }
    }

  @Override
  public void onStartTrackingTouch(SeekBar seek)
    {
    // Not used
    }

  @Override
  public void onStopTrackingTouch(SeekBar seek)
    {
    // The change listener can refuse the value; if it does, the value is neither saved nor
    // announced.
    if (this.callChangeListener(this.currentValue))
      {
      this.persistInt(this.currentValue);
      // notifyChanged makes the list bind the row again, which sets the label and the bar from
      // currentValue.
      this.notifyChanged();
      }
    }

  @Override
  public void setEnabled(boolean enabled)
    {
    // The bar is changed only when its state differs; valueView is null until the first bind,
    // hence the null check.
    if (this.seekBar.isEnabled() != enabled)
      {
      this.seekBar.setEnabled(enabled);
      this.seekBar.setClickable(enabled);
      }
    if (this.valueView != null && this.valueView.isEnabled() != enabled)
      {
      this.valueView.setEnabled(enabled);
      }
    super.setEnabled(enabled);
    }
  }

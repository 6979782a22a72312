/*
 * Handles each value change on the settings screen. It snapshots the initial display values on the
 * first change, writes the new value to the activity's store and updates list summaries and
 * dependency rules. It then refreshes the recorded changes and logs the change under "prefchange".
 */
package com.welnerix.paperback.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.welnerix.paperback.custompreferences.SeekBarPreference;

// Saves a changed preference, updates its summary and dependencies,
// and logs the change.
final class PrefChangeListener implements Preference.OnPreferenceChangeListener
  {
  final BaseSettingsActivity act;

  PrefChangeListener(BaseSettingsActivity activity)
    {
    this.act = activity;
    }

  /*
   * (non-Javadoc)
   *
   * @see android.preference.Preference.OnPreferenceChangeListener#
   * onPreferenceChange(android.preference.Preference, java.lang.Object)
   */
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
    // Collect initial settings if necessary
    if (BaseSettingsActivity.initialValues.isEmpty())
      {
      // Taken before the new value is written, so the snapshot also holds the old value of the
      // changed key.
      BaseSettingsActivity.initialValues = this.act.collectPreferenceValues();
      }

    // Save the new setting immediately
    SharedPreferences.Editor edit = this.act.prefStore.edit();

    // Only Integer, Boolean and String values are stored; a value of another type is not written,
    // but the rest of the method still runs.
    Class valueType = newValue.getClass();
    if (valueType == Integer.class)
      {
      edit.putInt(preference.getKey(), (Integer)newValue);
      }
    else if (valueType == Boolean.class)
      {
      edit.putBoolean(preference.getKey(), (Boolean)newValue);
      }
    else if (valueType == String.class)
      {
      edit.putString(preference.getKey(), (String)newValue);
      }

    // apply updates the in-memory store at once, so collectPreferenceValues below already sees the
    // new value.
    edit.apply();

    String prefKey = preference.getKey();
    String prefValue = newValue.toString();

    // Exact class comparison: subclasses get no special handling and log toString of the new
    // value.
    final Class prefType = preference.getClass();

    // If the preference is a list preference, show the current value as the summary.
    if (prefType == ListPreference.class)
      {
      ListPreference listPref = (ListPreference)preference;
      String selectedValue = (String)newValue;
      // The list value must be an index string, or parsing throws NumberFormatException. Example:
      // "2" sets the third entry as the summary and logs that label.
      int value = Integer.parseInt(selectedValue);
      CharSequence newEntry = listPref.getEntries()[value];
      preference.setSummary(newEntry);

      prefValue = newEntry.toString();

      // Rules get the raw value, not the label.
      this.act.onDependencyValueChanged(preference.getKey(), selectedValue);
      }
    else if (prefType == CheckBoxPreference.class)
      {
      this.act.onDependencyToggled(preference.getKey(), (Boolean)newValue);
      }
    else if (prefType == SeekBarPreference.class)
      {
      SeekBarPreference seekBarPreference = (SeekBarPreference)preference;
      prefValue = seekBarPreference.getValueText();
      }

    this.act.saveChangedPreferences();

    BaseSettingsActivity.logPreferenceChange("prefchange", prefKey, prefValue);

    return true;
    }
  }

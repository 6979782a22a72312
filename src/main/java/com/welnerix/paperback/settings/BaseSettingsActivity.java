/*
 * Runs a settings screen built from the app's xml/settings resource and keeps preference state,
 * dependency rules, billing and ads in step. onCreate walks the preference tree through
 * registerPreference, which records each preference by key together with its parent group and
 * attaches the click and change listeners. Rules from getDependencies enable, disable or hide
 * dependent preferences. syncPreferenceStates applies the rules to every current value, and the
 * change listener and the purchase path apply them again as values change. The static
 * initialValues and changedPrefs are snapshotted at the first change, refreshed on each change,
 * pause and destroy, and then logged and cleared by reportChangedPrefs.
 */
package com.welnerix.paperback.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdView;
import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.billing.BillingHelper;
import com.welnerix.paperback.billing.util.BillingSetupListener;
import com.welnerix.paperback.billing.util.PurchaseFinishedCallback;
import com.welnerix.paperback.custompreferences.ButtonPreference;
import com.welnerix.paperback.custompreferences.ClickablePreference;
import com.welnerix.paperback.custompreferences.SeekBarPreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference2;
import com.welnerix.paperback.util.AdManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseSettingsActivity extends PreferenceActivity
  {
  private int requestCodeBase = 8192;
  int requestCodeOffset = requestCodeBase;

  // Preferences storage
  SharedPreferences prefStore;
  /**
   * Keyed by hashCode, so onActivityResult finds a preference here only when the request code
   * equals its hash.
   */
  private Map<Integer, StorePurchasePreference2> prefsByRequest = new HashMap<>();
  /**
   * Every registered preference by key, with the group it was found in; the first registration of
   * a key wins.
   */
  private Map<String, PreferenceHolder> prefHolders = new HashMap<>();
  /**
   * SKUs bought during this activity's life; a purchase preference counts as checked when its SKU
   * is in this set.
   */
  private HashSet<String> purchasedSkus = new HashSet<>();
  /**
   * Shared by all instances: display values snapshotted at the first change, compared against on
   * save and cleared when reported.
   */
  static Map<String, String> initialValues = new HashMap<>();
  /**
   * Key and new display value of each preference that differed from initialValues at the last
   * save.
   */
  private static List<Map.Entry<String, String>> changedPrefs = new ArrayList<>();

  // Billing
  BillingHelper billing = new BillingHelper();
  /**
   * Each helper gets this activity so it can reach prefStore, billing and the dependency methods.
   */
  Preference.OnPreferenceChangeListener prefChangeListener = new PrefChangeListener(this);
  Preference.OnPreferenceClickListener prefClickListener = new PrefClickListener(this);
  PurchaseFinishedCallback purchaseListener = new PurchaseFinishedHandler(this);
  BillingSetupListener billingSetupListener = new InventoryVerifier(this);

  /**
   * Recursive: categories and screens register their children with themselves as the parent, while
   * only leaves get listeners.
   */
  private void registerPreference(Preference pref, PreferenceGroup prefCategory)
    {
    if (!this.prefHolders.containsKey(pref.getKey()))
      {
      PreferenceHolder holder = new PreferenceHolder(this);
      holder.preference = pref;
      holder.category = prefCategory;

      this.prefHolders.put(pref.getKey(), holder);
      }

    if (pref instanceof StorePurchasePreference2)
      {
      StorePurchasePreference2 requestPref = (StorePurchasePreference2)pref;
      // Every StorePurchasePreference2 is indexed here, whether or not it is a group.
      this.prefsByRequest.put(requestPref.hashCode(), requestPref);
      }

    if ((pref instanceof PreferenceCategory) || (pref instanceof PreferenceScreen))
      {
      PreferenceGroup group = (PreferenceGroup)pref;
      int count = group.getPreferenceCount();

      for (int i = 0; i < count; i++)
        {
        this.registerPreference(group.getPreference(i), group);
        }
      }
    else
      {
      // Clickable preferences get the click listener.
      if ((pref instanceof ClickablePreference) ||
          (pref instanceof StorePurchasePreference) ||
          (pref instanceof ButtonPreference))
        {
        pref.setOnPreferenceClickListener(this.prefClickListener);
        }

      // If the preference is a list preference, show the current value as the summary.
      if (pref instanceof ListPreference)
        {
        ListPreference showList = (ListPreference)pref;
        // Shows the label of the chosen entry; the change listener keeps it current afterwards.
        showList.setSummary(showList.getEntry());
        }

      // Attach the value-changed listener to every preference that is not a group.
      pref.setOnPreferenceChangeListener(this.prefChangeListener);
      }
    }

  /**
   * Subclasses supply their rules; the two dependency callbacks skip rule processing when this
   * returns null.
   */
  protected DependencyRule[] getDependencies()
    {
    return null;
    }

  private void setPreferenceHidden(Preference preference, boolean hide)
    {
    // The preference must have been registered inside a category or screen. Hiding removes it
    // there, and showing adds it back.
    PreferenceHolder holder = this.prefHolders.get(preference.getKey());
    PreferenceGroup category = null;

    if (holder != null)
      {
      category = holder.category;
      }

    if (hide)
      {
      category.removePreference(preference);
      }
    else
      {
      category.addPreference(preference);
      }
    }

  /**
   * Logs each recorded change under the given trigger, then clears both static collections, so the
   * next change takes a new snapshot.
   */
  public final static void reportChangedPrefs(String trigger)
    {
    Iterator<Map.Entry<String, String>> it = changedPrefs.iterator();
    while (it.hasNext())
      {
      Map.Entry<String, String> entry = it.next();
      logPreferenceChange(trigger, entry.getKey(), entry.getValue());
      }

    changedPrefs.clear();
    initialValues.clear();
    }

  protected final static void logPreferenceChange(String trigger, String key, String value)
    {
    // Example: the key pref_key_speed is logged as speed; the last argument is passed as null.
    Analytics.logEvent(trigger, key.replace("pref_key_", ""), value, null);
    }

  /**
   * A rule reacts only when the changed key is its dependencyKey (active when value is true) or
   * its inverseKey (active when value is false); other keys leave it alone. An inactive dependent
   * is disabled, and under HideIfInactive it is also removed from its group.
   */
  private void updateDependency(String key, boolean value, DependencyRule dependency)
    {
    boolean invisibleWhenInactive = dependency.visibilityMode == VisibilityMode.HideIfInactive;

    Preference pref = this.getPreferenceByKey(dependency.dependentKey);

    if (dependency.dependencyKey.equals(key))
      { // active preference changed
      // Example: under HideIfInactive, value false disables and hides the dependent, and value
      // true enables it and shows it again.
      pref.setEnabled(value);
      this.setPreferenceHidden(pref, invisibleWhenInactive && !value);
      }
    else if (dependency.inverseKey.equals(key))
      { // inverted preference changed
      pref.setEnabled(!value);
      this.setPreferenceHidden(pref, invisibleWhenInactive && value);
      }
    }

  private Preference getPreferenceByKey(String prefKey)
    {
    Preference result = null;
    PreferenceHolder holder = this.prefHolders.get(prefKey);

    if (holder != null)
      {
      result = holder.preference;
      }

    return result;
    }

  public static boolean isBillingAvailable()
    {
    return false;
    }

  /**
   * Loads the banner into the layout's settingsad view, with a tag only when tagged ads are
   * enabled.
   */
  private void loadSettingsAd()
    {
    AdView settingsAd = (AdView)this.findViewById(com.welnerix.paperback.R.id.settingsad);

    if (AdManager.isTaggedAdEnabled())
      {
      AdManager.loadBanner(this, settingsAd, "SettingsAd");
      }
    else
      {
      AdManager.loadBanner(this, settingsAd);
      }
    }

  /**
   * Applies the rules again from each registered preference's present state: checkboxes by their
   * checked state, purchase preferences by whether their SKU was bought here, and lists by their
   * value. It needs a non-null rule array and a registered preference for each dependentKey.
   */
  private void syncPreferenceStates()
    {
    DependencyRule[] dependencies = this.getDependencies();
    int length = dependencies.length;
    int index;

    // Dependent preferences grey out their views while disabled.

    for (index = 0; index < length; index++)
      {
      Preference pref = this.getPreferenceByKey(dependencies[index].dependentKey);
      // Lets each dependent's view show its disabled state.
      pref.setShouldDisableView(true);
      }

    // Toggle dependencies to match preferences

    Iterator<PreferenceHolder> it = this.prefHolders.values().iterator();
    // HashMap order decides the order in which sources are applied; when two sources drive one
    // dependent, the later one wins.
    while (it.hasNext())
      {
      PreferenceHolder holder = it.next();
      Preference pref = holder.preference;
      boolean fakeCheckbox = false;
      boolean isChecked = false;

      // If it's checkable:
      if (pref instanceof CheckBoxPreference)
        {
        fakeCheckbox = true;
        CheckBoxPreference checkPref = (CheckBoxPreference)pref;
        isChecked = checkPref.isChecked();
        }
      // If it's a purchase preference:
      else if (pref instanceof StorePurchasePreference)
        {
        fakeCheckbox = true;
        StorePurchasePreference purchasePref = (StorePurchasePreference)pref;
        isChecked = this.purchasedSkus.contains(purchasePref.sku);
        }

      if (fakeCheckbox)
        {
        this.onDependencyToggled(pref.getKey(), isChecked);
        }
      else if (pref instanceof ListPreference)
        {
        ListPreference listPref = (ListPreference)pref;
        String value = listPref.getValue();
        this.onDependencyValueChanged(pref.getKey(), value);
        }
      }
    }

  /**
   * Maps each stored key that has a registered preference to display text: the summary for lists,
   * the formatted text for seek bars, and toString of the stored value for the rest. Stored keys
   * with no preference are left out.
   */
  final Map<String, String> collectPreferenceValues()
    {
    Map<String, String> result = new HashMap<>();
    Map<String, ?> all = this.prefStore.getAll();

    for (Map.Entry<String, ?> entry : all.entrySet())
      {
      String key = entry.getKey();

      String value = this.prefStore.getAll().get(key).toString();
      Preference pref = this.getPreferenceByKey(key);

      if (pref == null)
        {
        value = null;
        }
      else
        {
        final Class prefType = pref.getClass();

        // Exact class match, so a subclass of ListPreference or SeekBarPreference keeps the raw
        // stored value.
        if (prefType == ListPreference.class)
          {
          // The summary is the entry label set by registerPreference or by the change listener,
          // not the stored value.
          value = pref.getSummary().toString();
          }
        else if (prefType == SeekBarPreference.class)
          {
          SeekBarPreference seekBarPreference = (SeekBarPreference)pref;
          value = seekBarPreference.getValueText();
          }
        }

      if (value != null)
        {
        result.put(entry.getKey(), value);
        }
      }

    return result;
    }

  /**
   * Turns a list value into one boolean per rule: true when it equals requiredValue, ignoring
   * case. Example: requiredValue "2" is activated by value "2" and deactivated by "3".
   */
  protected final void onDependencyValueChanged(String key, String value)
    {
    DependencyRule[] dependencies = this.getDependencies();
    if (dependencies != null)
      {
      for (DependencyRule dependency : dependencies)
        {
        this.updateDependency(key, dependency.requiredValue.equalsIgnoreCase(value),
          dependency);
        }
      }
    }

  /**
   * Boolean counterpart, driven by checkboxes and by purchases.
   */
  protected final void onDependencyToggled(String key, boolean value)
    {
    DependencyRule[] dependencies = this.getDependencies();
    if (dependencies != null)
      {
      for (DependencyRule dependency : dependencies)
        {
        this.updateDependency(key, value, dependency);
        }
      }
    }

  /**
   * Compares the current display values with initialValues. Keys missing from the snapshot are not
   * considered, and an empty snapshot gives an empty list.
   */
  public final void saveChangedPreferences()
    {
    // Collect current preferences.
    Map<String, String> currentPrefs = this.collectPreferenceValues();

    // Record preferences that differ from their initial values.
    Iterator<Map.Entry<String, String>> it;

    List<Map.Entry<String, String>> changed = new ArrayList<>();
    it = initialValues.entrySet().iterator();
    while (it.hasNext())
      {
      Map.Entry<String, String> entry = it.next();

      String key = entry.getKey();
      String current = currentPrefs.get(key);

      if (!current.equals(entry.getValue()))
        {
        changed.add(new AbstractMap.SimpleEntry<>(key, current));
        }
      }

    // Replaced, not appended, so a value that was changed and then changed back drops out.
    changedPrefs = changed;
    }

  protected final void onSkuPurchased(String sku)
    {
    // 1.) Record the purchase, 2.) update preferences affected by it,
    // 3.) fire the change listener of the matching purchase preferences.
    this.purchasedSkus.add(sku);
    this.syncPreferenceStates();

    AdManager.refresh();

    // The list is filled before any listener runs, so the listener never runs while prefHolders is
    // being iterated.
    List purchasePrefs = new ArrayList();

    Iterator it = this.prefHolders.values().iterator();
    while (it.hasNext())
      {
      PreferenceHolder holder = (PreferenceHolder)it.next();
      if (holder.preference instanceof StorePurchasePreference)
        {
        purchasePrefs.add(holder.preference);
        }
      }

    it = purchasePrefs.iterator();
    while (it.hasNext())
      {
      StorePurchasePreference pref = (StorePurchasePreference)it.next();
      if (sku.equals(pref.sku))
        {
        // Fire the change listener as if the preference was set to true
        this.prefChangeListener.onPreferenceChange(pref, true);
        }
      }

    this.loadSettingsAd();
    }

  /**
   * Clears the default shared preferences, writes the XML defaults into the app's named
   * preferences file and restarts this activity with its own intent, so the screen is rebuilt.
   * Always returns true.
   */
  final boolean resetPreferences()
    {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();
    editor.clear();
    editor.commit();

    int xmlId = this.getResources().getIdentifier("xml/settings", "xml", this.getPackageName());

    // readAgain is true, so the XML defaults are read again even if they were applied before.
    PreferenceManager.setDefaultValues(this, PreferenceHandler.getPrefsName(), Context.MODE_PRIVATE, xmlId, true);

    editor.commit();

    Intent intent = this.getIntent();
    this.finish();
    this.startActivity(intent);

    this.saveChangedPreferences();
    return true;
    }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onActivityResult(int, int,
   * android.content.Intent)
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    // Billing sees the result first; only request codes it does not claim are matched against
    // purchase preferences and then passed to the superclass.
    if (!this.billing.handleActivityResult(requestCode, resultCode, data))
      {
      // not handled by billing, so handle it here

      StorePurchasePreference2 purchasePref = this.prefsByRequest.get(requestCode);

      if (purchasePref != null)
        {
        switch (purchasePref.getActionType())
          {
          // For an image action with RESULT_OK, the file path column of the picked image is read
          // from the media store.
          case DRT_IMAGE:
            if (resultCode == RESULT_OK)
              {
              Uri selectedImage = data.getData();
              String[] filePathColumn =
                {MediaStore.Images.Media.DATA};

              Cursor cursor = this.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
              cursor.moveToFirst();

              int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
              cursor.getString(columnIndex);
              cursor.close();
              }

            break;

          default:
            break;
          }
        }

      super.onActivityResult(requestCode, resultCode, data);
      }
    }

  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    // Emptied before registering because registerPreference keeps the first holder it sees for a
    // key.
    this.prefHolders.clear();

    // Use resource XML file to generate preferences,
    // so that the preference names displayed are derived
    // from the defaults.
    int xmlId = this.getResources().getIdentifier("xml/settings", "xml", this.getPackageName());
    this.addPreferencesFromResource(xmlId);

    int i, n = this.getPreferenceScreen().getPreferenceCount();
    for (i = 0; i < n; i++)
      {
      // Top-level entries get no parent group; only nested ones get their category.
      this.registerPreference(this.getPreferenceScreen().getPreference(i), null);
      }

    // This is the store the change listener writes to and collectPreferenceValues reads from, so
    // it must be set before any change arrives.
    this.prefStore = this.getSharedPreferences(PreferenceHandler
        .getPrefsName(),
      Context.MODE_PRIVATE);

    this.prefStore
      .getAll();

    // Runs after registration, so every key that the rules name can be found; purchasedSkus is
    // still empty, so purchase-driven dependents start inactive.
    this.syncPreferenceStates();

    // Add a purchase listener for the in-app billing.
    BillingHelper.addPurchaseListener(this.purchaseListener);

    this.billing.connect(this, this.billingSetupListener);
    // Also exposes the billing helper to the native side through a static field.
    com.welnerix.paperback.nativeinterface.NativeInterface.BillingUtil = this.billing;

    // The layout must contain the settingsad view that loadSettingsAd and the pause, resume and
    // destroy hooks look up.
    this.setContentView(com.welnerix.paperback.R.layout.settings_activity);

    Analytics.init(this.getApplicationContext(), this);
    Analytics.logEvent("Settings!");

    // Set up the banner ad.
    int bannerAdId = this.getResources().getIdentifier(
      "string_id_settings_ad_id", "string", this.getPackageName());

    // The ad unit string is looked up by name at run time; both its resource id and its text are
    // passed on.
    AdManager.setAdUnitId(bannerAdId, this.getResources().getString(bannerAdId));

    this.loadSettingsAd();
    }

  @Override
  protected void onDestroy()
    {
    ((AdView)this.findViewById(com.welnerix.paperback.R.id.settingsad)).destroy();

    this.saveChangedPreferences();

    BillingHelper.removePurchaseListener(this.purchaseListener);

    super.onDestroy();
    }

  @Override
  protected void onPause()
    {
    AdManager.pause((AdView)this.findViewById(com.welnerix.paperback.R.id.settingsad));

    // Saving on pause keeps changedPrefs current whenever the screen leaves the foreground.
    this.saveChangedPreferences();

    super.onPause();
    }

  @Override
  protected void onResume()
    {
    AdManager.resume((AdView)this.findViewById(com.welnerix.paperback.R.id.settingsad));

    super.onResume();
    }
  }

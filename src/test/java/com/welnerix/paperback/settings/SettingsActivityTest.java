/*
 * Tests the settings screen that SettingsActivity builds: listener registration on every
 * preference, storing and logging of changes, the seek-bar preference, reset and restart, the
 * image picker, the ad banner, and dependency rules that hide or disable preferences. Some tests
 * replace PreferenceDefinitions.preferences with their own rules. tearDown restores the saved
 * array, finishes the open controller, reports pending changes and clears owned purchases, because
 * all of these are static and shared between tests. Results are checked through stored prefs,
 * summaries, Robolectric's log records and started intents.
 */
package com.welnerix.paperback.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.IStoreBilling;
import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.ads.AdView;
import com.welnerix.paperback.R;
import com.welnerix.paperback.blazingtrails.PreferenceDefinitions;
import com.welnerix.paperback.blazingtrails.SettingsActivity;
import com.welnerix.paperback.custompreferences.SeekBarPreference;
import com.welnerix.paperback.util.AdManager;
import com.welnerix.paperback.util.PurchasePayload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  /**
   * Captured when the test instance is built, before any test replaces the static rules.
   */
  private final DependencyRule[] savedRules = PreferenceDefinitions.preferences;
  /**
   * The wildcard lets the same field hold the NestedScreenActivity controller.
   */
  private ActivityController<? extends SettingsActivity> controller;

  private BaseSettingsActivity open() {
    controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    return controller.get();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    PreferenceDefinitions.preferences = savedRules;
    // Reports this test's changes under a throwaway category here, before the next test runs.
    BaseSettingsActivity.reportChangedPrefs("cleanup");
    StoreBillingService.owned.clear();
  }

  /**
   * Joins every message logged under the tag, one per line, so tests can match substrings or exact
   * sequences.
   */
  private static String log(String tag) {
    StringBuilder text = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      text.append(item.msg).append('\n');
    }
    return text.toString();
  }

  // Clicks the preference's row in the list, as a tap does.
  private static void click(BaseSettingsActivity act, String key) {
    ListView list = act.getListView();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Compares by identity with the preference. performItemClick then fires the list's item
      // handling, as a tap does.
      if (adapter.getItem(i) == act.findPreference(key)) {
        list.performItemClick(null, i, adapter.getItemId(i));
      }
    }
  }

  @Test
  public void openRegistersEveryPreference() {
    BaseSettingsActivity act = open();
    PreferenceCategory category = (PreferenceCategory) act.findPreference("pref_key_general");
    // The general category holds 7 preferences, and all of them share the screen's single change
    // listener.
    assertEquals(7, category.getPreferenceCount());
    for (int i = 0; i < category.getPreferenceCount(); i++) {
      assertSame(act.prefChangeListener, category.getPreference(i).getOnPreferenceChangeListener());
    }
    // The summary shows the entry for the stored quality, "Medium" with no saved value.
    assertEquals("Medium", act.findPreference("pref_key_quality").getSummary());
    assertTrue(act.findViewById(R.id.settingsad) instanceof AdView);
    // Opening the screen logs a screen view.
    assertTrue(log("Analytics").contains("screen=SettingsActivity category=Settings!"));
  }

  @Test
  public void changeIsStoredLoggedAndReported() {
    BaseSettingsActivity act = open();
    Preference quality = act.findPreference("pref_key_quality");
    // Returning true accepts the change. The value "2" is stored, the summary switches to its
    // entry "High", and the change is logged under prefchange.
    assertTrue(quality.getOnPreferenceChangeListener().onPreferenceChange(quality, "2"));
    assertEquals("2", act.prefStore.getString("pref_key_quality", null));
    assertEquals("High", quality.getSummary());
    assertTrue(log("Analytics").contains("category=prefchange action=quality label=High"));

    // A later report repeats the change under the category it is given.
    BaseSettingsActivity.reportChangedPrefs("AppliedPrefs");
    assertTrue(log("Analytics").contains("category=AppliedPrefs action=quality label=High"));
  }

  @Test
  public void seekBarDragIsSteppedClampedAndSaved() {
    BaseSettingsActivity act = open();
    SeekBarPreference brightness = (SeekBarPreference) act.findPreference("pref_key_brightness");
    View row = brightness.getView(null, act.getListView());
    SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
    TextView readout = row.findViewById(R.id.seekBarPrefValue);
    // The range is 10 to 100, as the log below shows, so the bar's max is 90 and progress is the
    // value minus 10. The default of 50 shows as "50".
    assertEquals(90, bar.getMax());
    assertEquals("50", readout.getText().toString());
    row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    row.layout(0, 0, 320, row.getMeasuredHeight());
    // After layout the bar fills its container's width.
    assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());

    bar.setProgress(13); // 10 + 13 is stepped to 25
    assertEquals("25", readout.getText().toString());
    // Progress 200 is above the bar's max, and the readout is clamped to 100, the top of the
    // range.
    brightness.onProgressChanged(bar, 200, true);
    assertEquals("100", readout.getText().toString());
    // The value is saved and logged only when the drag ends.
    brightness.onStopTrackingTouch(bar);
    assertEquals(100, act.prefStore.getInt("pref_key_brightness", 0));
    assertTrue(log("Analytics").contains("action=brightness label=100 (10-100)"));
  }

  @Test
  public void resetRestoresDefaultsAndRestartsWithOwnedPurchase() {
    StoreBillingService.install();
    Bundle premium = new Bundle();
    premium.putString(IStoreBilling.SKU, "premium");
    // The SKU's own payload makes this owned purchase restorable, so premium is on when the screen
    // opens.
    premium.putString(IStoreBilling.PAYLOAD, PurchasePayload.forSku("premium"));
    StoreBillingService.owned.add(premium);
    BaseSettingsActivity act = open();
    assertTrue(act.prefStore.getBoolean("pref_key_premium", false));
    // Reports the changes made so far before the touch change below.
    BaseSettingsActivity.reportChangedPrefs("AppliedPrefs");
    Preference touch = act.findPreference("pref_key_touch");
    touch.getOnPreferenceChangeListener().onPreferenceChange(touch, false);
    assertFalse(act.prefStore.getBoolean("pref_key_touch", true));

    // Reset writes the defaults back (touch true, premium false), then finishes the activity and
    // starts it again with its own intent.
    click(act, "pref_key_reset");
    assertTrue(act.prefStore.getBoolean("pref_key_touch", false));
    assertFalse(act.prefStore.getBoolean("pref_key_premium", true));
    assertTrue(act.isFinishing());
    Intent restart = shadowOf(act).getNextStartedActivity();
    assertTrue(act.getIntent().filterEquals(restart));

    controller.pause().stop().destroy();
    // The restarted screen checks owned purchases again and restores premium.
    controller = Robolectric.buildActivity(SettingsActivity.class, restart).setup();
    assertTrue(((BaseSettingsActivity) controller.get()).prefStore.getBoolean("pref_key_premium", false));
  }

  @Test
  public void clicksPickAnImageAndOpenTheClickableIntent() {
    BaseSettingsActivity act = open();
    // The background preference starts the image picker for a result. The request code is the
    // preference's hashCode, which routes the result back to it.
    click(act, "pref_key_background");
    ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
    assertEquals(act.findPreference("pref_key_background").hashCode(), pick.requestCode);

    ImageProvider images = Robolectric.setupContentProvider(ImageProvider.class, "media");
    // The picked image's URI is resolved through the media provider. The path must be read and the
    // cursor closed afterwards.
    shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    assertEquals("/sdcard/Pictures/7.jpg", images.read);
    assertTrue(images.cursor.isClosed());

    click(act, "pref_key_choose");
    // The choose preference starts the live-wallpaper chooser action.
    assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
        shadowOf(act).getNextStartedActivity().getAction());
  }

  @Test
  public void bannerLoadsTaggedOrNotAndFollowsTheActivity() {
    BaseSettingsActivity act = open();
    View ad = act.findViewById(R.id.settingsad);
    // Opening loads the banner with the configured unit and the SettingsAd tag, then resumes it.
    String opened = "load unit=placeholder-settings-ad-unit tag=SettingsAd\nresume\n";
    assertEquals(opened, log("AdView"));

    // Without a unit id the banner that loads again after a purchase is untagged.
    AdManager.setAdUnitId(0, "");
    // A purchase makes the banner load again. Pause and destroy then follow the activity's
    // lifecycle, and the banner ends up GONE.
    act.onSkuPurchased("none");
    controller.pause().stop().destroy();
    controller = null;
    assertEquals(opened + "load unit= tag=null\npause\ndestroy\n", log("AdView"));
    assertEquals(View.GONE, ad.getVisibility());
  }

  private static DependencyRule rule(String dependent, String dependency, String value, VisibilityMode mode) {
    DependencyRule rule = new DependencyRule();
    rule.dependentKey = dependent;
    rule.dependencyKey = dependency;
    rule.inverseKey = "pref_key_none";
    rule.requiredValue = value;
    rule.visibilityMode = mode;
    return rule;
  }

  @Test
  public void dependencyRulesHideAndDisable() {
    // Brightness is hidden while touch is inactive. Choose is disabled while quality is not "2".
    PreferenceDefinitions.preferences = new DependencyRule[] {
      rule("pref_key_brightness", "pref_key_touch", "", VisibilityMode.HideIfInactive),
      rule("pref_key_choose", "pref_key_quality", "2", VisibilityMode.DisableIfInactive)};
    BaseSettingsActivity act = open();
    PreferenceCategory category = (PreferenceCategory) act.findPreference("pref_key_general");
    Preference brightness = act.findPreference("pref_key_brightness");
    Preference choose = act.findPreference("pref_key_choose");
    // Touch starts on, so brightness is enabled. Quality starts at its default, not "2", so choose
    // is disabled but still sits in its category.
    assertTrue(brightness.isEnabled());
    assertFalse(choose.isEnabled());
    assertSame(choose, category.findPreference("pref_key_choose"));

    act.prefChangeListener.onPreferenceChange(act.findPreference("pref_key_touch"), false);
    // HideIfInactive removes the preference from its category and disables it. Turning touch back
    // on re-adds the same object.
    assertNull(category.findPreference("pref_key_brightness"));
    assertFalse(brightness.isEnabled());
    act.prefChangeListener.onPreferenceChange(act.findPreference("pref_key_touch"), true);
    assertSame(brightness, category.findPreference("pref_key_brightness"));
    assertTrue(brightness.isEnabled());

    // DisableIfInactive only toggles enabled. The preference stays in its category throughout.
    act.prefChangeListener.onPreferenceChange(act.findPreference("pref_key_quality"), "2");
    assertTrue(choose.isEnabled());
  }

  // The settings XML with a nested screen holding one checkbox.
  public static class NestedScreenActivity extends SettingsActivity {
    @Override
    public void addPreferencesFromResource(int id) {
      // The nested screen is appended after the XML's preferences, and the test below finds it at
      // index 1 of the root screen.
      super.addPreferencesFromResource(id);
      PreferenceScreen nested = getPreferenceManager().createPreferenceScreen(this);
      getPreferenceScreen().addPreference(nested);
      CheckBoxPreference box = new CheckBoxPreference(this);
      box.setKey("pref_key_nested");
      nested.addPreference(box);
    }
  }

  @Test
  public void nestedScreenPreferencesRegisterAndHideInTheirScreen() {
    PreferenceDefinitions.preferences = new DependencyRule[] {
      rule("pref_key_nested", "pref_key_touch", "", VisibilityMode.HideIfInactive)};
    controller = Robolectric.buildActivity(NestedScreenActivity.class).setup();
    BaseSettingsActivity act = controller.get();
    Preference box = act.findPreference("pref_key_nested");
    PreferenceScreen nested = (PreferenceScreen) act.getPreferenceScreen().getPreference(1);
    assertSame(act.prefChangeListener, box.getOnPreferenceChangeListener());

    act.prefChangeListener.onPreferenceChange(act.findPreference("pref_key_touch"), false);
    // Hiding removes the checkbox from the nested screen that holds it, not from the root.
    assertNull(nested.findPreference("pref_key_nested"));
    act.prefChangeListener.onPreferenceChange(act.findPreference("pref_key_touch"), true);
    assertSame(box, nested.findPreference("pref_key_nested"));
  }

  // The media store's image table, holding one picked image.
  public static class ImageProvider extends ContentProvider {
    /**
     * Kept so the test can check that the screen closed it.
     */
    MatrixCursor cursor;
    /**
     * The last string read from the cursor, set by the getString override.
     */
    String read;

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      // Each string read is stored in read before it is returned.
      cursor = new MatrixCursor(columns) {
        @Override
        public String getString(int column) {
          return read = super.getString(column);
        }
      };
      // One row built from the URI's last segment, so media/7 gives "/sdcard/Pictures/7.jpg".
      cursor.addRow(new Object[] {"/sdcard/Pictures/" + uri.getLastPathSegment() + ".jpg"});
      return cursor;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}

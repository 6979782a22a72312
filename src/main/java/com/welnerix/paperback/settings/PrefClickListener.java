/*
 * Handles a preference click by its type, and the order of the checks matters.
 * StorePurchasePreference2 extends StorePurchasePreference, so the DRT_IMAGE test must come before
 * the purchase test. Otherwise an image pick would start a purchase. A DRT_NONE preference falls
 * through to the purchase.
 */
package com.welnerix.paperback.settings;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

import com.welnerix.paperback.custompreferences.ButtonPreference;
import com.welnerix.paperback.custompreferences.ClickablePreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference;
import com.welnerix.paperback.custompreferences.StorePurchasePreference2;
import com.welnerix.paperback.util.PurchasePayload;

// Runs the action of a clicked button, image pick, purchase or clickable preference.
final class PrefClickListener implements Preference.OnPreferenceClickListener
  {
  final BaseSettingsActivity act;

  PrefClickListener(BaseSettingsActivity activity)
    {
    this.act = activity;
    }

  @Override
  public final boolean onPreferenceClick(Preference preference)
    {
    if (preference instanceof ButtonPreference)
      {
      // Whatever resetPreferences returns tells the framework whether the click was handled.
      return this.act.resetPreferences();
      }

    if ((preference instanceof StorePurchasePreference2) &&
        (((StorePurchasePreference2)preference).getActionType() == StorePurchasePreference2.ActionType.DRT_IMAGE))
      {
      // onActivityResult finds the preference again by this request code.
      Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      // The request code is the preference's hash code, so onActivityResult can find which
      // preference started the pick.
      this.act.startActivityForResult(pick, preference.hashCode());
      return true;
      }

    if (preference instanceof StorePurchasePreference)
      {
      StorePurchasePreference purchasePref = (StorePurchasePreference)preference;
      // The offset is used and then incremented, so each purchase gets a new code for
      // handleActivityResult to match. The payload comes from the SKU alone, so
      // InventoryVerifier's later check agrees with it.
      this.act.billing.launchPurchaseFlow(purchasePref.sku, PurchasePayload.create(purchasePref.sku), this.act.requestCodeOffset++);
      return true;
      }

    if (preference instanceof ClickablePreference)
      {
      // A clickable preference opens the intent its XML gives it.
      this.act.startActivity(preference.getIntent());
      return true;
      }

    // Other preference types return false, leaving the click to the default handling.
    return false;
    }
  }

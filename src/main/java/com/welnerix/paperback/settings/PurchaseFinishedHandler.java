/*
 * Receives the result of an in-app purchase. When the purchase succeeded and its developer payload
 * equals the one PurchasePayload gives for its SKU, it marks the SKU as purchased in the settings
 * activity and, while the native side is active, sends it true for the SKU's pref_key_ name.
 */
package com.welnerix.paperback.settings;

import android.util.Log;

import com.welnerix.paperback.billing.util.BillingResult;
import com.welnerix.paperback.billing.util.Purchase;
import com.welnerix.paperback.billing.util.PurchaseFinishedCallback;
import com.welnerix.paperback.nativeinterface.NativeInterface;
import com.welnerix.paperback.util.PurchasePayload;

final class PurchaseFinishedHandler implements PurchaseFinishedCallback
  {
  final BaseSettingsActivity act;

  PurchaseFinishedHandler(BaseSettingsActivity activity)
    {
    this.act = activity;
    }

  @Override
  public final void onPurchaseFinished(BillingResult result, Purchase info)
    {
    if (info != null)
      {
      String sku = info.sku;
      // The test SKU is consumed whether or not the purchase succeeded, so it can be bought again.
      if (info.sku.equals("android.test.purchased"))
        {
        // Consume the test purchase.
        this.act.billing.consume(info);
        }

      if (!result.isFailure())
        {
        info.toString();

        // Ensure the payload matches the one expected for this SKU
        String payload = PurchasePayload.forSku(sku);

        if (payload.equals(info.developerPayload))
          {
          this.act.onSkuPurchased(sku);
          if (NativeInterface.IsActive())
            {
            NativeInterface.nativeOnPrefChanged(
              "pref_key_" + sku, "true");
            }
          }
        else
          {
          Log.e("PaperbackIAP", "payload mismatch " + info.toString());
          }
        }
      }
    }
  }

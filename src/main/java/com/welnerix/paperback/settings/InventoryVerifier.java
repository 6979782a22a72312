package com.welnerix.paperback.settings;

import com.welnerix.paperback.billing.util.BillingResult;
import com.welnerix.paperback.billing.util.BillingSetupListener;
import com.welnerix.paperback.billing.util.Purchase;
import com.welnerix.paperback.util.PurchasePayload;

import java.util.List;

// Restores the purchases the store reports as owned when the settings open.
final class InventoryVerifier implements BillingSetupListener
  {
  final BaseSettingsActivity act;

  InventoryVerifier(BaseSettingsActivity activity)
    {
    this.act = activity;
    }

  @Override
  public final void onSetupFinished(BillingResult result, List<Purchase> owned)
    {
    if (!result.isFailure())
      {
      for (Purchase purchase : owned)
        {
        // As for a new purchase, only a payload matching the SKU's is granted.
        if (PurchasePayload.forSku(purchase.sku).equals(purchase.developerPayload))
          {
          this.act.onSkuPurchased(purchase.sku);
          }
        }
      }
    }
  }

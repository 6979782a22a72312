package com.welnerix.paperback.billing.util;

public interface PurchaseFinishedCallback
  {
  // info is null when the store returned no purchase (cancelled, failed or no store).
  void onPurchaseFinished(BillingResult result, Purchase info);
  }

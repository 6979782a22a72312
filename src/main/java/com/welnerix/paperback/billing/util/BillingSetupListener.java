package com.welnerix.paperback.billing.util;

import java.util.List;

public interface BillingSetupListener
  {
  // owned holds the purchases the store reports; it is empty when the setup failed.
  void onSetupFinished(BillingResult result, List<Purchase> owned);
  }
